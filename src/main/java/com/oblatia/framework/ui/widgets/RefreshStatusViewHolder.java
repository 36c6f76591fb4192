/*
 * Groups a pull-to-refresh view, a loading view and a footer so one call can set all three states,
 * and a null argument leaves that view as it is. Only the refresh view's states are interpreted
 * here: hidden removes it from layout, loading shows it refreshing, and failed or any other value
 * shows it and ends refreshing. The loading and footer values are passed unchanged to each view's
 * setStatus.
 */
package com.oblatia.framework.ui.widgets;

import android.view.View;

import com.oblatia.framework.ui.views.FootView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;

/**
 * 刷新等状态的视图展示
 */
public class RefreshStatusViewHolder {
	/**
	 * 状态常量
	 */
	public static final int STATUS_HIDDEN = 0;
	public static final int STATUS_LOADING = 1;
	public static final int STATUS_FAILED = 2;

	/**
	 * 加载进度条
	 */
	private LoadingView mLoadingView;
	/**
	 * 列表底部视图
	 */
	private FootView mFootView;
	/**
	 * 下拉操作控件
	 */
	private PullToRefreshBase mRefreshView;

	/**
	 * 初始化操作
	 *
	 * @param refreshView
	 * @param loadingView
	 * @param footView
	 */
	public RefreshStatusViewHolder(PullToRefreshBase refreshView, LoadingView loadingView, FootView footView) {
		mLoadingView = loadingView;
		mFootView = footView;
		mRefreshView = refreshView;
	}

	/**
	 * 更新状态
	 *
	 * @param refreshStatus
	 * @param loadingStatus
	 * @param footStatus
	 */
	public void updateStatus(Integer refreshStatus, Integer loadingStatus, Integer footStatus) {

		if (refreshStatus != null) {
			switch (refreshStatus) {
				case STATUS_HIDDEN:
					mRefreshView.setVisibility(View.GONE);
					break;
				case STATUS_LOADING:
					mRefreshView.setVisibility(View.VISIBLE);
					mRefreshView.setRefreshing(true);
					break;
				case STATUS_FAILED:
				default:
					mRefreshView.setVisibility(View.VISIBLE);
					mRefreshView.onRefreshComplete();
					break;
			}
		}
		if (loadingStatus != null) {
			mLoadingView.setStatus(loadingStatus);
		}
		if (footStatus != null) {
			mFootView.setStatus(footStatus);
		}
	}
}
