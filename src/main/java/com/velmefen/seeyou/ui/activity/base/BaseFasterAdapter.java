/*
 * Base list adapter that forwards getCount, getItem, getItemId and getView to abstract
 * counterparts and keeps a refreshing flag.
 */
package com.velmefen.seeyou.ui.activity.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 该类主要是判断正在刷新数据状态
 */
public abstract class BaseFasterAdapter extends BaseAdapter {
	private boolean refreshing = false;

	public abstract int getDataCount();

	public abstract View getItemView(int position, View contentView, ViewGroup parent);

	public abstract long getItemIdAt(int position);

	public abstract Object getItemAt(int position);

	@Override
	public int getCount() {
		return getDataCount();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return getItemIdAt(position);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		return getItemView(position, contentView, parent);
	}

	/**
	 * 重置刷新状态
	 */
	public void resetRefreshing() {
		// Unlike setRefreshing, this also calls notifyDataSetChanged, so attached lists redraw
		// after the flag clears.
		refreshing = false;
		this.notifyDataSetChanged();
	}

	/**
	 * 设置该Adapter的刷新状态
	 */
	public void setRefreshing(boolean b) {
		refreshing = b;
	}

	/**
	 * 返回该Adapter的刷新状态
	 */
	public boolean isRefreshing() {
		return refreshing;
	}
}
