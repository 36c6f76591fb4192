package com.quavolix.chartview;

import java.util.Calendar;

/**
 * A point of the chart: its x index and value (both as text), the text shown at it, the label
 * under it and the date it was recorded.
 */
public class PointValue {
    public String position;
    public Calendar calendar;
    public String value;
    public String valueText;
    public String label;
}
