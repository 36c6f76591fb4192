/*
 * Provides one process-wide forwarding point for the callbacks in IUtilEventDispatchListener. Code
 * that sends events calls the singleton's methods, and whichever implementation was last given to
 * setListener receives them. Until a listener is set, or after null is set, every call is a silent
 * no-op. Only the four Activity callbacks catch exceptions thrown by the listener; the other
 * methods let them reach the caller.
 */
package com.oblatia.app.common.eventold;

import android.app.Activity;
import android.content.Context;

import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.skin.SkinModel;
import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;

public class UtilEventDispatcher {
    private static UtilEventDispatcher instance;
    /**
     * Holds a single listener; there is no list of observers, so each call to setListener replaces
     * the previous one.
     */
    private IUtilEventDispatchListener listener;

    /**
     * Synchronized, so concurrent first calls cannot create two dispatchers with separate
     * listeners.
     */
    public static synchronized UtilEventDispatcher getInstance() {
        if (instance == null) {
            instance = new UtilEventDispatcher();
        }
        return instance;
    }

    /**
     * Passing null turns every forwarding method into a no-op, since each one checks the field
     * before calling it.
     */
    public void setListener(IUtilEventDispatchListener listener) {
        this.listener = listener;
    }

    /**
     * Like most methods below, this one forwards without a try block, so an exception from the
     * listener propagates to whoever raised the event.
     */
    public void onFlagChanged(Context context, boolean flag) {
        if (this.listener != null) {
            this.listener.onFlagChanged(context, flag);
        }
    }

    public void onAppStart(Context context) {
        if (this.listener != null) {
            this.listener.onAppStart(context);
        }
    }

    public void onLabelEvent(Context context, String label) {
        if (this.listener != null) {
            this.listener.onLabelEvent(context, label);
        }
    }

    public void onSecondaryLabelEvent(Context context, String label) {
        if (this.listener != null) {
            this.listener.onSecondaryLabelEvent(context, label);
        }
    }

    public void onAppStop(Context context) {
        if (this.listener != null) {
            this.listener.onAppStop(context);
        }
    }

    public void onActivityStateChanged(Activity activity, boolean flag) {
        // Activity lifecycle forwarding is wrapped so a failing listener only prints a stack trace
        // and does not break the caller's Activity callback.
        try {
            if (this.listener != null) {
                this.listener.onActivityStateChanged(activity, flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityStart(Activity activity) {
        try {
            if (this.listener != null) {
                this.listener.onActivityStart(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityStop(Activity activity) {
        try {
            if (this.listener != null) {
                this.listener.onActivityStop(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityPause(Activity activity) {
        try {
            if (this.listener != null) {
                this.listener.onActivityPause(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The skin request is forwarded argument for argument; with no listener set, nothing is shown
     * and notifationListener is never called.
     */
    public void showSkin(Context context, SkinModel skinModel, boolean checked, int loadImagePosition, int accidence, int photoAccidence, OnNotifationListener notifationListener) {
        if (this.listener != null) {
            this.listener.showSkin(context, skinModel, checked, loadImagePosition, accidence, photoAccidence, notifationListener);
        }
    }

    public void onCodeEvent(Context context, int code) {
        if (this.listener != null) {
            this.listener.onCodeEvent(context, code);
        }
    }

    /**
     * With no listener set the web view is not opened and webViewListener gets no callback.
     */
    public void openWebView(Context context, String url, String title, boolean isBabyInfor, OnWebViewListener webViewListener) {
        if (this.listener != null) {
            this.listener.openWebView(context, url, title, isBabyInfor, webViewListener);
        }
    }

    public void onLabelCodeEvent(Context context, String label, int code) {
        if (this.listener != null) {
            this.listener.onLabelCodeEvent(context, label, code);
        }
    }

    public void onSecondaryCodeEvent(Context context, int code) {
        if (this.listener != null) {
            this.listener.onSecondaryCodeEvent(context, code);
        }
    }

    public void onAppPause(Context context) {
        if (this.listener != null) {
            this.listener.onAppPause(context);
        }
    }

    /**
     * The banner request is handed over unchanged, label included; with no listener set,
     * notifationListener is not called.
     */
    public void showCommunityBanner(Context context, CommunityBannerModel communityBanner, String label, OnNotifationListener notifationListener) {
        if (this.listener != null) {
            this.listener.showCommunityBanner(context, communityBanner, label, notifationListener);
        }
    }

    public void onAppResume(Context context) {
        if (this.listener != null) {
            this.listener.onAppResume(context);
        }
    }

    public void onCodeLabelEvent(Context context, int code, String label) {
        if (this.listener != null) {
            this.listener.onCodeLabelEvent(context, code, label);
        }
    }

    public void onAppDestroy(Context context) {
        if (this.listener != null) {
            this.listener.onAppDestroy(context);
        }
    }

    public void onAppBackground(Context context) {
        if (this.listener != null) {
            this.listener.onAppBackground(context);
        }
    }

    /**
     * Both codes are handed over together in one call rather than as two separate code events.
     */
    public void onTwoCodeEvent(Context context, int firstCode, int secondCode) {
        if (this.listener != null) {
            this.listener.onTwoCodeEvent(context, firstCode, secondCode);
        }
    }

    public void onTertiaryCodeEvent(Context context, int code) {
        if (this.listener != null) {
            this.listener.onTertiaryCodeEvent(context, code);
        }
    }

    public void onQuaternaryCodeEvent(Context context, int code) {
        if (this.listener != null) {
            this.listener.onQuaternaryCodeEvent(context, code);
        }
    }

    public void onTertiaryLabelEvent(Context context, String label) {
        if (this.listener != null) {
            this.listener.onTertiaryLabelEvent(context, label);
        }
    }
}
