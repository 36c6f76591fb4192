package com.quavolix.crsdk.model;

/**
 * One report of how long an ad was in view: its position and ordinal, the stretch's length in
 * ms, and which report of that slot it is (sequence, from 1).
 */
public class CRShowPeriodModel {
    public int position;
    public String ordinal;
    public long time;
    public int sequence;
    public String plan_id;
    public int forum_id;

    public int getPosition() {
        return position;
    }

    public String getOrdinal() {
        return ordinal;
    }

    public long getTime() {
        return time;
    }

    public int getSequence() {
        return sequence;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public int getForum_id() {
        return forum_id;
    }
}
