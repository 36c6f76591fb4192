package com.velmefen.baby.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.velmefen.baby.R;
import com.velmefen.baby.common.app.GlobalJumpModel;
import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.found.data.FoundConstant;
import com.velmefen.baby.found.found.data.TodayBabyTipDo;
import com.velmefen.baby.found.found.ui.TodayBabyDetailActivity;
import com.velmefen.baby.user.manager.AccountManager;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.velmefen.baby.user.ui.my.myprofile.BindingPhoneActivity;
import com.velmefen.baby.user.ui.my.myprofile.NicknameActivity;
import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.velmefen.seeyou.message.ui.MyMsgActivity;
import com.velmefen.seeyou.ui.activity.community.event.ICommunityEventDispatchListener;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.listener.OnMsgCountListener;
import com.oblatia.framework.ui.listener.OnPhotoHDListener;
import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * Baby 对 ICommunityEventDispatchListener 的实现。
 * 通过 Dagger 注入依赖，处理社区事件分发（登录、页面跳转、消息数等）。
 */
public class CommunityJumpListener implements ICommunityEventDispatchListener {
    @Inject
    GlobalJumpManager globalJumpManager;
    @Inject
    AccountManager accountManager;
    @Inject
    MsgManager msgManager;
    @Inject
    AppConfigurationManager appConfigurationManager;

    @Inject
    public CommunityJumpListener() {
    }

    @Override
    public void jumpToLogin(Context context, boolean flag) {
        LoginActivity.launch();
    }

    @Override
    public void jumpToNickNameActivity(Context context) {
        Helper.startActivity(context, NicknameActivity.class);
    }

    @Override
    public void jumpToWebview(Context context, String url, String channelName, boolean fromNotify, final OnWebViewListener webViewListener) {
        WebViewActivity.enterActivity(context, url, null, true, true, true);
    }

    @Override
    public void jumpToWebviewOutside(Context context, String url) {
        context.startActivity(WebViewActivity.getIntentOutside(url));
    }

    @Override
    public void jumpToPersonActivity(Context context, int userId, int userLevel, String name, OnFollowListener onFollowListener) {
    }

    @Override
    public void jumpToMsgFragmentActivity(Context context, boolean flag) {
        if (accountManager.isLogin()) {
            Helper.startActivity(context, MyMsgActivity.class);
        } else {
            ToastUtils.showToast(context, R.string.no_login_tips);
            Helper.startActivity(context, LoginActivity.class);
        }
    }

    @Override
    public void jumpToBindPhone(Context context) {
        Helper.startActivity(context, BindingPhoneActivity.class);
    }

