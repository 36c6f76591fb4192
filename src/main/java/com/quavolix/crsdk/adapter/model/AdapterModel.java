/*
 * Holds one FeedsAdapter together with its data map, ListView and id, which AdapterManager uses as
 * the lookup key with the list view compared by reference.
 */
package com.quavolix.crsdk.adapter.model;

import android.widget.ListView;

import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.view.model.CRDataModel;

import java.util.TreeMap;

public class AdapterModel {
    public FeedsAdapter adapter;
    /**
     * AdapterManager stores here the same TreeMap it passes to the adapter, so changes through
     * either are seen by both.
     */
    public TreeMap<Integer, CRDataModel> dataMap;
    public ListView listView;
    /**
     * When built by AdapterManager this is the config's position id value.
     */
    public int id;
    public FeedsAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(FeedsAdapter adapter) {
        this.adapter = adapter;
    }

    public TreeMap<Integer, CRDataModel> getDataMap() {
        return dataMap;
    }

    public void setDataMap(TreeMap<Integer, CRDataModel> dataMap) {
        this.dataMap = dataMap;
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
