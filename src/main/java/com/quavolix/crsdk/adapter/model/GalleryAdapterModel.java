/*
 * Holds one ExGalleryAdapter with its data map, pager and id; AdapterGalleryManager finds an entry
 * by id and by the pager's identity.
 */
package com.quavolix.crsdk.adapter.model;

import com.quavolix.crsdk.adapter.ExGalleryAdapter;
import com.quavolix.crsdk.view.AutoScrollViewPager;
import com.quavolix.crsdk.view.model.CRDataModel;

import java.util.TreeMap;

public class GalleryAdapterModel {
    public ExGalleryAdapter adapter;
    /**
     * AdapterGalleryManager puts here the same TreeMap it hands to the adapter, and clears it in
     * place when reusing the entry.
     */
    public TreeMap<Integer, CRDataModel> dataMap;
    public AutoScrollViewPager pager;
    public int id;

    public ExGalleryAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ExGalleryAdapter adapter) {
        this.adapter = adapter;
    }

    public TreeMap<Integer, CRDataModel> getDataMap() {
        return dataMap;
    }

    public void setDataMap(TreeMap<Integer, CRDataModel> dataMap) {
        this.dataMap = dataMap;
    }

    public AutoScrollViewPager getPager() {
        return pager;
    }

    public void setPager(AutoScrollViewPager pager) {
        this.pager = pager;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
