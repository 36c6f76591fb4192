/*
 * Draws a horizontally scrolling line chart entirely from a ChartViewConfig. xOf and yOf map x
 * indexes and values to screen pixels, sharing the pixel offset offsetX. The offset is chosen
 * lazily on the first draw after a config change: the end of the chart, centred on the selected
 * point, or the start. It is then clamped between 0 and maxOffset. onDraw clips the grid, standard
 * area and data points to the right of the y axis and then paints the axis over them. A drag
 * scrolls through scrollChartBy, which notifies the listener, and a tap selects the nearest data
 * point.
 */
package com.quavolix.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * A line chart that scrolls sideways: a y axis with the value scale on the left, a grid of
 * ChartViewConfig.xCount items per screen, the x marks and their labels at the bottom, the
 * standard area, and the data points joined by a line. Dragging scrolls the chart (the listener
 * hears the direction and the first and last x shown); a tap on a data point selects it.
 */
public class ChartView extends View {
    /**
     * Height in dp of the label strip below the grid; labels sit at 0.7 of it.
     */
    private static final int BOTTOM_LABEL_HEIGHT_DP = 24;

    private ChartViewConfig config;
    private OnChartViewChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels scrolled past config.xStart. At 0 the first item sits next to the y axis.
     */
    private int offsetX;
    /**
     * False until initOffset has placed the offset for the current config; setConfig and refresh
     * clear it.
     */
    private boolean offsetSet;
    /**
     * downX is where the press began and is used for the slop test. lastX is the previous move
     * position and is used for the scroll step.
     */
    private float downX;
    private float lastX;
    private boolean dragging;
    private final int touchSlop;
    private final float density;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = context.getResources().getDisplayMetrics().density;
        // Label text is 11sp, so it scales with the user's font size setting.
        textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setConfig(ChartViewConfig config) {
        this.config = config;
        // The new config's offset is computed on the next draw, once the width is known.
        offsetSet = false;
        invalidate();
    }

    public ChartViewConfig getConfig() {
        return config;
    }

    /**
     * Draws again after the config changed (points, selection); the scroll goes back to where the
     * config asks it to be.
     */
    public void refresh() {
        offsetSet = false;
        invalidate();
    }

    public void setOnChartViewChangeListener(OnChartViewChangeListener listener) {
        this.listener = listener;
    }

    public int getOffsetX() {
        return offsetX;
    }

    /**
     * The screen x of an x index.
     */
    public float xOf(float index) {
        // Example: yAxisWidth 40, xStart 0, xItemWidth 30 and offsetX 60 place index 5 at 40 + 150
        // - 60 = 130.
        return config.yAxisWidth + (index - config.xStart) * config.xItemWidth - offsetX;
    }

    /**
     * The screen y of a value.
     */
    public float yOf(float value) {
        float top = config.topPadding;
        float bottom = gridBottom();
        float range = config.maxValue - config.minValue;
        // A zero range would divide by zero, so every value is put on the grid bottom instead.
        if (range == 0) {
            return bottom;
        }
        // Example: topPadding 10, yCount 5 and yItemHeight 20 give a bottom of 110. With min 0 and
        // max 100, value 50 maps to 110 - 0.5 * 100 = 60.
        return bottom - (value - config.minValue) / range * (bottom - top);
    }

    private float gridBottom() {
        return config.topPadding + config.yCount * config.yItemHeight;
    }

    private int maxOffset() {
        // Example: lastXIndex 20, xStart 0 and xItemWidth 30 make the chart 600 px wide. With
        // width 400 and yAxisWidth 40 the visible part is 360, so the offset can reach 240. A
        // chart narrower than its visible area gives 0.
        int chartWidth = (config.lastXIndex() - config.xStart) * config.xItemWidth;
        return Math.max(0, chartWidth - (getWidth() - config.yAxisWidth));
    }

    private void initOffset() {
        // Waits for layout, since with width 0 both maxOffset and centring would be computed
        // wrongly. After that the offset stays fixed until offsetSet is cleared.
        if (offsetSet || getWidth() == 0) {
            return;
        }
        offsetSet = true;
        if (config.scrollToEnd) {
            offsetX = maxOffset();
        } else if (config.selectedIndex >= 0 && config.selectedIndex < config.dataPoints.size()) {
            int position = ChartViewConfig.parseInt(config.dataPoints.get(config.selectedIndex).position);
            int visible = getWidth() - config.yAxisWidth;
            // Centres the selected point. With visible width 360, position 10, xStart 0 and
            // xItemWidth 30 this gives 300 - 180 = 120 before clamping.
            offsetX = (position - config.xStart) * config.xItemWidth - visible / 2;
        } else {
            offsetX = 0;
        }
        offsetX = Math.max(0, Math.min(offsetX, maxOffset()));
    }

