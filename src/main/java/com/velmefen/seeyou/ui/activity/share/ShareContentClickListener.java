/*
 * Handles a tap in the URL share dialog from showUrlShareDialog. It sets the controller's share
 * type, logs an analytics event, and builds content and description for the chosen platform from
 * the post text, an optional override and the topic title. Empty results fall back to a fixed
 * placeholder text before dispatchShare runs. Exceptions are printed and swallowed.
 */
package com.velmefen.seeyou.ui.activity.share;

import android.content.DialogInterface;

import com.velmefen.seeyou.util.R;
import com.oblatia.app.common.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 帖子分享内容选择
 */
class ShareContentClickListener implements DialogInterface.OnClickListener {
    final ShareController shareController;
    final String contentOverride;
    final String defaultContent;
    final boolean isOwnPost;
    final String topicTitle;

    /**
     * @param shareController 分享管理类
     * @param contentOverride 覆盖的内容
     * @param defaultContent  默认的内容
     * @param isOwnPost       是否是本人发送的帖子
     * @param topicTitle      话题
     */
    ShareContentClickListener(ShareController shareController, String contentOverride, String defaultContent, boolean isOwnPost, String topicTitle) {
        this.shareController = shareController;
        this.contentOverride = contentOverride;
        this.defaultContent = defaultContent;
        this.isOwnPost = isOwnPost;
        this.topicTitle = topicTitle;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            shareController.shareType = which;
            /** 判断微信和朋友圈的标题文案 **/
            switch (shareController.shareType) {
                // -111, WeChat friends: content is a sentence naming the topic and the app name
                // from resources; the override is ignored here.
                case -111:
                    MobclickAgent.onEvent(shareController.activity, "ss-wxfx");
                    shareController.content = "分享“" + topicTitle + "”的" + shareController.activity.getResources().getString(R.string.app_name) + "动态";
                    shareController.description = defaultContent;
                    break;
                // For -100, QQ Zone (1) and Weibo (2), content is the override when
                // StringUtil.isNull says it is non-empty, and the default text otherwise.
                case -100:
                    MobclickAgent.onEvent(shareController.activity, "ss-pyqfx");
                    shareController.content = StringUtil.isNull(contentOverride) ? defaultContent : contentOverride;
					shareController.description = defaultContent;
                    break;
                case 1:
                    MobclickAgent.onEvent(shareController.activity, "ss-kjfx");
                    shareController.content = StringUtil.isNull(contentOverride) ? defaultContent : contentOverride;
                    shareController.description = defaultContent;
                    break;
                case 2:
                    MobclickAgent.onEvent(shareController.activity, "ss-wbfx");
                    shareController.content = StringUtil.isNull(contentOverride) ? defaultContent : contentOverride;
					// The Weibo description depends on isOwnPost: the user's own post is phrased
					// in the first person, while anyone else's names the topic. Both forms embed
					// the app name and quote the default text.
					shareController.description = isOwnPost ? "分享了我在" + shareController.activity.getResources().getString(R.string.app_name)
                            + "发布的动态：“" + defaultContent + "”" :
                            "分享了“" + topicTitle + "”在" + shareController.activity.getResources().getString(R.string.app_name)
                                    + "发布的动态: “" + defaultContent + "”";
                    break;
            }
            // These fallbacks run for every code, including unknown ones that left fields from an
            // earlier share. Only null or empty values are replaced.
            if (StringUtil.isNull(shareController.content)) {
                shareController.content = "分享图片";
            }
            if (StringUtil.isNull(shareController.description)) {
                shareController.description = "分享图片";
            }
            shareController.dispatchShare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
