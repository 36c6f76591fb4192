/*
 * Draws a smoothed single-series area chart on a Canvas: each AreaData value becomes a point, and
 * the points are joined by a Bezier line over a white filled area. A translucent red band runs
 * from each FoundBabyWHDo's min3 to its max3, with a dot per value, a tree bitmap over the
 * selected value and category labels along the bottom. drawSafe drives each frame: drawChart
 * rebuilds every point list from the current data, draws the layers in a fixed order and clears
 * the lists, then drawAxisLabels draws the labels on top. Data points, range points and labels all
 * take their x from the same scaleX/offsetX rule, so index i lines up across them. fillPath is
 * shared by several layer methods, and each one leaves it reset for the next.
 */
package com.velmefen.baby.found.found.widget.bezierview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader.TileMode;
import android.util.Log;

import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.data.FoundBabyWHDo;
import com.velmefen.baby.found.found.util.MathHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 单色面积图（贝塞尔曲线）
 */
public class AreaChar extends AreaBase {

    private static final String TAG = "AreaChart";

    /**
     * Two-entry buffer for the stroke line's control points, created on first use in
     * drawStrokeCurve and refilled for every segment.
     */
    private PointF[] controlPoints;
    /**
     * Set from outside; flat stubs reach half of it past the first and last points, and together
     * with sampleCount it goes to offsetY to get the per-index step handed to offsetX.
     */
    public float barWidth;
    /**
     * Half of the per-index step, recomputed by each drawing method before use; the area paths
     * start at getLeft() plus this value.
     */
    private float halfBarWidth;

    /**
     * Fixed at 3: the second argument to offsetY, the fewest upperPoints entries drawSmoothArea
     * will draw, and the first index of the curve loops, since each segment needs the entry three
     * back as its outer neighbour.
     */
    private final int sampleCount = 3;
    /**
     * Pixels between getBottom() and the baseline the area rests on; drawFillArea fills this strip
     * white.
     */
    public int bottomPadding;
    public float paddingY;
    private final int labelGap = 10;

    private Paint strokePaint = null; // 线画笔

    private Paint dotPaint = null; // 点画笔 dotPaint

    protected Paint fillPaint = null; // 填充画笔
    /**
     * Fill paint for the min3 to max3 band; drawRangeArea lowers its alpha to 100.
     */
    private Paint redPaint = null;

    /**
     * Shared by drawSmoothArea, drawStrokeCurve and drawFillArea; each leaves it reset so the next
     * one starts from an empty path.
     */
    private Path fillPath = null;

    private Paint textPaint = null; // 轴标签的画笔

    /**
     * Outline of the white area: the first and last data points each appear twice, with a baseline
     * point at either end when there are more than two values and that end's value differs from
     * minValue.
     */
    private List<PointF> upperPoints = new ArrayList<PointF>(); // 上层顶点集合

    /**
     * Screen point of each FoundBabyWHDo.max3, one per record, in order.
     */
    private List<PointF> topPoints = new ArrayList<PointF>(); // 上层顶点集合

    /**
     * Screen point of each FoundBabyWHDo.min3, one per record, sharing x with topPoints.
     */
    private List<PointF> bottomPoints = new ArrayList<PointF>();
    /**
     * Filled by CurveHelper.computeControlPoints before each addCurveSegment or addCubicSegment
     * call; both entries are read, so that call must set both.
     */
    private PointF[] curveBuffer = new PointF[2]; // 曲线关节点
    /**
     * Stroke line points: each data point once, with the first one repeated so the segment loop
     * can begin at it.
     */
    private List<PointF> linePoints = new ArrayList<PointF>(); // 顶点集合

    /**
     * One entry per AreaData in order, so a dot index is also a data index.
     */
    private List<DotData> dots = new ArrayList<DotData>(); // 点集合

    private ArrayList<PlotLable> labels = null;

    /**
     * Bottom of the value axis; a first or last value equal to it suppresses that end's baseline
     * point in buildPoints.
     */
    private double minValue = 0f; // 数据区间最小值

    /**
     * Top of the value axis; with minValue it gives the span from getValueRange, 100 with the
     * defaults.
     */
    private double maxValue = 100f; // 值域

    /**
     * Alpha 0 to 255 applied to the white area paint on every draw.
     */
    private int alpha = 210; // 透明度值

    private final int startIndex = 0;

    private final int unitIndex = 1;

    protected float offsetLeft = 0;

