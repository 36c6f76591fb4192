/*
 * Builds the option list for a topic detail action bar and the share payload for a topic. The
 * static helpers pick a share title, icon URL and image URL from the platform app id held by the
 * util saver. buildShareInfo then combines these with the topic's title, share URL and first image
 * according to the chosen ShareType. Each call reads the app id again rather than keeping it.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailAction;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActionParams;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityShareController {
    private static CommunityShareController instance;

    private CommunityShareController() {
    }

    public static CommunityShareController getInstance() {

        if (instance == null) {
            synchronized (CommunityShareController.class) {
                if (instance == null) {
                    instance = new CommunityShareController();
                }
            }
        }
        return instance;
    }

    /**
     * 设置动作条数据
     */
    public List<TopicDetailAction> buildActions(TopicDetailActionParams topicDetailActionParams) {
        // Actions are added in a fixed order: follow state when shown, collect state, jump when
        // shown, newest-reply state, report, then delete state when shown. Each toggle adds the
        // opposite action when its flag is already set; for example, isFollowed true yields
        // NOT_FOLLOW.
        List<TopicDetailAction> actions = new ArrayList<TopicDetailAction>();
        if (topicDetailActionParams.showFollow) {
            actions.add(topicDetailActionParams.isFollowed ? TopicDetailAction.NOT_FOLLOW : TopicDetailAction.FOLLOW);
        }
        actions.add(topicDetailActionParams.isCollected ? TopicDetailAction.NOT_COLLECT : TopicDetailAction.COLLECT);
        if (topicDetailActionParams.showJump) {
            actions.add(TopicDetailAction.JUMP);
        }
        actions.add(topicDetailActionParams.isNewestReplySelected ? TopicDetailAction.NEWEST_REPLEY_SELECTED : TopicDetailAction.NEWEST_REPLEY);
        actions.add(TopicDetailAction.REPORT);
        if (topicDetailActionParams.showDelete) {
            actions.add(topicDetailActionParams.canDelete ? TopicDetailAction.DELETE_TOPIC : TopicDetailAction.ALREADY_DELETE_TOPIC);
        }
        return actions;
    }

    /**
     * App ids "0" and "1", and any id not listed below, keep the default title. Ids "8", "4", "5",
     * "7" and "2" each map to their own title.
     */
    public static String getShareTitle() {
        String title = "示例应用";
        if (!BeanManager.getUtilSaver().getPlatFormAppId().equals("0") && !BeanManager.getUtilSaver().getPlatFormAppId().equals("1")) {
            if(BeanManager.getUtilSaver().getPlatFormAppId().equals("8")){
                title = "示例应用二";
            }else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("4")) {
                title = "示例应用三";
            } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("5")) {
                title = "示例应用四";
            } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("7")) {
                title = "示例应用五";
            } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("2")) {
                title = "示例应用六";
            }
        } else {
            title = "示例应用";
        }
        return title;
    }

    /**
     * Ids "0" and "1" get the default icon, and "2" and "8" share one icon. Ids "4", "5" and "7"
     * each get their own icon, and any other id keeps the default.
     */
    public static String getShareIcon() {
        String iconUrl = "http://sc.app.example/my.png";
        if (BeanManager.getUtilSaver().getPlatFormAppId().equals("0")) {
            iconUrl = "http://sc.app.example/my.png";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("1")) {
            iconUrl = "http://sc.app.example/my.png";
        } else if (!BeanManager.getUtilSaver().getPlatFormAppId().equals("2") && !BeanManager.getUtilSaver().getPlatFormAppId().equals("8")) {
            if (BeanManager.getUtilSaver().getPlatFormAppId().equals("4")) {
                iconUrl = "http://sc.app.example/slim.png";
            } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("5")) {
                iconUrl = "http://sc.app.example/forum/data/56dd367993eff_96_96.png";
            } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("7")) {
                iconUrl = "http://www.shop.example/img/shop-logo.png";
            }
        } else {
            iconUrl = "http://sc.app.example/share/yunqi_icon.png";
        }

        return iconUrl;
    }

    /**
     * Ids "0", "1" and "4", and any unlisted id, use the default image. Ids "2" and "8" share one
     * image, and "5" and "7" each have their own.
     */
    public static String getShareImage() {
        String shareImage = "http://static.app.example/img/weibo_5.0_b.jpg";
        if (!BeanManager.getUtilSaver().getPlatFormAppId().equals("0") && !BeanManager.getUtilSaver().getPlatFormAppId().equals("1")) {
            if (!BeanManager.getUtilSaver().getPlatFormAppId().equals("2") && !BeanManager.getUtilSaver().getPlatFormAppId().equals("8")) {
                if (BeanManager.getUtilSaver().getPlatFormAppId().equals("4")) {
                    shareImage = "http://static.app.example/img/weibo_5.0_b.jpg";
                } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("5")) {
                    shareImage = "http://view.app.example/h5/img/baby_share.jpg";
                } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("7")) {
                    shareImage = "http://www.shop.example/img/shop-logo.png";
                }
            } else {
                shareImage = "http://static.app.example/weibo_yunqi_2.0.png";
            }
        } else {
            shareImage = "http://static.app.example/img/weibo_5.0_b.jpg";
        }

        return shareImage;
    }

    public BaseShareInfo buildShareInfo(TopicModel topicModel, ShareType shareType) {
        BaseShareInfo shareInfo = new BaseShareInfo();
        String content = topicModel.title;
        String imageUrl = "";
        shareInfo.setPatchTextFrom(false);
        shareInfo.setTitle(getShareTitle());
        // An empty share URL falls back to a fixed site URL, so the payload always has a link.
        shareInfo.setUrl(StringUtils.isEmpty(topicModel.share_url) ? "http://shop.example/" : topicModel.share_url);
        shareInfo.setContent(topicModel.title);
        // The first topic image, when present, is used in place of every platform default.
        if (topicModel.images != null && topicModel.images.size() > 0) {
            imageUrl = topicModel.images.get(0);
        }
        // WX_CIRCLES replaces the title with the topic title and then falls through to the friend
        // and QQ cases, which only fill a missing image with the share icon. SINA builds a
        // sentence around the topic title, ending in an @ mention chosen by app id, and fills a
        // missing image with the share image. Any other type keeps the default content and may end
        // up with no image.
        switch (shareType) {
            case WX_CIRCLES://朋友圈
                shareInfo.setTitle(topicModel.title);
            case WX_FRIENDS://好友
            case QQ_FRIENDS://qq好友
            case QQ_ZONE://qq空间
                if (StringUtils.isEmpty(imageUrl)) {
                    imageUrl = getShareIcon();
                }
                break;
            case SINA://新浪微博
                if (BeanManager.getUtilSaver().getPlatFormAppId().equals("1")) {
                    content = "发现一个非常有意思的话题“" + topicModel.title + "”@示例";
                } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("4")) {
                    content = "发现一个非常有意思的话题“" + topicModel.title + "”@示例应用三";
                } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("5")) {
                    content = "发现一个非常有意思的话题“" + topicModel.title + "”@示例应用四";
                } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("7")) {
                    content = "发现一个非常有意思的话题“" + topicModel.title + "”@示例应用五";
                } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals("2") || BeanManager.getUtilSaver().getPlatFormAppId().equals("8")) {
                    content = "发现一个非常有意思的话题“" + topicModel.title + "”@示例应用六";
                } else {
                    content = "发现一个非常有意思的话题“" + topicModel.title + "” @示例";
                }
                if (StringUtils.isEmpty(imageUrl)) {
                    imageUrl = getShareImage();
                }
                break;
        }
        // This overwrites the earlier setContent. The value still equals the topic title unless
        // the SINA branch changed it.
        shareInfo.setContent(content);
        // Media info is attached only when some image URL was found, so a topic without images
        // shared through another type carries text alone.
        if (!StringUtils.isEmpty(imageUrl)) {
            ShareImage shareImage = new ShareImage();
            shareImage.setImageUrl(imageUrl);
            shareInfo.setShareMediaInfo(shareImage);
        }
        return shareInfo;
    }

}
