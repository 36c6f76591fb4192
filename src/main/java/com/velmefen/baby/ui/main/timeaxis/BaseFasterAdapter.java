/*
 * Adapter base class that routes each BaseAdapter callback to a matching abstract data method, so
 * subclasses supply only the data and the views. It also keeps a pending flag that marks a load in
 * progress.
 */
package com.velmefen.baby.ui.main.timeaxis;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseFasterAdapter extends BaseAdapter{
	private boolean pending = false;// 加载中
	@Override
	public int getCount() {
		return getDataCount();
	}

	@Override
	public Object getItem(int position) {
		return getDataItem(position);
	}

	@Override
	public long getItemId(int position) {
		return getDataItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}
	
	public void resetAndNotify(){
		// Clears pending before redrawing, so one call both ends a load and refreshes the list.
		pending = false;
		notifyDataSetChanged();
	}

	public abstract int getDataCount();

	public abstract Object getDataItem(int position);

	public abstract long getDataItemId(int position);

	public abstract View getItemView(int position, View convertView,
			ViewGroup parent);	
	
	/**
     * 设置是否正在加载中
     * @param pending
     */
    public void setPending(boolean pending){
    	this.pending = pending;
    }
    
    public boolean getPending(){
    	return this.pending;
    }   
	
}
