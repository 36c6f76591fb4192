/*
 * Callback contract that UtilEventDispatcher forwards each of its calls to, so the implementation
 * set as its listener decides how activity lifecycle, navigation, skin, tab, exit and banner
 * events are handled. Every method here has a same-named forwarding method in the dispatcher with
 * the same argument types.
 */
package com.velmefen.seeyou.ui.activity.event;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.skin.SkinModel;

/**
 * event's util about the activity
 */
public interface IUtilEventDispatchListener {
    public void onToggle(Context context,boolean fromSuperclass);
    public void onEnter(Context context);
    public void onLeave(Context context);

    /**
     * The dispatcher wraps only these four activity methods in try/catch, so an exception thrown
     * from any other method of an implementation reaches the dispatcher's caller.
     */
    public void onActivityVisibilityChanged(Activity activity, boolean isForeground);
    public void onActivityCreated(Activity activity);
    public void onActivityResumed(Activity activity);
    public void onActivityDestroyed(Activity activity);
    public void onSkinChange(final Context _activity, SkinModel cacheModel, final boolean setBg, final int paramInt1, final int paramInt2, final int paramInt3, final OnNotifationListener notifyListener);
    public void onOpenUrl(Context fromContext, String toUrl);
    public void onOpenPage(Context fromContext, String redirect, int index);
    /**
     * The dispatcher passes its own title argument into this host parameter.
     */
    public void onOpenWebView(Context fromContext, String url, String host,boolean isLogin,final OnWebViewListener l);
    /**
     * 进入社区
     */
    public void onCommunityOpen(Context fromContext, String url);
    /**
     * 主框架 切换按钮
     */
    public void onTabSelected(Context fromContext, int index);
    /**
     * 主框架 再次点击 按钮
     * @param fromContext
     * @param index
     */
    public void onTabReselected(Context fromContext, int index);
    /**
     * 主框架 退出应用
     * @param fromContext
     */
    public void onExit(Context fromContext);
    /**
     * 跳转到社区 点击banner
     * @param fromContext
     */
    public void onBannerClick(Context fromContext, CommunityBannerModel bannerModel, String position, OnNotifationListener notificationListener);
}
