/*
 * Callbacks for a forum refresh and for changes in its loading state.
 */
package com.velmefen.seeyou.ui.activity.community.listener;

public interface ICircleListener {

    //圈子刷新
    public void onCircleRefresh();

    //加载中
    public void onLoadingChanged(boolean isLoading);
}
