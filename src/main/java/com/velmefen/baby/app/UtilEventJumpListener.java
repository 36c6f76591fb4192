/*
 * Receives app and activity events from the shared util-event dispatcher and turns a few of them
 * into navigation or badge updates; the other callbacks have empty bodies. Dagger injects
 * msgController, which activity foreground changes use to refresh the message badge. The
 * navigating callbacks open the message list, the home path of MainActivity, the login screen, a
 * web page or a topic detail.
 */
package com.velmefen.baby.app;

import android.app.Activity;
import android.content.Context;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.message.MsgController;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.velmefen.seeyou.message.ui.MyMsgActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.eventold.IUtilEventDispatchListener;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.skin.SkinModel;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Handles navigation requested through util events.
 */
@Singleton
public class UtilEventJumpListener implements IUtilEventDispatchListener {
    @Inject
    MsgController msgController;
    @Inject
    UtilEventJumpListener(){}

    @Override
    public void onLabelEvent(final Context context, String link) {
    }

    @Override
    public void onSecondaryLabelEvent(Context context, String link) {
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    /**
     * The cast assumes every reporting activity extends PeriodBaseActivity; any other activity
     * type throws ClassCastException here.
     */
    @Override
    public void onActivityStateChanged(Activity activity, boolean isForeground) {
        msgController.refreshMsgBadge((PeriodBaseActivity) activity,isForeground);
    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onAppStart(Context context) {
        // Each app start opens the message list with the context the dispatcher passes.
        Helper.startActivity(context, MyMsgActivity.class);
    }

    @Override
    public void onAppStop(Context context) {
        // Each app stop starts MainActivity on the "/home" path.
        MainActivity.start( context, "/home");
    }

    @Override
    public void onAppResume(Context context) {

    }

    @Override
    public void onAppPause(Context context) {

    }

    @Override
    public void onAppDestroy(Context context) {
    }

    @Override
    public void onAppBackground(Context context) {

    }

    @Override
    public void onCodeEvent(Context context, int code) {
    }

    @Override
    public void onSecondaryCodeEvent(Context context, int code) {

    }

    @Override
    public void onTertiaryCodeEvent(Context context, int code) {
    }

    @Override
    public void onTertiaryLabelEvent(Context context, String link) {
    }

    @Override
    public void onQuaternaryCodeEvent(Context context, int mark) {
    }

    @Override
    public void onFlagChanged(Context context, boolean isLogin) {
        // Launches login whatever value isLogin holds; the context is not passed on.
        LoginActivity.launch();
    }

    @Override
    public void onTwoCodeEvent(Context context, int id, int type) {
    }

    @Override
    public void showSkin(Context context, SkinModel skinModel,
                         boolean isFromTool, int trimapId, int skinId, int type,
                         OnNotifationListener listener) {
    }

    @Override
    public void showCommunityBanner(Context context,
                                    CommunityBannerModel communityBannerModel, String tag,
                                    OnNotifationListener listener) {
    }

    @Override
    public void onCodeLabelEvent(final Context context, int belong, String link) {
    }

    @Override
    public void openWebView(Context context, String url, String title, boolean hideTopBar, OnWebViewListener webViewListener) {
        // Only context and url are forwarded. The title argument is replaced by null, and
        // hideTopBar and webViewListener are not passed, so the boolean flags are fixed.
        WebViewActivity.enterActivity(context, url, null, true, false, true);
    }

	//自定义消息跳转
    @Override
    public void onLabelCodeEvent(final Context context, String link, int code) {
        // Passes link straight to TopicDetailActivity with a null finish listener; code is not
        // forwarded.
        TopicDetailActivity.openWithFinishListener(context, link, null);
    }

}
