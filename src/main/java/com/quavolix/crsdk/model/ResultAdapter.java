package com.quavolix.crsdk.model;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

/**
 * What loadAd gives the page: the adapter to set on its list (the ad-mixing one when ads are on,
 * else the page's own).
 */
public class ResultAdapter {
    private BaseAdapter listAdapter;
    private RecyclerView.Adapter recyclerAdapter;

    public BaseAdapter getListAdapter() {
        return listAdapter;
    }

    public void setListAdapter(BaseAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    public RecyclerView.Adapter getRecyclerAdapter() {
        return recyclerAdapter;
    }

    public void setRecyclerAdapter(RecyclerView.Adapter recyclerAdapter) {
        this.recyclerAdapter = recyclerAdapter;
    }

    /**
     * The list adapter (the page's ListView adapter).
     */
    public BaseAdapter getAdapter() {
        return listAdapter;
    }
}
