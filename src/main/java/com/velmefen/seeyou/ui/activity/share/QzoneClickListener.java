/*
 * Handles a tap in the post share dialog from showPostShareDialog. It stores the tapped type code
 * on the controller, logs an analytics event, fills the controller's url, content, description and
 * image for that platform, and then calls dispatchShare. In each case a post URL that is null or
 * empty falls back to the default home URL, and a missing image falls back to an app-specific
 * default. Exceptions are printed and swallowed, so a failure ends the tap without sharing.
 */
package com.velmefen.seeyou.ui.activity.share;

import android.content.DialogInterface;

import com.oblatia.app.common.util.StringUtil;
import com.velmefen.supportlib.BeanManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 帖子分享默认
 */
   class QzoneClickListener implements DialogInterface.OnClickListener {
    final ShareController shareController;
    /**
     * The post link, passed in as showPostShareDialog's title argument; it is copied into the
     * controller on each tap.
     */
    final String url;
    final String description;
    final String imageUrl;

    QzoneClickListener(ShareController shareController, String url,
                       String description, String imageUrl) {
        this.shareController = shareController;
        this.url = url;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            shareController.shareType = which;
            switch (shareController.shareType) {
                // -111, WeChat friends: content becomes the app-specific title from getShareTitle,
                // and description becomes the post text.
                case -111:
                    MobclickAgent.onEvent(shareController.activity, "qzxq-wxhy");
                    shareController.url = url;
                    if (StringUtil.isNull(shareController.url)) {
                        shareController.url = "http://home.example/";
                    }
                    shareController.content = ShareController.getShareTitle();
                    shareController.description = description;
                    // Only a null image URL falls back to the default; an empty string is kept as
                    // the image URL.
                    if (imageUrl != null) {
                        shareController.imageUrl = imageUrl;
                    } else {
                        shareController.imageUrl = ShareController.getShareImageUrl();
                    }
                    break;
                // -100, WeChat Moments: content and description are both the post text.
                case -100:
                    MobclickAgent.onEvent(shareController.activity, "qzxq-wxpyq");
                    shareController.url = url;
                    if (StringUtil.isNull(shareController.url)) {
                        shareController.url = "http://home.example/";
                    }
                    shareController.content = description;
                    shareController.description = description;
                    if (imageUrl != null) {
                        shareController.imageUrl = imageUrl;
                    } else {
                        shareController.imageUrl = ShareController.getShareImageUrl();
                    }
                    break;
                // 1, QQ Zone: fills the same fields as the WeChat friends case.
                case 1:
                    MobclickAgent.onEvent(shareController.activity, "qzxq-qqkj");
                    shareController.url = url;
                    if (StringUtil.isNull(shareController.url)) {
                        shareController.url = "http://home.example/";
                    }
                    shareController.content = ShareController.getShareTitle();
                    shareController.description = description;
                    if (imageUrl != null) {
                        shareController.imageUrl = imageUrl;
                    } else {
                        shareController.imageUrl = ShareController.getShareImageUrl();
                    }
                    break;
                // 2, Sina Weibo: the description quotes the post text and adds a mention suffix
                // chosen by app id. The share URL is appended last, which is why url is set first.
                case 2:
                    MobclickAgent.onEvent(shareController.activity, "qzxq-xlwb");

                    shareController.url = url;
                    if (StringUtil.isNull(shareController.url)) {
                        shareController.url = "http://home.example/";
                    }
                    shareController.content = ShareController.getShareTitle();
                    // App ids 0, 4 and 5 each get their own suffix. Any other id gets the same
                    // mention as id 0, but with a space before it.
                    if (BeanManager.getInstance().getAppId().equals("0")) {
                        shareController.description ="发现一个非常有意思的话题“" + description
                                + "”@悦伴" + shareController.url;
                    } else if (BeanManager.getInstance().getAppId().equals("4")) {
                        shareController.description ="发现一个非常有意思的话题“" + description
                                + "”@悦伴瘦身" + shareController.url;
                    } else if (BeanManager.getInstance().getAppId().equals("5")) {
                        shareController.description ="发现一个非常有意思的话题“" + description
                                + "”@悦伴育儿" + shareController.url;
                    } else {
                        shareController.description = "发现一个非常有意思的话题“" + description
                                + "” @悦伴" + shareController.url;
                    }
                    if (imageUrl != null) {
                        shareController.imageUrl = imageUrl;
                    } else {
                        // Weibo falls back to getShareDefaultImage, while the other cases use
                        // getShareImageUrl.
                        shareController.imageUrl = ShareController.getShareDefaultImage();
                    }
                    break;
                // Unknown codes change no fields, but dispatchShare still runs on whatever the
                // controller already held.
                default:
                    break;
            }
            shareController.dispatchShare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
