package com.velmefen.baby.found.found.ui.yuer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velmefen.baby.RealTabHost;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.FoundTestEnv;
import com.oblatia.framework.biz.ui.webview.WebTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tools tab shows the tools the server lists (and the app's own everyday entry) and each
 * one opens its screen (the potential test its page, which the local server answers).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ToolsTabTest {

    /** the cells of the tab's tables, by the tool's name */
    private static Map<String, View> cells(LinearLayout content) {
        Map<String, View> cells = new LinkedHashMap<String, View>();
        for (int t = 0; t < content.getChildCount(); t++) {
            if (!(content.getChildAt(t) instanceof TableLayout)) {
                continue;
            }
            TableLayout table = (TableLayout) content.getChildAt(t);
            for (int r = 0; r < table.getChildCount(); r++) {
                TableRow row = (TableRow) table.getChildAt(r);
                for (int c = 0; c < row.getChildCount(); c++) {
                    View cell = row.getChildAt(c);
                    TextView name = (TextView) cell.findViewById(R.id.title_tv);
                    if (name == null) {
                        name = (TextView) cell.findViewById(R.id.tvTodayBaby);
                    }
                    if (name != null) {
                        cells.put(name.getText().toString(), cell);
                    }
                }
            }
        }
        return cells;
    }

    @Test
    public void theServersToolsShowAndEachOpensItsScreen() throws Exception {
        FoundTestEnv env = FoundTestEnv.start(200);
        FoundFragment fragment = env.openTools();
        final LinearLayout content = (LinearLayout) fragment.getView().findViewById(R.id.llYuerContent);
        FoundTestEnv.await(() -> cells(content).containsKey("身高体重"));

        Map<String, View> cells = cells(content);
        // the grid module, then the list module with the app's everyday entry at its head
        assertEquals(Arrays.asList("身高体重", "疫苗时间表", "能不能吃", "宝宝辅食", "育儿小百科", "潜能测评", "每日育儿", "宝宝能吃什么"),
                new ArrayList<String>(cells.keySet()));

        // the grid's three columns share the screen's width: the third is on it
        View third = cells.get("能不能吃");
        View row = (View) third.getParent();
        assertTrue(third.getLeft() > 0 && third.getRight() <= row.getWidth());
        // their pictures come from the server that keeps them
        FoundTestEnv.await(() -> env.server.store().lastCall("/h5/img/tool_haw.png") != null);

        Map<String, String> opens = new LinkedHashMap<String, String>();
        opens.put("身高体重", "com.velmefen.baby.found.found.ui.HAWActivity");
        opens.put("疫苗时间表", "com.velmefen.baby.found.found.ui.VaccineActivity");
        opens.put("能不能吃", "com.velmefen.baby.found.found.ui.CanEatActivity");
        opens.put("宝宝辅食", "com.velmefen.baby.found.found.ui.food.BabyFoodSearchActivity");
        opens.put("育儿小百科", "com.velmefen.baby.found.found.ui.BabyKnowLedgeActivity");
        opens.put("潜能测评", "com.oblatia.framework.biz.ui.webview.WebViewActivity");
        opens.put("每日育儿", "com.velmefen.baby.found.found.ui.TodayBabyActivity");
        for (Map.Entry<String, String> tool : opens.entrySet()) {
            // a second tap within half a second is taken for a double tap and dropped
            Thread.sleep(600);
            cells.get(tool.getKey()).performClick();
            Intent started = shadowOf(env.app).getNextStartedActivity();
            assertNotNull(tool.getKey(), started);
            assertEquals(tool.getKey(), tool.getValue(), started.getComponent().getClassName());
            if ("潜能测评".equals(tool.getKey())) {
                assertTrue(WebTestEnv.served(started).contains("<h1>潜能测评</h1>"));
            }
        }
        // the vaccine tool's red dot goes once it was opened
        View vaccineDot = cells.get("疫苗时间表").findViewById(R.id.dot_tv);
        assertEquals(View.GONE, vaccineDot.getVisibility());
    }
}
