package com.quavolix.chartview;

/**
 * The way the chart was last scrolled: LEFT shows later x values, RIGHT earlier ones.
 */
public enum ScrollDirection {
    LEFT, RIGHT
}