    protected float offsetTop = 0;
    private ClipExt clip = null; // 设置layout的单位属性辅助
    /**
     * Closed outline of the red band built by buildRangePoints and cleared at the end of each
     * frame.
     */
    List<PointF> areaPoints = new ArrayList<PointF>();
    /**
     * -1 means nothing is selected; otherwise an index into dots and so into areaData.
     */
    int selectedIndex = -1;
    private float defaultOffsetX = -10f;
    private float defaultOffsetY = -25f;

    public List<AreaData> areaData;
    public List<FoundBabyWHDo> babyData;
    /**
     * Decoded once in the constructor and scaled on every draw of the selection marker.
     */
    private Bitmap treeBitmap;
    private Context context;

    /**
     * @param context
     * @param areaDatas
     *        数据集合*
     */
    public AreaChar(Context context, List<AreaData> areaDatas, List<FoundBabyWHDo> babyData, List<String> axisLabels) {
        super();

        // The lists are kept by reference, not copied, so changes the caller makes to them appear
        // on the next draw.
        this.context = context;
        this.areaData = areaDatas;
        this.babyData = babyData;
        this.axisLabels = axisLabels;
        treeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.found_tree);
        initPaints();
    }

    private List<String> axisLabels;// 分类轴标签集合

    /**
     * Builds new paint objects on every call; drawChart calls it each frame, so changes made to a
     * paint during a draw, such as drawRangeArea's alpha, are undone for the next frame.
     */
    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);

        strokePaint.setStrokeWidth((float) 5);

        strokePaint.setStyle(Style.STROKE);
        dotPaint = new Paint();
        dotPaint.setColor(Color.WHITE);
        dotPaint.setAntiAlias(true);

        dotPaint.setStrokeWidth(5);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);

        redPaint = new Paint();
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setAntiAlias(true);
        redPaint.setColor(Color.RED);
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Align.RIGHT);
        textPaint.setStyle(Style.FILL);
        textPaint.setTextSize(20);
        textPaint.setAntiAlias(true);
        // This second instance replaces the one above and is the paint drawAxisLabels uses; right
        // alignment makes each label end at the x it is given.
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Align.RIGHT);
        textPaint.setStyle(Style.FILL);
        textPaint.setTextSize(20);
        textPaint.setAntiAlias(true);

    }

    /**
     * Returns this chart's one ClipExt, creating it on the first call; later calls return the same
     * instance.
     */
    public ClipExt initPaint() {
        if (clip == null)
            clip = new ClipExt();
        return clip;
    }

    /**
     * 设置layout的单位属性辅助
     */
    public class ClipExt {

        private float left = -1f; // 单位px

        private float top = -1f; // 单位px

        private float right = -1f; // 单位px

        private float bottom = -1f; // 单位px

        private float leftRatio = 0.5f;

        private float topRatio = 0.5f;

        private float rightRatio = 0.5f;

        private float bottomRatio = 0.5f;

        /**
         * 坐标系左边距
         *
         * @param left
         *        值为px*
         */
        public void setLeft(float left) {
            this.left = left;
        }

        /**
         * 坐标系上边距
         *
         * @param top
         *        值为px*
         */
        public void setTop(float top) {
            this.top = top;
        }

        /**
         * 坐标系右边距
         *
         * @param right
         *        值为px*
         */
        public void setRight(float right) {
            this.right = right;
        }

        /**
         * 坐标系下边距 * 值为px
         *
         * @param bottom
         */
        public void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public float getLeftRatio() {
            return leftRatio;
        }

        public float getTopRatio() {
            return topRatio;
        }

        public float getRightRatio() {
            return rightRatio;
        }

        public float getBottomRatio() {
            return bottomRatio;
        }

    }

    /**
     * Absolute value, so the width is positive whichever of left and right is larger; getDrawWidth
     * computes the same.
     */
    protected float getAxisWidth() {
        return Math.abs(getRight() - getLeft());
    }

    protected float getDrawWidth() {
        return Math.abs(this.getRight() - this.getLeft());
    }

    /**
     * Plot height; mapValueToY takes bottomPadding and 50 more off it.
     */
    protected float getAxisHeight() {
        return Math.abs(getBottom() - getTop());
    }

    protected float getDrawHeight() {
        return Math.abs(getBottom() - getTop());
    }

    /**
     * Span from minValue to maxValue that mapValueToY measures each value against.
     */
    public float getValueRange() {
        return (float) MathHelper.getInstance().subtract3(maxValue, minValue);

    }

    /**
     * 作图
     *
     * @param value
     */
    public float mapValueToY(double value) {
        // Both the height and the base passed to scaleY are reduced by bottomPadding plus 50, and
        // every caller adds 50 to the returned y before using it as a canvas y, where larger means
        // lower.
        float rang = ((float) MathHelper.getInstance().subtract3(value, minValue));
        float y = offsetX(getAxisHeight() - bottomPadding - 50, offsetY(rang, getValueRange()));
        return scaleY(getBottom() - bottomPadding - 50, y);
    }

    private boolean drawChart(Canvas canvas) {
        boolean success = false;

        // With no data drawChart stops here, and drawSafe still draws the labels afterwards.
        if (areaData == null) {
            Log.e(TAG, "数据源为空.");
            return false;
        }

        // Paints are rebuilt each frame, so the alpha set below always starts from a fresh paint.
        initPaints();// 初始化画笔

        if (fillPath == null) {
            fillPath = new Path();
        }

        // 面积区域
        fillPaint.setAlpha(alpha);
        // These lists are filled here and cleared at the end of this method, so they never carry
        // points from an earlier frame.
        buildPoints(areaData, dots, linePoints, upperPoints); // 构建点，包括线顶点和面积顶点
        buildRangePoints(topPoints, bottomPoints);
        // 1 , 画线形的面积边界
        // 2, 画遮挡部分
        // 3, 画核心填充部分
        // 4 ,画数据点
        // 5 ,画选中点的树
        drawSmoothArea(canvas, fillPaint, fillPath, upperPoints); // 画面积层
        drawStrokeCurve(canvas, strokePaint, fillPath, linePoints); // 画线层

        // Order matters: the white strip and then the red band are drawn after the white area and
        // line, so they show over them, and the dots and tree marker come last so they stay on
        // top.
        drawFillArea(canvas);
        drawRangeArea(canvas, redPaint);
        drawDots(canvas); // 画点层
        drawSelectedMarker(canvas);
        // Clearing has to follow drawSelectedMarker, which reads dots; without it each frame would
        // append to the last frame's points.
        areaPoints.clear();
        topPoints.clear();
        bottomPoints.clear();
        dots.clear();
        linePoints.clear();
        upperPoints.clear();
        success = true;
        return success;
    }

    /**
     * 构建线顶点集合
     *
     * @param series
     * @param dots
     * @param linePoints
     * @param upperPoints
     */
    private boolean buildPoints(List<AreaData> series, List<DotData> dots, List<PointF> linePoints,
                                List<PointF> upperPoints) {
        boolean success = false;

        if (series == null) {
            Log.w(TAG, "传入的数据序列参数为空.");
            return success;
        }

        if (series.size() == 0) {
            Log.w(TAG, "线数据集合为空.");
            return success;
        }

        float x = getLeft(), y = getBottom();

        double v = 0;

        // offset is the per-index step for offsetX, and delta, half of it, is added to getLeft()
        // as the base for every x.
        float offset = offsetY(barWidth, sampleCount);
        float delta = offset / 2;

        int size = series.size();
        for (int i = 0; i < size; i++) {
            v = series.get(i).value;
            // Adds back the 50 subtracted inside mapValueToY; buildRangePoints does the same, so
            // the line and the band share one scale.
            y = mapValueToY(v) + 50;
            x = scaleX(getLeft() + delta, (offsetX(i, offset)));
            // The first point is added here and again just below, giving the curve loops a
            // neighbour before the first segment; a baseline point goes in front when there are
            // more than two values and the first is not minValue. For four values none equal to
            // minValue, upperPoints ends as [base, p0, p0, p1, p2, p3, p3, base] and linePoints as
            // [p0, p0, p1, p2, p3].
            if (i == 0) {
                if (2 < size && Double.compare(v, this.minValue) != 0) {
                    upperPoints.add(new PointF(getLeft() + delta, getBottom() - bottomPadding));
                }
                upperPoints.add(new PointF(x, y));
                linePoints.add(new PointF(x, y));
            }

            upperPoints.add(new PointF(x, y));
            linePoints.add(new PointF(x, y));

            // One dot per value, carrying that value's selected flag for later use.
            dots.add(new DotData(v, x, y, series.get(i).selected));

        }

        // With more than two values the last point is repeated and, unless it equals minValue,
        // followed by a baseline point so the area closes down to the floor.
        if (size > 2) {
            upperPoints.add(new PointF(x, y));

            if (Double.compare(series.get(size - 1).value, this.minValue) != 0) {
                upperPoints.add(new PointF(x, getBottom() - bottomPadding));
            }
        }
        success = true;

        return success;
    }

    private void buildRangePoints(List<PointF> topPoints, List<PointF> bottomPoints) {
        double upper;
        double bottom;
        float top1;
        float bottom1;
        // With no babyData both lists stay empty and drawRangeArea draws nothing.
        if (babyData != null) {
            float x = getLeft(), y = getBottom();
            y = getBottom();

            float offset = offsetY(barWidth, sampleCount);
            float delta = offset / 2;
            int size = babyData.size();
            for (int i = 0; i < size; i++) {
                upper = babyData.get(i).max3;
                bottom = babyData.get(i).min3;
                // Same x rule as buildPoints, so record i shares the x of data point i.
                x = scaleX(getLeft() + delta, (offsetX(i, offset)));
                top1 = mapValueToY(upper) + 50;
                bottom1 = mapValueToY(bottom) + 50;
                topPoints.add(new PointF(x, top1));
                bottomPoints.add(new PointF(x, bottom1));
            }
            // Tops left to right, then bottoms right to left, making a closed outline; tops T0,
            // T1, T2 and bottoms B0, B1, B2 give T0, T1, T2, B2, B1, B0.
            areaPoints.addAll(this.topPoints);
            for (int i = bottomPoints.size() - 1; i >= 0; i--) {
                areaPoints.add(this.bottomPoints.get(i));
            }
        }

    }

    /**
     * 画面积层
     *
     * @param canvas
     * @param paint
     * @param path
     * @param upperPoints
     * @return
     */
    private boolean drawSmoothArea(Canvas canvas, Paint paint, Path path, List<PointF> upperPoints) {
        boolean success = false;

        float offset = offsetY(barWidth, sampleCount);
        float delta = offset / 2;
        halfBarWidth = delta;
        int size = upperPoints.size();

        // Two values already give three entries ([p0, p0, p1]); a single value gives two, and
        // nothing is drawn.
        if (size < sampleCount) {
            return success;
        }
        // Both gradient stops below are white, so every fill here is plain white at this alpha.
        paint.setColor(Color.WHITE);
        paint.setAlpha(this.alpha);
        if (path == null) {
            path = new Path();
        }
        // 画最上面的面积
        path.moveTo(getLeft() - barWidth / 2, getBottom() - bottomPadding);
        // Left stub: a rectangle from half a barWidth left of getLeft() to the first data point,
        // which sits at index 1 whether or not a baseline point was added, from the baseline up to
        // that point's height.
        path.lineTo(getLeft() - barWidth / 2, upperPoints.get(1).y);
        path.lineTo(upperPoints.get(1).x, upperPoints.get(1).y);
        path.lineTo(upperPoints.get(1).x, getBottom() - bottomPadding);
        path.close();
        Log.i(TAG, "x:" + upperPoints.get(1).x + "y:" + upperPoints.get(1).y + "left :" + getLeft() + " bottom :"
                + getBottom());
        // Mode 0 gives the smallest y, the highest point on screen, used as the gradient's end.
        float top = findExtremeY(0, upperPoints);
        paint.setShader(new LinearGradient(getLeft(), getBottom() - bottomPadding, upperPoints.get(0).x, top, Color.WHITE, Color.WHITE,
                TileMode.MIRROR));
        canvas.drawPath(path, paint);

        path.reset();
        // 画最下面的面积
        path.moveTo(upperPoints.get(size - 2).x, getBottom() - bottomPadding);
        // Right stub at index size-2, which for more than two values is the last data point's
        // duplicate whether or not a baseline point follows it.
        path.lineTo(upperPoints.get(size - 2).x, upperPoints.get(size - 2).y);
        path.lineTo(upperPoints.get(size - 2).x + barWidth / 2, upperPoints.get(size - 2).y);
        path.lineTo(upperPoints.get(size - 2).x + barWidth / 2, getBottom() - bottomPadding);
        path.close();
        Log.i(TAG, "x:" + upperPoints.get(1).x + "y:" + upperPoints.get(1).y + "left :" + getLeft() + " bottom :"
                + getBottom());
        paint.setShader(new LinearGradient(getLeft() - barWidth / 2, getBottom() - bottomPadding, upperPoints.get(0).x, top, Color.WHITE, Color.WHITE,
                TileMode.MIRROR));
        canvas.drawPath(path, paint);
        path.reset();

        // Exactly three entries means two values, [p0, p0, p1]: one quadratic from p0 to p1 with a
        // control point from PointHelper.interpolate, then down to the baseline and closed.
        if (size == sampleCount) {// 要是只有3个点的时候

            path.moveTo(upperPoints.get(0).x, this.getBottom() - bottomPadding);
            path.lineTo(upperPoints.get(0).x, upperPoints.get(0).y);
            PointF p = PointHelper.interpolate(upperPoints.get(1), 0.5f, upperPoints.get(2), 0.8f);
            path.quadTo(p.x, p.y, upperPoints.get(2).x, upperPoints.get(2).y);
            path.lineTo(upperPoints.get(2).x, this.getBottom() - bottomPadding);
            path.close();
            float bottomY = findExtremeY(0, upperPoints);
            paint.setShader(new LinearGradient(getLeft(), getBottom() - bottomPadding, upperPoints.get(2).x, bottomY,
                    Color.WHITE, Color.WHITE, TileMode.MIRROR));
            canvas.drawPath(path, paint);
            path.reset();
        } else {
            // Starts on the baseline at the same x as the leading baseline point from buildPoints.
            float x1 = getLeft() + halfBarWidth;
            float y = getBottom() - bottomPadding;
            path.moveTo(x1, getBottom() - bottomPadding);
            y = getBottom() - bottomPadding;
            for (int i = 0; i < size; i++) {
                // Each step draws the segment from i-2 to i-1 with i-3 and i as outer neighbours;
                // for [base, p0, p0, p1, p2, p3, p3, base] this runs p0 to p0, p0 to p1, p1 to p2,
                // p2 to p3 and p3 to p3.
                if (i >= sampleCount) {
                    CurveHelper.computeControlPoints(upperPoints.get(i - 2), upperPoints.get(i - 1),
                            upperPoints.get(i - 3), upperPoints.get(i), curveBuffer);
                    addCurveSegment(path, upperPoints.get(i - 2), upperPoints.get(i - 1), curveBuffer);
                }
            }
            PointF point = upperPoints.get(size - 1);
            // Last segment: if the entry before the end is on or below the baseline it starts at
            // index size-3, otherwise at size-2; close() then draws a straight edge from the last
            // entry back to the start.
            if (upperPoints.get(size - 2).y >= y) {
                CurveHelper.computeControlPoints(upperPoints.get(size - sampleCount), point, upperPoints.get(size - sampleCount - 1),
                        point, curveBuffer);

                addCurveSegment(path, upperPoints.get(size - sampleCount), point, curveBuffer);
            } else {
                CurveHelper.computeControlPoints(upperPoints.get(size - 2), point,
                        upperPoints.get(size - sampleCount), point, curveBuffer);
                addCurveSegment(path, upperPoints.get(size - 2), upperPoints.get(size - 1), curveBuffer);
            }
            path.close();
            float bottomY = findExtremeY(0, upperPoints);
            paint.setShader(new LinearGradient(getLeft(), getBottom() - bottomPadding, point.x, bottomY, Color.WHITE,
                    Color.WHITE, TileMode.MIRROR));
            canvas.drawPath(path, paint);
            path.reset();
        }

        success = true;
        return success;
    }

    private void drawRangeArea(Canvas canvas, Paint paint) {
        Path path = new Path();
        // Either list empty, as when there is no babyData, means no band.
        if (topPoints.size() == 0 || bottomPoints.size() == 0) {
            return;
        }
        float offset = offsetY(barWidth, sampleCount);
        float delta = offset / 2;
        halfBarWidth = delta;
        int size = babyData.size();

        // Translucent red; initPaints gives a fresh paint next frame.
        paint.setAlpha(100);

        if (path == null) {
            path = new Path();
        }
        // 画最上面的面积
        path.moveTo(getLeft() - barWidth / 2, bottomPoints.get(0).y);

        // Left stub: a rectangle from half a barWidth left of getLeft() to the first range point,
        // spanning its min3 to max3 heights.
        path.lineTo(getLeft() - barWidth / 2, topPoints.get(0).y);
        path.lineTo(topPoints.get(0).x, topPoints.get(0).y);
        path.lineTo(bottomPoints.get(0).x, bottomPoints.get(0).y);
        path.lineTo(getLeft() - barWidth / 2, bottomPoints.get(0).y);

        path.close();
        paint.setShader(new LinearGradient(getLeft(), bottomPoints.get(0).y, bottomPoints.get(0).x, bottomPoints.get(0).y, Color.RED,
                Color.RED, TileMode.MIRROR));
        canvas.drawPath(path, paint);
        path.reset();
        // The main band starts at the first bottom point's height at getLeft() plus halfBarWidth,
        // then rises to the first top point.
        float x1 = getLeft() + halfBarWidth;
        path.moveTo(x1, bottomPoints.get(0).y);
        path.lineTo(topPoints.get(0).x, topPoints.get(0).y);
        // Only the top edge is curved, through every top point. After the last top point the path
        // drops to the last bottom point, and close() returns along a straight bottom edge.
        for (int i = 1; i < topPoints.size(); i++) {
            // Neighbour indexes are clamped to the ends; with five top points, i=1 uses 0, 1, 0, 2
            // and i=4 uses 3, 4, 2, 4.
            CurveHelper.computeControlPoints(topPoints.get(i - 1), topPoints.get(i), topPoints.get(Math.max(i - 2, 0)),
                    topPoints.get(Math.min(i + 1, topPoints.size() - 1)), curveBuffer);
            // Control points are used as computed, with no baseline clamping.
            addCubicSegment(path, topPoints.get(i - 1), topPoints.get(i), curveBuffer);
        }
        path.lineTo(bottomPoints.get(bottomPoints.size() - 1).x, bottomPoints.get(bottomPoints.size() - 1).y);

        path.close();
        paint.setShader(new LinearGradient(topPoints.get(0).x, topPoints.get(0).y, bottomPoints.get(bottomPoints.size() - 1).x, topPoints.get(topPoints.size() - 1).y,
                Color.RED, Color.RED, TileMode.MIRROR));
        canvas.drawPath(path, paint);
        path.reset();

    }

    private void drawFillArea(Canvas canvas) {
        // At least two entries are needed because the right edge comes from index size-2.
        if (upperPoints.size() < 2) {
            return;
        }
        if (fillPath == null) {
            fillPath = new Path();
        }
        float offset = offsetY(barWidth, sampleCount);
        float delta = offset / 2;

        halfBarWidth = delta;
        // A new opaque white paint, so this strip ignores the area's alpha of 210.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Rectangle from half a barWidth left of getLeft() to half a barWidth past upperPoints at
        // size-2, covering the bottomPadding strip between the baseline and getBottom().
        fillPath.moveTo(getLeft() - barWidth / 2, getBottom());
        fillPath.lineTo(getLeft() - barWidth / 2, getBottom() - bottomPadding);
        fillPath.lineTo(upperPoints.get(upperPoints.size() - 2).x + barWidth / 2, getBottom() - bottomPadding);
        fillPath.lineTo(upperPoints.get(upperPoints.size() - 2).x + barWidth / 2, getBottom());
        fillPath.close();
        paint.setShader(new LinearGradient(getLeft() - barWidth / 2, getBottom() - bottomPadding, upperPoints.get(upperPoints.size() - 2).x, getBottom(),
                Color.WHITE, Color.WHITE, TileMode.MIRROR));
        canvas.drawPath(fillPath, paint);
        fillPath.reset();
    }

    /**
     * 画贝塞尔曲线的公共部分
     */
    protected void addCurveSegment(Path path, PointF middlePoint, PointF point, PointF[] controlPoint) {
        // Baseline; canvas y grows downward, so y at or above this value means on or below the
        // baseline.
        float y = getBottom() - bottomPadding;
        // Cases are checked in order: both ends on or below the baseline, or both control points
        // there, give a straight line; one control point there is raised to the baseline;
        // otherwise the cubic is used as computed. With baseline 480 and control y values 490 and
        // 300, the first control's y becomes 480.
        if (middlePoint.y >= y && point.y >= y) {
            path.lineTo(point.x, point.y);
        } else if (controlPoint[0].y >= y && controlPoint[1].y >= y) {
            path.lineTo(point.x, point.y);
        } else if (controlPoint[0].y >= y && controlPoint[1].y < y) {
            path.cubicTo(controlPoint[0].x, y, controlPoint[1].x, controlPoint[1].y,
                    point.x, point.y);
        } else if (controlPoint[0].y < y && controlPoint[1].y >= y) {
            path.cubicTo(controlPoint[0].x, controlPoint[0].y, controlPoint[1].x,
                    y, point.x, point.y);
        } else {
            path.cubicTo(controlPoint[0].x, controlPoint[0].y, controlPoint[1].x,
                    controlPoint[1].y, point.x, point.y);
        }
    }

    /**
     * Appends a cubic from the path's current point to point, through both control points
     * unchanged.
     */
    private void addCubicSegment(Path path, PointF middlePoint, PointF point, PointF[] controlPoint) {
        float ctrlPointTop, ctrlPointButtom;
        ctrlPointTop = controlPoint[0].y;
        ctrlPointButtom = controlPoint[1].y;

        path.cubicTo(controlPoint[0].x, ctrlPointTop, controlPoint[1].x, ctrlPointButtom,
                point.x, point.y);

    }

    /**
     * @param topOrBttom
     *        //0 最高点，1，最低点
     * @param points
     * @return
     */
    private float findExtremeY(int topOrBttom, List<PointF> points) {
        // Mode 0 returns the smallest y, the highest point on screen; mode 1 returns the largest y
        // but starts from 0, so all-negative values give 0; other modes and an empty list give 0.
        // For y values 300, 120 and 450, mode 0 gives 120 and mode 1 gives 450.
        float point = 0;
        float mBackPoint = 0;
        int n = points.size();
        for (int i = 0; i < n; i++) {

            if (1 == topOrBttom) {
                if (mBackPoint < points.get(i).y) {
                    mBackPoint = points.get(i).y;
                }
            }else if (topOrBttom == 0) {
                if (i == 0) {
                    point = points.get(0).y;
                } else if (point > points.get(i).y) {
                    point = points.get(i).y;
                }
            }
        }
        if (1 == topOrBttom) {
            point = mBackPoint;
        }
        return point;
    }

    /**
     * 画线层
     *
     * @param canvas
     * @param paint
     * @param path
     * @param linePoints
     */
    private void drawStrokeCurve(Canvas canvas, Paint paint, Path path, List<PointF> linePoints) {

        // Created once and reused as the output buffer for every segment.
        if (controlPoints == null) {
            controlPoints = new PointF[2];
        }
        float offset = offsetY(barWidth, sampleCount);
        float delta = offset / 2;
        halfBarWidth = delta;

        // Forced to STROKE so the path is outlined rather than filled.
        paint.setStyle(Style.STROKE);
        if (path == null) {
            path = new Path();
        }

        int size = linePoints.size();
        // Fewer than three line points, meaning a single value, draws no line.
        if (size > 2) {

            // 画最上面的线

            path.moveTo(getLeft() - barWidth / 2, linePoints.get(0).y);
            // Flat stub from half a barWidth left of getLeft() to the first point at its height;
            // the matching right stub follows.
            path.lineTo(linePoints.get(0).x, linePoints.get(0).y);

            canvas.drawPath(path, paint);
            path.reset();

            // 画最下面的线
            path.moveTo(linePoints.get(linePoints.size() - 1).x, linePoints.get(linePoints.size() - 1).y);

            path.lineTo(linePoints.get(linePoints.size() - 1).x + barWidth / 2, linePoints.get(linePoints.size() - 1).y);

            canvas.drawPath(path, paint);

            path.reset();

            // Three line points means two values, [p0, p0, p1], drawn as the same quadratic as
            // drawSmoothArea's top edge.
            if (size == sampleCount) {// 要是只有3个点的时候

                path.moveTo(linePoints.get(0).x, linePoints.get(0).y);
                PointF p = PointHelper.interpolate(linePoints.get(1), 0.5f, linePoints.get(2), 0.8f);
                path.quadTo(p.x, p.y, linePoints.get(2).x, linePoints.get(2).y);

                canvas.drawPath(path, paint);
                path.reset();
            } else {
                float bottom = getBottom();
                for (int i = 0; i < size; i++) {
                    if (i >= sampleCount) {
                        // Each segment is drawn as its own path with addCurveSegment's baseline
                        // rules; for [p0, p0, p1, p2, p3] the loop draws p0 to p1 and p1 to p2.
                        CurveHelper.computeControlPoints(linePoints.get(i - 2), linePoints.get(i - 1),
                                linePoints.get(i - 3), linePoints.get(i), controlPoints);

                        drawCurveSegment(canvas, paint, path, linePoints.get(i - 2), linePoints.get(i - 1), controlPoints);
                    }
                }

                // The last segment, p2 to p3 in that example, uses the end point itself as its
                // outer right neighbour.
                if (size > 3) {

                    PointF point = linePoints.get(size - 1);
                    CurveHelper.computeControlPoints(linePoints.get(size - 2), point, linePoints.get(size - 3), point,
                            controlPoints);
                    drawCurveSegment(canvas, paint, path, linePoints.get(size - 2), linePoints.get(size - 1), controlPoints);
                }
            }
        }
    }

    /**
     * Draws one segment from p1 to p2 as its own path, resetting before and after so the shared
     * path is left empty.
     */
    private void drawCurveSegment(Canvas canvas, Paint paint, Path path, PointF p1, PointF p2, PointF[] cp) {
        if (path == null) {
            path = new Path();
        }
        path.reset();
        path.moveTo(p1.x, p1.y);
        addCurveSegment(path, p1, p2, cp);
        canvas.drawPath(path, paint);
        path.reset();
    }



    /**
     * 绘制分类轴标签 */
    private void drawAxisLabels(Canvas canvas) {

        // Null or empty labels draw nothing.
        if (axisLabels == null) {
            return;
        }

        int n = axisLabels.size();
        if (n == 0) {
            Log.w(TAG, "分类轴数据源为0!");
            return;
        }

        float offsetX = offsetY(barWidth, sampleCount);
        float delta = offsetX / 2;
        float y = this.getBottom();
        float ol = getLeft() + delta + labelGap;

        for (int i = 0; i < n; i++) {

            float x = scaleX(getLeft() + delta, (offsetX(i, offsetX)));

            // Label i takes data point i's x shifted 50px right; with the right-aligned textPaint
            // it ends there, 10px above getBottom().
            drawRotatedText(axisLabels.get(i), x + 50, y - 10, 0.0f, canvas, textPaint);
        }
    }

    /**
     * 画点
     *
     * @return
     */
    private boolean drawDots(Canvas canvas) {
        boolean success = false;

        if (canvas == null) {
            return success;
        }

        // Each dot is a filled white circle of radius 10, since dotPaint keeps the default fill
        // style.
        if (dots == null || dots.size() <= 0) {
            return success;
        } else {
            int size = dots.size();
            DotData dot;
            for (int i = 0; i < size; i++) {
                dot = dots.get(i);
                canvas.drawCircle(dot.x, dot.y, 10, dotPaint);
            }
            success = true;
        }
        return success;
    }

    /**
     * ascent is negative, so descent minus ascent is the full line height, rounded up; ascent
     * -18.5 and descent 4.9 give 24.
     */
    public float getTextHeight(Paint textPaint) {
        FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
        return textHeight;

    }

    /**
     * 在canvas中绘制指定字符串 默认字符串中心位于给中心
     *
     * @param text
     *        String 要绘制的字符串*
     * @param x
     *        float 中心点 x坐标
     * @param y
     *        float 中心点 y坐标
     * @param rotateDegree
     *        float 文字顺时针方向旋转角度
     * @param canvas
     *        Canvas 操作画布
     * @param textPaint
     *        Paint 文字画笔
     **/
    public void drawRotatedText(String text, float x, float y, float rotateDegree, Canvas canvas, Paint textPaint) {
        if ("" == text || text.length() == 0) {
            return;
        }

        // Sets size and colour on every call, so the labels never use the 20px black from
        // initPaints.
        textPaint.setTextSize(30);
        textPaint.setColor(context.getResources().getColor(R.color.red_b)
        );
        // The canvas is rotated about the anchor and rotated back after drawing, so later drawing
        // is not left rotated.
        if (rotateDegree != 0) {
            canvas.rotate(rotateDegree, x, y);
            canvas.drawText(text, x, y, textPaint);
            canvas.rotate(-1 * rotateDegree, x, y);
        } else {
            // A failure drawing unrotated text is logged and skipped rather than ending the frame.
            try {
                canvas.drawText(text, x, y, textPaint);
            } catch (Exception e) {
                Log.i(TAG, "绘制出问题了");
                e.printStackTrace();
            }
        }
    }

    /**
     * Not checked here; the next draw reads dots at this index, so it must be -1 or less than the
     * number of AreaData values.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
    }

    /**
     * Must run while dots still holds this frame's points. The bitmap is scaled 1.5x, centred on
     * the dot horizontally, with its bottom edge 15px below the dot centre; a 40x60 bitmap becomes
     * 60x90 and is drawn with its top-left corner at (x-30, y-75).
     */
    public void drawSelectedMarker(Canvas canvas) {
        DotData dotData = null;
        if (selectedIndex != -1) {
            dotData = dots.get(selectedIndex);
        }
        // 没有选中点时不画树
        if (dotData == null) {
            return;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(1.5f, 1.5f);

        Bitmap resizedBitmap = Bitmap.createBitmap(treeBitmap, 0, 0,
                treeBitmap.getWidth(), treeBitmap.getHeight(), matrix, true);
        canvas.drawBitmap(resizedBitmap, dotData.x - resizedBitmap.getWidth() / 2, dotData.y - resizedBitmap.getHeight() + 15, null);

    }


    /**
     * Each frame super.drawSafe runs first, then the chart layers, then the labels on top; any
     * exception goes on to the caller.
     */
    @Override
    protected boolean drawSafe(Canvas canvas) throws Exception {
        try {
            super.drawSafe(canvas);

            drawChart(canvas);
            drawAxisLabels(canvas); // 画分类轴标签
            Log.i("AreaChar","走了ONDRAW ");

            return true;
        } catch (Exception ex) {
            throw ex;
        }
    }

}
