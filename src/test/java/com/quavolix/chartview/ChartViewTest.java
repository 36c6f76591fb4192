/*
 * Lays out a ChartView at exactly 400 by 300 px with a fixed config, then checks its value scale,
 * the colour of a drawn point, the scroll callbacks, the offset limits and tapping on points. In
 * the config, 30 visible items of 10 px follow a 100 px axis, five 40 px rows cover values 0 to
 * 25, and marks fall every 30 items. The layout helper measures and lays the view out so that xOf
 * and yOf work on a real size.
 */
package com.quavolix.chartview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest {

    /**
     * Position and value are kept as text, so the numbers are turned into strings here.
     */
    private static PointValue point(int position, float value) {
        PointValue p = new PointValue();
        p.position = String.valueOf(position);
        p.value = String.valueOf(value);
        return p;
    }

    private ChartView layout(ChartViewConfig config) {
        ChartView view = new ChartView(RuntimeEnvironment.getApplication());
        view.setConfig(config);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        return view;
    }

    private ChartViewConfig config(List<PointValue> points) {
        List<KeduValue> kedus = new ArrayList<KeduValue>();
        // Four marks, at indices 0, 30, 60 and 90, labelled 0个月 to 3个月 through integer division.
        for (int i = 0; i <= 90; i += 30) {
            KeduValue k = new KeduValue();
            k.position = String.valueOf(i);
            k.label = i / 30 + "个月";
            kedus.add(k);
        }
        return new ChartViewConfig().setXCount(30).setXItemWidth(10).setYCount(5).setYItemHeight(40)
                .setYAxisWidth(100).setMinValue(0).setMaxValue(25).setValueStep(5).setUnit("KG")
                .setTopPadding(20).setDataPoints(points).setXKeduValues(kedus, 0, "31");
    }

    @Test
    public void drawsPointsOnScaleAndReportsScroll() {
        List<PointValue> points = new ArrayList<PointValue>();
        points.add(point(10, 5f));
        points.add(point(20, 10f));
        points.add(point(100, 20f));
        ChartView view = layout(config(points));

        // the scale: value 0 on the grid's bottom line, 25 on its top line
        assertEquals(220f, view.yOf(0f), 0.01f);
        // These numbers match the top padding of 20 plus five rows of 40: the bottom line sits at
        // 20 + 5 × 40 = 220.
        assertEquals(20f, view.yOf(25f), 0.01f);
        assertEquals("5", ChartView.scaleText(5f));

        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // the ring of the data point at x index 20, value 10 is drawn in the point colour
        int x = (int) view.xOf(20);
        int y = (int) view.yOf(10f);
        // 300 matches the 100 px axis plus 20 items of 10 px, with no scroll yet.
        assertEquals(300, x);
        // Samples 3 dp to the right of the point's centre, scaled to pixels by the density, where
        // the ring is drawn.
        int ring = bitmap.getPixel(x + (int) (3 * view.getResources().getDisplayMetrics().density), y);
        assertTrue(Color.red(ring) > 240 && Color.green(ring) < 16 && Color.blue(ring) < 16);

        final List<Object> heard = new ArrayList<Object>();
        view.setOnChartViewChangeListener(new OnChartViewChangeListener() {
            @Override
            public void onFirstVisibleItemChanged(int firstVisibleItem) {
                heard.add(firstVisibleItem);
            }

            @Override
            public void onScrollDirectionChanged(ScrollDirection scrollDirection) {
                heard.add(scrollDirection);
            }

            @Override
            public void onLastVisibleItemChanged(int lastVisibleItem, Object obj) {
                heard.add(lastVisibleItem);
                heard.add(obj);
            }

            @Override
            public void onPointSelected(int selectedPoint) {
                heard.add("selected " + selectedPoint);
            }
        });
        // 200 px is 20 items. The direction is reported first, then first visible 20, then last
        // visible 50 (20 plus the 30 items shown) together with the data point at index 20.
        view.scrollChartBy(200);
        assertEquals(ScrollDirection.LEFT, heard.get(0));
        assertEquals(20, heard.get(1));
        assertEquals(50, heard.get(2));
        assertEquals(points.get(1), heard.get(3));
        // The point at index 20 has moved left by the 200 px scrolled: 300 − 200 = 100.
        assertEquals(100f, view.xOf(20), 0.01f);

        heard.clear();
        view.scrollChartBy(-50);
        assertEquals(ScrollDirection.RIGHT, heard.get(0));
        // Scrolling back 50 px leaves 150 px scrolled, so the first visible item is 15.
        assertEquals(15, heard.get(1));
    }

    @Test
    public void scrollStopsAtTheEndsAndTapsSelectNearestPoint() {
        List<PointValue> points = new ArrayList<PointValue>();
        points.add(point(5, 5f));
        ChartView view = layout(config(points));
        final List<Integer> selected = new ArrayList<Integer>();
        view.setOnChartViewChangeListener(new OnChartViewChangeListener() {
            public void onFirstVisibleItemChanged(int firstVisibleItem) {
            }

            public void onScrollDirectionChanged(ScrollDirection scrollDirection) {
                // Direction changes add -100, so an empty list later also proves that no direction
                // was reported.
                selected.add(-100);
            }

            public void onLastVisibleItemChanged(int lastVisibleItem, Object obj) {
            }

            public void onPointSelected(int selectedPoint) {
                selected.add(selectedPoint);
            }
        });
        // at the start: scrolling back does nothing and tells nothing
        view.scrollChartBy(-30);
        assertTrue(selected.isEmpty());
        assertEquals(0, view.getOffsetX());
        // the chart ends 31 items past the last mark (index 90): 121 items of 10 px, 300 px shown
        view.scrollChartBy(100000);
        // 121 items × 10 px = 1210 px, less the 300 px shown, gives the 910 px where the offset
        // stops.
        assertEquals(910, view.getOffsetX());
        view.scrollChartBy(-910);
        // A tap 2 px off the only point returns that point's index in the data list, 0; a spot
        // away from any point gives -1.
        assertEquals(0, view.findPointAt(view.xOf(5) + 2, view.yOf(5f) - 2));
        assertEquals(-1, view.findPointAt(view.xOf(60), view.yOf(20f)));
        assertNotEquals(-1, view.getConfig().getDataPoints().size());
        assertNull(view.getConfig().getDataPoints().get(0).label);
    }
}
