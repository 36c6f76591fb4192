package com.velmefen.baby.common.data;

/**
 * A page of the session statistics (app setting "statistic_session_page"), kept in the database.
 */
public class StatisticSessionPageDO extends BabyBaseDO {
    public int view_id;
    public String view_name;

    public int getView_id() {
        return view_id;
    }

    public void setView_id(int view_id) {
        this.view_id = view_id;
    }

    public String getView_name() {
        return view_name;
    }

    public void setView_name(String view_name) {
        this.view_name = view_name;
    }
}
