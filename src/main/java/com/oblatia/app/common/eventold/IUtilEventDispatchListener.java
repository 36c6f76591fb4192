/*
 * Defines the callbacks that UtilEventDispatcher forwards to its single registered implementation.
 * They cover app and Activity lifecycle notices, events tagged by labels and integer codes, and
 * requests to show a skin or a community banner or to open a web view.
 */
package com.oblatia.app.common.eventold;

import android.app.Activity;
import android.content.Context;

import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.skin.SkinModel;
import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;

/**
 * An implementer receives these calls only after it is passed to UtilEventDispatcher.setListener;
 * before that, the dispatcher drops them.
 */
public interface IUtilEventDispatchListener {
    void onAppStart(Context context);

    void onActivityStateChanged(Activity activity, boolean flag);

    void onActivityStart(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityPause(Activity activity);

    /**
     * The dispatcher passes every argument through unchanged, so how checked and the position and
     * count values are read is up to the implementer.
     */
    void showSkin(Context context, SkinModel skinModel, boolean checked, int loadImagePosition, int accidence, int photoAccidence, OnNotifationListener notifationListener);

    void showCommunityBanner(Context context, CommunityBannerModel communityBanner, String label, OnNotifationListener notifationListener);

    void onLabelEvent(Context context, String label);

    void onLabelCodeEvent(Context context, String label, int code);

    void onCodeEvent(Context context, int code);

    /**
     * The OnWebViewListener is handed over as is, for the implementer to call back.
     */
    void openWebView(Context context, String url, String title, boolean isBabyInfor, OnWebViewListener webViewListener);

    void onAppStop(Context context);

    void onFlagChanged(Context context, boolean flag);

    void onSecondaryLabelEvent(Context context, String label);

    void onSecondaryCodeEvent(Context context, int code);

    void onAppPause(Context context);

    void onAppResume(Context context);

    void onCodeLabelEvent(Context context, int code, String label);

    void onAppDestroy(Context context);

    void onAppBackground(Context context);

    void onTwoCodeEvent(Context context, int firstCode, int secondCode);

    void onTertiaryCodeEvent(Context context, int code);

    void onQuaternaryCodeEvent(Context context, int code);

    void onTertiaryLabelEvent(Context context, String label);
}
