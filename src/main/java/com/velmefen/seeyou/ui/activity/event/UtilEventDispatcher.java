/*
 * Process-wide relay that forwards UI and activity events to one replaceable
 * IUtilEventDispatchListener. Callers obtain it with getInstance, and the handling side installs
 * itself with setListener; until then, or after null is set, every forwarding method does nothing.
 * Arguments pass through unchanged, and only the four activity lifecycle forwarders catch and
 * print exceptions thrown by the listener.
 */
package com.velmefen.seeyou.ui.activity.event;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.skin.SkinModel;

/**
 * 事件分发
 */
public class UtilEventDispatcher {
    /**
     * Created on the first getInstance call; that method is synchronized, so concurrent first
     * calls share one instance.
     */
    private static UtilEventDispatcher instance;

    /**
     * 事件分发给谁，由listener 决定
     */
    private IUtilEventDispatchListener listener;

    public static synchronized UtilEventDispatcher getInstance() {
        if(instance==null) {
            instance = new UtilEventDispatcher();
        }
        return instance;
    }

    public void setListener(IUtilEventDispatchListener listener) {
        // Only one listener is held; a new call replaces the previous listener rather than adding
        // to it, and null turns all forwarding off.
        this.listener = listener;
    }


    public void onToggle(Context context,boolean fromSuperclass){
        // The null check turns events sent before setListener into silent no-ops instead of a
        // NullPointerException.
        if(listener!=null)	{
            listener.onToggle(context,fromSuperclass);
        }
    }

    public void onEnter(Context context){
        if(listener!=null)	{
            listener.onEnter(context);
        }
    }

    public void onOpenUrl(final Context fromContext, final String toUrl) {
        if(listener!=null) {
            listener.onOpenUrl(fromContext, toUrl);
        }
    }

    public void onCommunityOpen(final Context fromContext, final String url) {
        if(listener!=null) {
            listener.onCommunityOpen(fromContext, url);
        }
    }

    public void onLeave(Context context){
        if(listener!=null)	{
            listener.onLeave(context);
        }
    }

    public void onActivityVisibilityChanged(Activity activity, boolean isForeground) {
        // A listener exception here is printed instead of propagating to the caller.
        try {
            if(listener != null) {
                listener.onActivityVisibilityChanged(activity, isForeground);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityCreated(Activity activity) {
        try {
            if(listener != null) {
                listener.onActivityCreated(activity);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResumed(Activity activity) {
        try {
            if(listener != null) {
                listener.onActivityResumed(activity);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityDestroyed(Activity activity) {
        try {
            if(listener != null) {
                listener.onActivityDestroyed(activity);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置皮肤
     */
    public void onSkinChange(final Context _activity, SkinModel cacheModel,final boolean setBg,final int paramInt1,final int paramInt2,final int paramInt3,final OnNotifationListener notifyListener){
        if(listener!=null){
            listener.onSkinChange(_activity, cacheModel,setBg, paramInt1, paramInt2, paramInt3, notifyListener);
        }
    }

    public void onTabSelected(Context fromContext, int index) {
        if(listener!=null) {
            listener.onTabSelected(fromContext, index);
        }
    }

    /**
     * The title argument lands in the listener's host parameter.
     */
    public void onOpenWebView(Context _activity, String url,String title,boolean isLogin,final OnWebViewListener l) {
        if(listener!=null) {
            listener.onOpenWebView(_activity, url, title, isLogin, l);
        }
    }

    public void onOpenPage(Context fromContext, String redirect, int index) {
        if(listener!=null) {
            listener.onOpenPage(fromContext, redirect, index);
        }
    }

    public void onTabReselected(Context fromContext, int index) {
        if(listener!=null) {
            listener.onTabReselected(fromContext,index);
        }
    }

    public void onExit(Context fromContext) {
        if(listener!=null) {
            listener.onExit(fromContext);
        }
    }

    public void onBannerClick(Context fromContext, CommunityBannerModel bannerModel, String position, OnNotifationListener listener) {
        // The parameter named listener shadows the field, so this.listener is the dispatch target
        // and the parameter is the notification callback handed on to it.
        if(this.listener!=null) {
            this.listener.onBannerClick(fromContext, bannerModel, position, listener);
        }
    }
}
