package com.velmefen.seeyou.ui.listener;

import android.widget.AbsListView;

/**
 * 列表滚动监听
 */
public class OnListViewScrollListener implements AbsListView.OnScrollListener {
	/**
	 * May be null; both callbacks then do nothing, so any wrapped listener is allowed.
	 */
	private AbsListView.OnScrollListener listener = null;

	public OnListViewScrollListener(AbsListView.OnScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (listener != null) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (listener != null) {
			listener.onScrollStateChanged(view, scrollState);
		}
	}
}
