/*
 * Holds one FeedsRecyclerAdapter with its data map, RecyclerView, subId, id and a recorded value
 * type, and can drop map entries by item position. AdapterRecyclerManager matches entries on id,
 * subId and view reference.
 */
package com.quavolix.crsdk.adapter.model;

import android.support.v7.widget.RecyclerView;

import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.crsdk.view.model.CRDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RecyclerAdapterModel {
    public FeedsRecyclerAdapter adapter;
    public TreeMap<Integer, CRDataModel> dataMap;
    public RecyclerView recyclerView;
    //int value type
    public int valueType;
    // 支持同一个 RecyclerView 可以重复使用
    public int subId;
    public int id;

    public FeedsRecyclerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(FeedsRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public TreeMap<Integer, CRDataModel> getDataMap() {
        return dataMap;
    }

    /**
     * Matching keys are collected first and removed in a second loop, because removing from the
     * TreeMap while iterating its entry set would throw ConcurrentModificationException. For
     * example, entries keyed 3, 7 and 9 holding positions 2, 5 and 2 lose keys 3 and 9 for
     * position 2. Any exception is printed; if it happens during collection, nothing is removed.
     */
    public void removeItemsAtPosition(int position){
        try {
            List<Integer> keyList = new ArrayList<>();
            for (Map.Entry<Integer, CRDataModel> entry : dataMap.entrySet()) {
                CRDataModel crDataModel = entry.getValue();
                if(crDataModel.getModel().getPosition() == position){
                    keyList.add(entry.getKey());
                }
            }
            for (Integer key : keyList) {
                dataMap.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setDataMap(TreeMap<Integer, CRDataModel> dataMap) {
        this.dataMap = dataMap;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }
}