    private int color(int resId, int fallback) {
        // 0 means no colour is configured; a missing resource also falls back.
        if (resId == 0) {
            return fallback;
        }
        try {
            return getResources().getColor(resId);
        } catch (Exception e) {
            return fallback;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (config == null) {
            return;
        }
        initOffset();
        int width = getWidth();
        float top = config.topPadding;
        float bottom = gridBottom();

        canvas.save();
        // Clipping keeps scrolled content out of the y axis strip. The axis is drawn after
        // restore, so it covers anything at its edge.
        canvas.clipRect(config.yAxisWidth, 0, width, getHeight());
        drawGrid(canvas, width, top, bottom);
        drawStandardArea(canvas);
        drawDataPoints(canvas);
        canvas.restore();
        drawYAxis(canvas, top, bottom);
    }

    private void drawGrid(Canvas canvas, int width, float top, float bottom) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(color(config.gridLineColor, Color.LTGRAY));
        if (config.showHorizontalGrid) {
            for (int row = 0; row <= config.yCount; row++) {
                float y = top + row * config.yItemHeight;
                canvas.drawLine(config.yAxisWidth, y, width, y, paint);
            }
        }
        textPaint.setColor(color(config.xKeduTextColor, Color.DKGRAY));
        textPaint.setTextAlign(Paint.Align.CENTER);
        List<KeduValue> kedus = config.xKeduValues;
        for (int i = config.xKeduStart; i < kedus.size(); i++) {
            KeduValue kedu = kedus.get(i);
            float x = xOf(ChartViewConfig.parseInt(kedu.position));
            // Marks more than one item beyond either edge are skipped. Marks just outside the edge
            // are still drawn, so a label straddling the edge shows in part.
            if (x < config.yAxisWidth - config.xItemWidth || x > width + config.xItemWidth) {
                continue;
            }
            // A labelled mark gets a full-height grid line when the vertical grid is on, plus its
            // label below the grid. An unlabelled mark gets only a 4 dp tick on the x axis.
            if (kedu.label != null) {
                paint.setColor(color(config.keduLineColor, Color.LTGRAY));
                if (config.showVerticalGrid) {
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                canvas.drawText(kedu.label, x, bottom + BOTTOM_LABEL_HEIGHT_DP * density * 0.7f, textPaint);
            } else if (config.showXKeduLine) {
                paint.setColor(color(config.keduLineColor, Color.LTGRAY));
                canvas.drawLine(x, bottom - 4 * density, x, bottom, paint);
            }
        }
        if (config.showXAxisLine) {
            paint.setColor(color(config.keduLineColor, Color.GRAY));
            canvas.drawLine(config.yAxisWidth, bottom, width, bottom, paint);
        }
    }

    private void drawStandardArea(Canvas canvas) {
        List<PointValue> points = config.standardPoints;
        // An area needs at least two points. The path is closed back to the first point, filled,
        // and then outlined along the same path.
        if (points.size() < 2) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointValue point = points.get(i);
            float x = xOf(ChartViewConfig.parseInt(point.position));
            float y = yOf(ChartViewConfig.parseFloat(point.value));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color(config.standardAreaColor, Color.argb(64, 0, 160, 0)));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color(config.standardBorderColor, Color.WHITE));
        canvas.drawPath(path, paint);
    }

    private void drawDataPoints(Canvas canvas) {
        List<PointValue> points = config.dataPoints;
        float radius = 4 * density;
        paint.setStrokeWidth(2 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color(config.dataLineColor, Color.RED));
        // Lines join points in list order, not in position order.
        for (int i = 1; i < points.size(); i++) {
            canvas.drawLine(xOf(ChartViewConfig.parseInt(points.get(i - 1).position)),
                    yOf(ChartViewConfig.parseFloat(points.get(i - 1).value)),
                    xOf(ChartViewConfig.parseInt(points.get(i).position)),
                    yOf(ChartViewConfig.parseFloat(points.get(i).value)), paint);
        }
        // The shared paint is reset to fill with width 1 after the thicker line pass.
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < points.size(); i++) {
            PointValue point = points.get(i);
            float x = xOf(ChartViewConfig.parseInt(point.position));
            float y = yOf(ChartViewConfig.parseFloat(point.value));
            boolean selected = i == config.selectedIndex;
            paint.setColor(color(selected ? config.selectedPointColor : config.dataPointColor, Color.RED));
            // The selected point is drawn 1.5 times larger and always gets its label; other points
            // get one only when showDataLabels is set. valueText, when present, replaces the raw
            // value in the label.
            canvas.drawCircle(x, y, selected ? radius * 1.5f : radius, paint);
            paint.setColor(color(config.dataPointInnerColor, Color.WHITE));
            canvas.drawCircle(x, y, radius / 2, paint);
            String text = point.valueText != null ? point.valueText : point.value;
            if ((selected || config.showDataLabels) && text != null) {
                textPaint.setColor(color(selected ? config.dataPointColor : config.yKeduTextColor, Color.DKGRAY));
                canvas.drawText(text + config.valueSuffix, x, y - radius * 2.5f, textPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, float top, float bottom) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color(config.outsideIntervalColor, Color.WHITE));
        canvas.drawRect(0, 0, config.yAxisWidth, getHeight(), paint);
        if (config.showYAxisLine) {
            paint.setColor(color(config.keduLineColor, Color.GRAY));
            canvas.drawLine(config.yAxisWidth, top, config.yAxisWidth, bottom, paint);
        }
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(color(config.yKeduTextColor, Color.DKGRAY));
        // A step of 0 or less would never end the loop, so no scale labels are drawn then. The
        // 0.001 margin keeps maxValue itself despite float rounding in the repeated additions.
        if (config.valueStep > 0) {
            for (float value = config.minValue; value <= config.maxValue + 0.001f; value += config.valueStep) {
                // Adding a third of the text size moves the baseline down, so the text sits
                // roughly centred on the value's line.
                canvas.drawText(scaleText(value), config.yAxisWidth - 4 * density, yOf(value) + textPaint.getTextSize() / 3, textPaint);
            }
        }
        if (config.unit != null) {
            textPaint.setColor(color(config.unitTextColor, Color.DKGRAY));
            // The unit sits one text height above the grid top, but never closer to the view top
            // than one text height.
            canvas.drawText(config.unit, config.yAxisWidth - 4 * density, Math.max(textPaint.getTextSize(), top - textPaint.getTextSize()), textPaint);
        }
    }

    /**
     * The text of a scale value: "5" for whole values, else one decimal.
     */
    public static String scaleText(float value) {
        // Example: 5.0 gives "5" and 2.5 gives "2.5".
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.format("%.1f", value);
    }

    /**
     * Scrolls the chart: a positive dx shows later x items. The listener hears the direction and
     * the first and last x now shown.
     */
    public void scrollChartBy(int dx) {
        if (config == null) {
            return;
        }
        // Makes sure the initial offset exists, so a scroll requested before the first draw starts
        // from it.
        initOffset();
        int old = offsetX;
        offsetX = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        // A clamped scroll that does not move notifies nobody.
        if (offsetX == old) {
            return;
        }
        invalidate();
        if (listener != null) {
            // LEFT is reported when the offset grows, meaning the content moves left and later
            // items appear.
            listener.onScrollDirectionChanged(offsetX > old ? ScrollDirection.LEFT : ScrollDirection.RIGHT);
            // Example: offsetX 65, xItemWidth 30, visible width 360 and xStart 0 give first = 2
            // and last = (65 + 360) / 30 = 14.
            int first = config.xStart + offsetX / config.xItemWidth;
            int last = config.xStart + (offsetX + getWidth() - config.yAxisWidth) / config.xItemWidth;
            listener.onFirstVisibleItemChanged(first);
            // The point passed with the last index is the last one in the list at or before it, or
            // null if there is none.
            listener.onLastVisibleItemChanged(last, lastPointUpTo(last));
        }
    }

    /**
     * Scans the whole list and keeps the last match in list order, not the one with the largest
     * position.
     */
    private PointValue lastPointUpTo(int index) {
        PointValue found = null;
        for (PointValue point : config.dataPoints) {
            if (ChartViewConfig.parseInt(point.position) <= index) {
                found = point;
            }
        }
        return found;
    }

    /**
     * The index of the data point within reach of the screen point, or -1.
     */
    public int findPointAt(float x, float y) {
        float reach = 16 * density;
        int found = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < config.dataPoints.size(); i++) {
            PointValue point = config.dataPoints.get(i);
            float dx = xOf(ChartViewConfig.parseInt(point.position)) - x;
            float dy = yOf(ChartViewConfig.parseFloat(point.value)) - y;
            // Squared distances are compared, so no square root is needed. The reach is 16 dp; the
            // nearest point wins, and on a tie the earlier one is kept.
            float distance = dx * dx + dy * dy;
            if (distance <= reach * reach && distance < best) {
                best = distance;
                found = i;
            }
        }
        return found;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down is needed to receive the move and up events that follow.
                downX = lastX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Once the finger passes the touch slop, the parent is asked not to intercept,
                    // so a scrolling parent cannot take over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left makes lastX - x positive, which scrolls to later
                    // items. The cast drops fractions of a pixel on each move.
                    scrollChartBy((int) (lastX - event.getX()));
                    lastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    int index = findPointAt(event.getX(), event.getY());
                    if (index >= 0) {
                        // The selection is written into the config itself, so after refresh
                        // initOffset can centre on it.
                        config.selectedIndex = index;
                        invalidate();
                        if (listener != null) {
                            listener.onPointSelected(index);
                        }
                    }
                }
                return true;
            default:
                // Other actions, including cancel, go to View's default handling. A cancelled drag
                // leaves dragging set until the next down.
                return super.onTouchEvent(event);
        }
    }
}
