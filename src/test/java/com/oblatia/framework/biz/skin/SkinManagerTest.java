package com.oblatia.framework.biz.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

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
