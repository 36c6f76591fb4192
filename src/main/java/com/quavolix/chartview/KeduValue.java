package com.quavolix.chartview;

/**
 * A mark on the x axis: the x index it stands at (as text) and its label (null: no label).
 */
public class KeduValue {
    public String position;
    public String label;
}
