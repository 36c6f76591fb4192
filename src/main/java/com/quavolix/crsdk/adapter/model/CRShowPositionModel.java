package com.quavolix.crsdk.adapter.model;

/**
 * The view time of one ad slot: whether it is showing or paused, since when (ms), the time in
 * view so far and how many reports were sent for it.
 */
public class CRShowPositionModel {
    public int position;
    public String plan_id;
    public boolean ismini;
    public boolean isShowing;
    public boolean isPause;
    public long start_time;
    public long show_period;
    public int show_count;
}
