package com.oblatia.framework.ui.widgets.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.oblatia.framework.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabHostWrapperTest {

    public static class HomeFragment extends Fragment {
    }

    public static class MineFragment extends Fragment {
    }

    @Test
    public void switchesTabsAndReportsClicks() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabHost tabHost = new TabHost(activity, null);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(activity);
        content.setId(android.R.id.tabcontent);
        column.addView(content, new LinearLayout.LayoutParams(-1, 0, 1f));
        TabWidget tabs = new TabWidget(activity);
        tabs.setId(android.R.id.tabs);
        column.addView(tabs);
        tabHost.addView(column);
        activity.setContentView(tabHost);

        TabHostWrapper wrapper = new TabHostWrapper(activity, tabHost, activity.getSupportFragmentManager());
        TabType[] types = {
                new TabType("/home", 0, R.string.loading, R.drawable.loading, R.color.btn_red_to_white_color_selector),
                new TabType("/mine", 1, R.string.no_record, R.drawable.loading, R.color.btn_red_to_white_color_selector)};
        wrapper.initTabs(types, new Class[]{HomeFragment.class, MineFragment.class});
        final List<String> clicks = new ArrayList<String>();
        wrapper.setTabClickListener(new TabClickListener() {
            @Override
            public void onTabChanged(String formerTag, String currentTag) {
                clicks.add(formerTag + ">" + currentTag);
            }
        });

        wrapper.selectTab("/home");
        types[1].getTabView().performClick();
        types[1].getTabView().performClick();
        assertEquals(Arrays.asList("null>/home", "/home>/mine", "/mine>/mine"), clicks);
        assertEquals("/mine", wrapper.getCurrentTag());
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("/home");
        Fragment mine = activity.getSupportFragmentManager().findFragmentByTag("/mine");
        assertTrue(home.isHidden());
        assertTrue(mine instanceof MineFragment && !mine.isHidden());
        assertFalse(wrapper.hasTab("/tools"));

        wrapper.updateTabCount("/home", 120);
        assertEquals("99+", types[0].getTabView().getCountView().getText().toString());
        wrapper.updateTabCount("/home", 0);
        assertEquals(View.GONE, types[0].getTabView().getCountView().getVisibility());
    }
}
