/*
 * Collects every setting a chart reads, in package-private fields with working defaults: min 0,
 * max 100, step 20, five rows of height 60, and thirty x items of width 20 per screen. The setters
 * chain, and only a few of them adjust their input. The x count, y count and x item width never go
 * below 1, a null Integer x start becomes 0, and null lists become empty ones. lastXIndex works
 * out how far the chart reaches from the x start, the last mark with its tail, and the data
 * points. parseInt and parseFloat turn the text positions and values into numbers without
 * throwing.
 */
package com.quavolix.chartview;

import java.util.ArrayList;
import java.util.List;

/**
 * What a ChartView shows and how: the grid (x items per screen, y rows and their sizes), the
 * value range, the x marks, the standard area and the data points, and the colours (resource
 * ids). Every setter returns the config so that calls chain.
 */
public class ChartViewConfig {
    /**
     * Items per screen; lastXIndex also uses it as the minimum reach past xStart.
     */
    int xCount = 30;
    int yCount = 5;
    int yItemHeight = 60;
    int xItemWidth = 20;
    int gridLineColor;
    int keduLineColor;
    boolean showHorizontalGrid = true;
    boolean showVerticalGrid = true;
    boolean showXAxisLine = true;
    boolean showYAxisLine = true;
    int yAxisWidth = 60;
    boolean fixedYAxis = true;
    boolean showAverageLine;
    boolean scrollToEnd;
    String unit = "";
    float minValue = 0;
    float maxValue = 100;
    float valueStep = 20;
    int xStart = 0;
    boolean showXKeduLine = true;
    int xKeduTextColor;
    int yKeduTextColor;
    int unitTextColor;
    List<PointValue> standardPoints = new ArrayList<PointValue>();
    int standardAreaColor;
    int standardBorderColor;
    List<PointValue> dataPoints = new ArrayList<PointValue>();
    int dataLineColor;
    int dataPointInnerColor;
    int dataPointColor;
    boolean showDataLabels;
    boolean showStandardLabels;
    String valueSuffix = "";
    int selectedPointColor;
    int selectedTextColor;
    int outsideIntervalColor;
    /**
     * -1 means no point is selected; the value is not checked against the size of dataPoints.
     */
    int selectedIndex = -1;
    int topPadding;
    List<KeduValue> xKeduValues = new ArrayList<KeduValue>();
    /**
     * Index into xKeduValues from which the marks are drawn; setXKeduValues clamps it to at least
     * 0.
     */
    int xKeduStart;
    /**
     * How many x items the chart continues past the last mark; 0 when the text passed in was not a
     * whole number.
     */
    int xTailCount;

    public ChartViewConfig setXCount(int xCount) {
        // Zero or negative input becomes 1, so setXCount(0) gives one item per screen.
        this.xCount = Math.max(1, xCount);
        return this;
    }

    public ChartViewConfig setYCount(int yCount) {
        this.yCount = Math.max(1, yCount);
        return this;
    }

    public ChartViewConfig setYItemHeight(int yItemHeight) {
        // Unlike the counts and the x item width, the height is stored as given, including zero or
        // negative values.
        this.yItemHeight = yItemHeight;
        return this;
    }

    public ChartViewConfig setXItemWidth(int xItemWidth) {
        this.xItemWidth = Math.max(1, xItemWidth);
        return this;
    }

    public ChartViewConfig setGridLineColor(int gridLineColor) {
        this.gridLineColor = gridLineColor;
        return this;
    }

    public ChartViewConfig setKeduLineColor(int keduLineColor) {
        this.keduLineColor = keduLineColor;
        return this;
    }

    public ChartViewConfig setShowHorizontalGrid(boolean showHorizontalGrid) {
        this.showHorizontalGrid = showHorizontalGrid;
        return this;
    }

    public ChartViewConfig setShowVerticalGrid(boolean showVerticalGrid) {
        this.showVerticalGrid = showVerticalGrid;
        return this;
    }

    public ChartViewConfig setShowXAxisLine(boolean showXAxisLine) {
        this.showXAxisLine = showXAxisLine;
        return this;
    }

    public ChartViewConfig setShowYAxisLine(boolean showYAxisLine) {
        this.showYAxisLine = showYAxisLine;
        return this;
    }

    public ChartViewConfig setYAxisWidth(int yAxisWidth) {
        this.yAxisWidth = yAxisWidth;
        return this;
    }

    /**
     * true: the y axis stays in place while the grid scrolls under it.
     */
    public ChartViewConfig setFixedYAxis(boolean fixedYAxis) {
        this.fixedYAxis = fixedYAxis;
        return this;
    }

    public ChartViewConfig setShowAverageLine(boolean showAverageLine) {
        this.showAverageLine = showAverageLine;
        return this;
    }

    /**
     * true: the chart opens scrolled to its last x item, else at the selected point.
     */
    public ChartViewConfig setScrollToEnd(boolean scrollToEnd) {
        this.scrollToEnd = scrollToEnd;
        return this;
    }

    public ChartViewConfig setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public ChartViewConfig setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public ChartViewConfig setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public ChartViewConfig setValueStep(float valueStep) {
        this.valueStep = valueStep;
        return this;
    }

