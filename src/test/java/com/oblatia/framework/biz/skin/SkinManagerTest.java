package com.oblatia.framework.biz.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.biz.statusbar.StatusBarController;
import com.oblatia.framework.ui.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Test
    public void inflatedSkinAttributesAreReappliedOnSkinUpdate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_dialog_alert_pink, null);
        TextView title = (TextView) root.findViewById(R.id.tvTitle);
        View top = root.findViewById(R.id.dialog_top);
        int red = activity.getResources().getColor(R.color.red_b);
        assertEquals(red, title.getCurrentTextColor());

        title.setTextColor(Color.BLACK);
        top.setBackgroundColor(Color.BLUE);
        // earlier tests may have made the default EventBus anew after the manager registered
        if (!EventBus.getDefault().isRegistered(SkinManager.getInstance())) {
            EventBus.getDefault().register(SkinManager.getInstance());
        }
        // The status bar config is the program's trigger of a skin update
        StatusBarController.getInstance().setConfig(null);

        assertEquals(red, title.getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) top.getBackground()).getColor());
    }

    @Test
    public void backgroundFollowsTheResourceType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        SkinManager.getInstance().setDrawableBackground(view, R.color.red_b);
        assertEquals(activity.getResources().getColor(R.color.red_b), ((ColorDrawable) view.getBackground()).getColor());
        TextView text = new TextView(activity);
        SkinManager.getInstance().setTextColor(text, R.color.btn_red_to_white_color_selector);
        assertTrue(text.getTextColors().isStateful());
    }
}