    @Override
    public void showMyPhoto(Activity activity, final RoundedImageView imageView, final int defaultImageRes, boolean flag, OnPhotoHDListener onPhotoHDListener) {
        String photoUrl = FileStoreProxy.getString("user_avatar_local_path");
        if (photoUrl == null) {
            photoUrl = "";
        }
        ImageLoader.getInstance().loadImageWithSize(activity, photoUrl, DeviceUtils.dp2px(activity, 56.0f), DeviceUtils.dp2px(activity, 56.0f), new ImageLoader.onCallBack() {
            @Override
            public void onExtend(Object... objects) {
            }

            @Override
            public void onFail(String errors, Object... objects) {
                if (defaultImageRes > 0) {
                    imageView.setCornerRadius(10.0f);
                    imageView.setOval(true);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageResource(defaultImageRes);
                }
            }

            @Override
            public void onProgress(int progress, int total) {
            }

            @Override
            public void onSuccess(ImageView view, Bitmap bitmap, String url, Object... objects) {
                imageView.setCornerRadius(10.0f);
                imageView.setOval(true);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void getMsgCount(Context context, int i, final OnMsgCountListener onMsgCountListener) {
        TaskManager.getInstance().submit("query-msg", new Runnable() {
            public void run() {
                int count = 0;
                List<BaseNotifyDO> list = msgManager.getNotifyList(accountManager.getAccount2().getUserId().longValue());
                int count2;
                if (list != null) {
                    count2 = 0;
                    for (BaseNotifyDO notify : list) {
                        if (!notify.getIs_read()) {
                            count2++;
                        } else {
                            count2 = count2;
                        }
                    }
                } else {
                    count2 = 0;
                }
                boolean newMsg = false;
                if (count2 > 0) {
                    count = count2;
                    newMsg = true;
                }
                onMsgCountListener.onMsgCountChanged(count, newMsg);
            }
        });
    }

    @Override
    public void handleBannerItemClick(Activity activity, CommunityBannerModel communityBannerModel, String str, OnNotifationListener onNotifationListener) {
        GlobalJumpModel globalJumpModel = new GlobalJumpModel();
        globalJumpModel.type = communityBannerModel.type;
        globalJumpModel.forumId = communityBannerModel.forum_id;
        globalJumpModel.topicId = communityBannerModel.topic_id;
        globalJumpModel.isInAddCircle = false;
        globalJumpModel.userId = communityBannerModel.user_id;
        globalJumpModel.skinId = communityBannerModel.skin_id;
        globalJumpModel.id = communityBannerModel.id;
        // 类型 37 取关键字，其它类型取 attr_text
        if (globalJumpModel.type == 37) {
            globalJumpModel.attrText = communityBannerModel.keyword;
        } else {
            globalJumpModel.attrText = communityBannerModel.attr_text;
        }
        globalJumpModel.attrId = communityBannerModel.attr_id;
        globalJumpModel.isFromPush = false;
        globalJumpModel.isInAddCircle = communityBannerModel.bInAddCircle;
        globalJumpModel.isFromCommunity = true;
        globalJumpModel.idText = String.valueOf(communityBannerModel.id);
        globalJumpModel.fromPage = "skin_boutique_fragment";
        globalJumpModel.url = communityBannerModel.url;
        globalJumpModel.init();
        Intent intent = globalJumpManager.getJumpIntent(activity, globalJumpModel, null);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    public void handleClickAD(Context context, CRModel cRModel) {
    }

    @Override
    public int getUserLevel(Context context) {
        return 0;
    }

    @Override
    public boolean getIsParseShuoshuoUrl(Context context) {
        return false;
    }

    @Override
    public void jumpToDynamicDetailActivity(Context context, int userId, int position, int fromType) {
    }

    @Override
    public void jumpToTipsDetailActivity(Context context, int tipId, String title, String content, String url, int userId, String screenName, List<String> images) {
        TongJi.onEvent("ckts");
        TodayBabyTipDo todayBabyTipDo = new TodayBabyTipDo();
        todayBabyTipDo.setId(tipId);
        todayBabyTipDo.setTitle(title);
        todayBabyTipDo.setCategory(content);
        todayBabyTipDo.setIntroduction(content);
        todayBabyTipDo.setUrl(url);
        todayBabyTipDo.setFavorite_tips(1);
        todayBabyTipDo.setUserId((long) userId);
        if (images != null && images.size() > 0) {
            todayBabyTipDo.setThumbnails(images.get(0));
        }
        TodayBabyDetailActivity.start(context, todayBabyTipDo, FoundConstant.TIPS_FROM_COMMUNITY);
    }

    @Override
    public void jumpToSetHospital(Context context) {
    }

    @Override
    public boolean getCanDelTopic(Context context) {
        return appConfigurationManager.isDelTopicStatus();
    }

    @Override
    public int getCanDelTopicTimes(Context context) {
        return appConfigurationManager.getDelTopicTimes();
    }

    @Override
    public boolean getCanDelReview(Context context) {
        return appConfigurationManager.isDelReviewStatus();
    }

    @Override
    public int getCanDelReviewTimes(Context context) {
        return appConfigurationManager.getDelReviewTimes();
    }

    @Override
    public boolean getShouldModeYqTransformCommunity(Context context) {
        return appConfigurationManager.isModeYqTransformCommunity();
    }

    @Override
    public int getPregnancyDays() {
        return 0;
    }

    @Override
    public boolean hasPregnancyTopicFeeds() {
        return false;
    }

    @Override
    public boolean getCanFollowupTopic(Context context) {
        return false;
    }

    @Override
    public boolean getHotReviewStatus(Context context) {
        return false;
    }

    @Override
    public int getHotReviewDefaultCount(Context context) {
        return 0;
    }

    @Override
    public boolean getShouldModeNotYqTransformCommunity(Context context) {
        return false;
    }

    @Override
    public boolean isHomeFeedsShowTime(Context context) {
        return false;
    }

    @Override
    public int getFeedsBottomContentType(Context context) {
        return 0;
    }

    @Override
    public boolean getTopicCacheHourTimeStatus(Context context) {
        return false;
    }

    @Override
    public int getTopicCacheHourTime(Context context) {
        return 0;
    }

    @Override
    public boolean isNeedGotoBindPhone(Activity activity) {
        return false;
    }

    @Override
    public boolean isNeedBindPhone(Activity activity) {
        return false;
    }

    @Override
    public String getCopyRightTail(Context context) {
        return null;
    }
}