    public ChartViewConfig setXStart(Integer xStart) {
        // A null Integer becomes 0 instead of failing when it is unboxed.
        this.xStart = xStart == null ? 0 : xStart;
        return this;
    }

    public ChartViewConfig setShowXKeduLine(boolean showXKeduLine) {
        this.showXKeduLine = showXKeduLine;
        return this;
    }

    public ChartViewConfig setXKeduTextColor(int xKeduTextColor) {
        this.xKeduTextColor = xKeduTextColor;
        return this;
    }

    public ChartViewConfig setYKeduTextColor(int yKeduTextColor) {
        this.yKeduTextColor = yKeduTextColor;
        return this;
    }

    public ChartViewConfig setUnitTextColor(int unitTextColor) {
        this.unitTextColor = unitTextColor;
        return this;
    }

    /**
     * The outline of the standard area, drawn as one closed polygon in list order.
     */
    public ChartViewConfig setStandardPoints(List<PointValue> standardPoints) {
        // The caller's list is kept as-is, not copied, so later changes to that list also change
        // the config.
        this.standardPoints = standardPoints == null ? new ArrayList<PointValue>() : standardPoints;
        return this;
    }

    public ChartViewConfig setStandardAreaColor(int standardAreaColor) {
        this.standardAreaColor = standardAreaColor;
        return this;
    }

    public ChartViewConfig setStandardBorderColor(int standardBorderColor) {
        this.standardBorderColor = standardBorderColor;
        return this;
    }

    public ChartViewConfig setDataPoints(List<PointValue> dataPoints) {
        this.dataPoints = dataPoints == null ? new ArrayList<PointValue>() : dataPoints;
        return this;
    }

    public List<PointValue> getDataPoints() {
        // Returns the held list itself, so edits made through it change the config's points.
        return dataPoints;
    }

    public ChartViewConfig setDataLineColor(int dataLineColor) {
        this.dataLineColor = dataLineColor;
        return this;
    }

    public ChartViewConfig setDataPointInnerColor(int dataPointInnerColor) {
        this.dataPointInnerColor = dataPointInnerColor;
        return this;
    }

    public ChartViewConfig setDataPointColor(int dataPointColor) {
        this.dataPointColor = dataPointColor;
        return this;
    }

    public ChartViewConfig setShowDataLabels(boolean showDataLabels) {
        this.showDataLabels = showDataLabels;
        return this;
    }

    public ChartViewConfig setShowStandardLabels(boolean showStandardLabels) {
        this.showStandardLabels = showStandardLabels;
        return this;
    }

    public ChartViewConfig setValueSuffix(String valueSuffix) {
        this.valueSuffix = valueSuffix;
        return this;
    }

    public ChartViewConfig setSelectedPointColor(int selectedPointColor) {
        this.selectedPointColor = selectedPointColor;
        return this;
    }

    public ChartViewConfig setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        return this;
    }

    public ChartViewConfig setOutsideIntervalColor(int outsideIntervalColor) {
        this.outsideIntervalColor = outsideIntervalColor;
        return this;
    }

    /**
     * The data point shown selected (its value drawn above it); -1: none.
     */
    public ChartViewConfig setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public ChartViewConfig setTopPadding(int topPadding) {
        this.topPadding = topPadding;
        return this;
    }

    /**
     * The x marks, drawn from index start on; the chart goes on tailCount items past the last
     * mark (e.g. "31": one more month).
     */
    public ChartViewConfig setXKeduValues(List<KeduValue> values, int start, String tailCount) {
        this.xKeduValues = values == null ? new ArrayList<KeduValue>() : values;
        // A negative start becomes 0.
        this.xKeduStart = Math.max(0, start);
        try {
            // Integer.parseInt takes whole numbers only. "31" gives 31, but "31.0", a non-number
            // or a null tailCount throws, and the catch below turns that into 0.
            this.xTailCount = Integer.parseInt(tailCount.trim());
        } catch (Exception e) {
            this.xTailCount = 0;
        }
        return this;
    }

    /**
     * The x index of the last item the chart reaches: the last mark plus the tail, at least one
     * screen.
     */
    int lastXIndex() {
        // Worked example: xStart 0 and xCount 30 give 30. A last mark at "60" with tail 31 raises
        // that to 91, and a data point at "95" raises it to 95, which is returned.
        int last = xStart + xCount;
        if (!xKeduValues.isEmpty()) {
            // This takes the last entry in list order, not the largest position, so the marks must
            // be in rising order for the tail to start from the farthest one.
            last = Math.max(last, parseInt(xKeduValues.get(xKeduValues.size() - 1).position) + xTailCount);
        }
        // Positions that are not numbers count as 0 here, so they never move the result.
        for (PointValue point : dataPoints) {
            last = Math.max(last, parseInt(point.position));
        }
        return last;
    }

    static int parseInt(String text) {
        try {
            // The text is parsed as a float and then cast, which truncates toward zero: "12.9"
            // gives 12 and "-1.5" gives -1. Null text fails on trim and, like a non-number, gives
            // 0.
            return (int) Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            // Failure gives NaN rather than 0, so a bad value can be told apart from a real zero;
            // test it with Float.isNaN, because NaN never equals itself.
            return Float.NaN;
        }
    }
}
