/*
 * Routes a share picked from a list. Sina gets a ShareWithEditViewController, stored in
 * ShareBeanFactory under a key, and ShareActivity is opened with that key so the screen can fetch
 * the controller. Every other platform is shared directly through SocialService.directShare, and
 * the callback is added to the controller that call returns.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;

import com.oblatia.framework.share.ShareBeanFactory;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.ui.ShareActivity;

/**
 * Shares what a share list picked: Sina through the screen that lets the user edit the text first,
 * the others directly.
 */
public class ShareListController {
    private static ShareListController instance;

    /**
     * Created lazily on first use; the lock stops two threads from each creating an instance.
     */
    public static synchronized ShareListController getInstance() {
        if (instance == null) {
            instance = new ShareListController();
        }
        return instance;
    }

    public static void doShare(Activity activity, ShareType shareType, BaseShareInfo shareInfo) {
        getInstance().share(activity, shareType, shareInfo, null);
    }

    public static void doShare(Activity activity, ShareType shareType, BaseShareInfo shareInfo, ShareResultCallback callback) {
        getInstance().share(activity, shareType, shareInfo, callback);
    }

    /**
     * @param callback may be null
     */
    public void share(Activity activity, ShareType shareType, BaseShareInfo shareInfo, ShareResultCallback callback) {
        if (shareType == ShareType.SINA) {
            SocialService.getInstance().prepare(activity);
            ShareWithEditViewController controller = new ShareWithEditViewController(shareType, shareInfo);
            controller.addShareResultCallback(callback);
            // The key is "share_edit_SINA", so a later Sina share replaces the controller stored
            // by an earlier one.
            String key = "share_edit_" + shareType.name();
            ShareBeanFactory.putBean(key, controller);
            ShareActivity.startShareActivity(activity, key);
            return;
        }
        ShareItemController controller = SocialService.getInstance().directShare(activity, shareType, shareInfo);
        // A null callback is ignored by addShareResultCallback, which is why the two-argument
        // doShare can pass null.
        controller.addShareResultCallback(callback);
    }
}
