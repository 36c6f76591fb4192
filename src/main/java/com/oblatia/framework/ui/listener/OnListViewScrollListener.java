/*
 * Relays a list view's scroll events to an optional wrapped listener, pauses image loading for a
 * page tag while scrolling and resumes it when scrolling stops, and reports reaching the bottom
 * once the list comes to rest. Which parts act depends on the constructor used and on whether
 * setTag was called.
 */
package com.oblatia.framework.ui.listener;

import android.content.Context;
import android.widget.AbsListView;

import com.oblatia.sdk.common.image.ImageLoader;

/**
 * 列表滚动监听
 */
public class OnListViewScrollListener implements AbsListView.OnScrollListener {
	/**
	 * May be null; both callbacks then do nothing, so any wrapped listener is allowed.
	 */
	private AbsListView.OnScrollListener listener = null;

	/**
	 * Leaves context null, so image pausing never runs for this instance even after setTag.
	 */
	public OnListViewScrollListener(AbsListView.OnScrollListener listener) {
		this.listener = listener;
	}

	private Context context;
	private OnBottomListner bottomListener;
	/**
	 * 页面的图片请求标签：滚动时暂停、停下时恢复这个标签的图片加载；为 null 时不管图片加载
	 */
	private Object tag;

	public OnListViewScrollListener(Context context, AbsListView.OnScrollListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public OnListViewScrollListener(Context context, OnBottomListner bottomListener) {
		this.context = context;
		this.bottomListener = bottomListener;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * 滚到列表底部
	 */
	public interface OnBottomListner {
		void onScrollToBottom();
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
		if (context != null && tag != null) {
			if (scrollState == SCROLL_STATE_IDLE) {
				ImageLoader.getInstance().resume(context, tag);
			} else {
				ImageLoader.getInstance().pause(context, tag);
			}
		}
		// With 20 items, a last visible position of 19 fires the callback; an empty list never
		// does.
		if (bottomListener != null && scrollState == SCROLL_STATE_IDLE
				&& view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
			bottomListener.onScrollToBottom();
		}
	}
}
