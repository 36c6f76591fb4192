/*
 * Holds one piece of share content in fields, offers it to a user through a bottom-sheet dialog of
 * platform targets, and sends it through the social service kept by the ShareLoginController
 * singleton. A dialog click or a direct share() call sets shareType, and dispatchShare then picks
 * a branch for that code. The -111 and -100 codes go to WeChat friend or Moments, 2 goes to Sina
 * Weibo, and 1 opens ShareActivity. The content fields must be filled before dispatchShare runs,
 * because every branch reads them rather than taking arguments. When the Sina branch finds no
 * authorization, it starts authorization; onAuthorized then binds the token on the server and
 * calls dispatchShare again with the same fields. The build* methods turn the parallel icon, type
 * and title arrays into ShareModel lists for the dialog rows.
 */
package com.velmefen.seeyou.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velmefen.seeyou.ui.activity.share.IShareLoginListener;
import com.velmefen.seeyou.ui.activity.share.ShareActivity;
import com.velmefen.seeyou.ui.activity.share.ShareHttpHelper;
import com.velmefen.seeyou.ui.activity.share.ShareLoginController;
import com.velmefen.seeyou.ui.dialog.bottom.ShareBaseDialog;
import com.velmefen.seeyou.util_seeyou.openapi.Token;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.R;
import com.oblatia.app.common.eventold.UtilEventDispatcher;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.biz.common.ShareEvent;
import com.oblatia.framework.biz.util.BitmapUtil;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.biz.util.qiniu.QiniuController;
import com.velmefen.seeyou.util.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享页统一控制类
 * <p/>
 * 分享时调用{@link #share(Activity, int, String, String, String, String, String)} 方法
 * <p/>
 * 分享后统一处理授权，并调用
 * {@link #dispatchShare()}
 */
public class ShareController implements IShareLoginListener {

    // 分享内容标题
    String shareTitle;
    /**
     * Body text of the post. It goes to setShareContent for WeChat and Sina, and some click
     * handlers overwrite it with platform-specific wording.
     */
    String shareDescription;
    /**
     * Passed as the title of WeChat and Sina posts (setTitle(shareContent)). shareTitle only
     * reaches ShareActivity on the code 1 path.
     */
    String shareContent;
    // 分享链接地址
    String shareUrl;
    /**
     * Remote image address, or empty. The WeChat link path uses the bundled icon when it is empty,
     * and shareSina builds nothing when it is empty. The Sina download path replaces it with the
     * path of the cached local file.
     */
    String imageUrl;
    /**
     * Platform code of the share in progress. Dialog clicks, share() and the auth callbacks write
     * it, and dispatchShare, dispatchDialogShare and the WeChat helpers switch on it.
     */
    int shareType;
    /**
     * Null after release(), which isReleased() tests. Async callbacks check it before posting or
     * showing toasts, and showTopicShareDialog replaces it with the activity passed in.
     */
    Activity mContext;
    /**
     * Only overwritten when a non-null bitmap is supplied, so a bitmap from an earlier dialog
     * stays in place. Only the custom WeChat image path (shareWeiXinImageDialog) reads it.
     */
    private Bitmap shareBitmap;
    /**
     * Selects WEIXIN_CIRCLE (true) or WEIXIN (false) in both WeChat post methods. The shareType
     * switches set it, and setCircle lets a caller set it before calling shareWeiXinWithImage
     * directly.
     */
    boolean circle;
    /**
     * The first top model's from_share_type is compared with these. TYPE_CUSTOM routes clicks to
     * dispatchDialogShare and makes shareSina use QiniuController's local path. TYPE_DEFAULT makes
     * shareSina download and cache the image first.
     */
    public final static int TYPE_CUSTOM = -1000;//自定义分享
    public final static int TYPE_DEFAULT = -1001;//默认分享

    /**
     * shareIcons, shareTypes and shareTitles are parallel and indexed together. For example, index
     * 1 pairs the Moments icon with code -100 and the title "微信朋友圈", and index 4 pairs code -111
     * with "微信好友". Reordering one array without the others mislabels the rows.
     */
    public int[] shareIcons = {R.drawable.apk_share_talk_up, R.drawable.apk_more_friend, R.drawable.apk_share_qzone, R.drawable.apk_share_sina, R.drawable.apk_share_weixin};
    public int[] shareTypes = {-158, -100, 1, 2, -111};
    public String[] shareTitles = {"甜橙蜜友圈", "微信朋友圈", "QQ空间", "新浪微博", "微信好友"};
    /**
     * moreIcons, moreTypes and moreTitles are parallel arrays for the action rows. Index 1 is the
     * collect toggle, whose title and icon the builders replace according to isColect. None of
     * these codes matches a case in dispatchShare, so clicking them dispatches nothing.
     */
    public int[] moreIcons = {R.drawable.apk_share_delet, R.drawable.apk_more_collect, R.drawable.apk_more_report, R.drawable.apk_more_lookup};
    public int[] moreTypes = {-159, -156, -160, -157};
    public String[] moreTitles = {"删除", "取消收藏", "举报", "跳转"};

    /**
     * Copied from the first top model when a dialog opens, or set to TYPE_DEFAULT by share().
     * shareSina reads it to choose how to get a local image.
     */
    private int fromShareType;


    /**
     * Registers with the singleton so that authorization and login results reach this instance.
     * Call release() to undo this.
     */
    public ShareController(Activity activity) {
        mContext = activity;
        ShareLoginController.getInstance(mContext).addListener(this);
    }


    /**
     * The service belongs to the shared ShareLoginController, so the media set by setShareMedia is
     * shared state. Each post sets the media and then calls postShare in that order.
     */
    public UMSocialService getSocialService() {
        return ShareLoginController.getInstance(mContext).socialService;
    }


    /**
     * Removes the listener while mContext is still set, since getInstance is given mContext.
     * Afterwards the async callbacks that check mContext skip their work.
     */
    public void release() {
        ShareLoginController.getInstance(mContext).removeListener(this);
        mContext = null;
    }


    public boolean isReleased() {
        return mContext == null;
    }

    /**
     * 第三方授权回调
     */
    @Override
    public void onAuthorized(Token token) {
        // Stores the authorized platform first, so that the dispatchShare which bindToken triggers
        // takes that platform's branch.
        shareType = token.getType();
        bindToken(token);
    }

    @Override
    public void onLoginSuccess(Token token) {
        // Login and user info only record the platform. Unlike onAuthorized, they neither bind nor
        // resume a share.
        shareType = token.getType();
    }

    @Override
    public void onUserInfo(Token token) {
        shareType = token.getType();
    }

    /**
     * No handling. A failed login or authorization leaves the pending share unsent and shows
     * nothing.
     */
    @Override
    public void onLoginError(int shareType, String name) {

    }

    @Override
    public void onAuthError(int shareType, String name) {

    }

    /**
     * Sends token name events for codes 1 and 2 only, through two different UtilEventDispatcher
     * methods. Any other code is ignored.
     */
    public void onEventDispatch(int shareType, String name) {
        switch (shareType) {
            case 1:
                UtilEventDispatcher.getInstance().onLabelEvent(BeanManager.getUtilSaver().getContext(), name);
                break;
            case 2:
                UtilEventDispatcher.getInstance().onSecondaryLabelEvent(BeanManager.getUtilSaver().getContext(), name);
                break;
            default:
                break;

        }
    }


    /**
     * Binds the authorized platform account on the server inside runWithLoading, which shows
     * "正在绑定". onExcute makes the HTTP request and returns its result, and onFinish receives that
     * value.
     */
    private void bindToken(final Token token) {
        ThreadUtil.runWithLoading(mContext.getApplicationContext(), false, "正在绑定",
                new ThreadUtil.ITasker() {
                    @Override
                    public Object onExcute() {
                        final ShareHttpHelper helper = new ShareHttpHelper();
                        HttpResult result = helper.bindPlatform(mContext, token.getType(),
                                token.uid, token.getToken(),
                                String.valueOf(11));
                        return result;
                    }

                    @Override
                    public void onFinish(Object result) {
                        HttpResult httpResult = (HttpResult) result;
                        // On success the token is saved, the event is sent, and then the pending
                        // share resumes. On failure nothing further happens and no share is
                        // posted.
                        if (httpResult.isSuccess()) {
                            token.save();
                            onEventDispatch(token.getType(), token.name);
                            dispatchShare();
                        }
                    }
                });
    }

    /**
     * 授权时获取授权类型
     */
    public int getShareType() {
        // Returns the last code written by a click, share() or an auth callback.
        return shareType;
    }

    /**
     * 调起分享弹窗
     */
    public ShareBaseDialog showShareDialog(final List<ShareModel> topModels, final List<ShareModel> bottomModels, String title, String shareContent, String shareDescription, String imageUrl, String shareUrl, Bitmap shareBitmap, final DialogInterface.OnClickListener listener) {
        ShareBaseDialog dialog = null;
        try {
            this.shareTitle = title;
            this.shareContent = shareContent;
            this.shareDescription = shareDescription;
            this.imageUrl = imageUrl;
            ShareModel shareModel = topModels.get(0);
            fromShareType = shareModel.from_share_type;
            this.shareUrl = shareUrl;
            // A null argument keeps whatever bitmap an earlier call stored.
            if (shareBitmap != null)
                this.shareBitmap = shareBitmap;

            // An empty shareUrl is replaced with the fallback home address, so shareUrl is not
            // empty for the WeChat and Sina content.
            if (StringUtils.isNull(shareUrl))
                this.shareUrl = "http://apphome.example/";

            dialog = new ShareBaseDialog(mContext, topModels, bottomModels);

            // The value delivered as which is used directly as the platform code. The caller's
            // listener runs first, and only then does the share dispatch.
            dialog.setBottomListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    shareType = which;
                    if (listener != null)
                        listener.onClick(dialog, which);
                    ShareModel shareModel = topModels.get(0);
                    // Reads the first top model again at click time. A custom list sends WeChat
                    // shares through the bitmap path, while QQ and Sina clicks behave the same in
                    // both routes.
                    if (shareModel.from_share_type == TYPE_CUSTOM)
                        dispatchDialogShare();
                    else
                        dispatchShare();

                }
            });

            // The top row only gets the caller's listener. Top clicks never reach dispatchShare
            // from here.
            if (listener != null)
                dialog.setTopListener(listener);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;

    }

    /**
     * 调起分享弹窗，朋友圈分享时以描述作为标题和内容
     */
    public ShareBaseDialog showShareDialogWithCallback(final List<ShareModel> topModels, final List<ShareModel> bottomModels, String title, String shareContent, String shareDescription, String imageUrl, String shareUrl, Bitmap shareBitmap, final DialogInterface.OnClickListener listener) {
        ShareBaseDialog dialog = null;
        try {
            this.shareTitle = title;
            this.shareContent = shareContent;
            this.shareDescription = shareDescription;
            this.imageUrl = imageUrl;
            ShareModel shareModel = topModels.get(0);
            fromShareType = shareModel.from_share_type;
            this.shareUrl = shareUrl;
            if (shareBitmap != null)
                this.shareBitmap = shareBitmap;


            if (TextUtils.isEmpty(shareUrl))
                this.shareUrl = "http://apphome.example/";

            dialog = new ShareBaseDialog(mContext, topModels, bottomModels);

            dialog.setBottomListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    shareType = which;
                    ShareModel shareModel = topModels.get(0);
                    if (shareModel.from_share_type == TYPE_CUSTOM)
                        dispatchDialogShare();
                    else {

                        // For example, title "A", content "B" and description "C" on a Moments
                        // click post "C" as the title and "C" as the text. The fields stay changed
                        // for any later share from this controller.
                        if (shareType == -100) {
                            shareTitle = ShareController.this.shareDescription;
                            ShareController.this.shareContent = ShareController.this.shareDescription;
                        }
                        dispatchShare();
                    }

                }
            });

            if (listener != null)
                dialog.setTopListener(listener);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;

    }

    // 帖子分享弹窗
    public ShareBaseDialog showTopicShareDialog(Activity context, final List<ShareModel> topModels, final List<ShareModel> bottomModels, final String url, final String content, final String picUrl, final DialogInterface.OnClickListener listener) {
        ShareBaseDialog dialog = null;
        try {
            this.mContext = context;
            this.shareTitle = "帖子分享";
            ShareModel shareModel = topModels.get(0);
            fromShareType = shareModel.from_share_type;
            dialog = new ShareBaseDialog(mContext, topModels, bottomModels);
            dialog.setBottomListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        shareType = which;
                        switch (shareType) {

                            case -111:
                                // Counts the click for analytics before the fields are filled.
                                MobclickAgent.onEvent(mContext, "qzxq-wxhy");

                                shareUrl = url;
                                if (StringUtils.isNull(shareUrl))
                                    shareUrl = "http://apphome.example/";
                                // WeChat friend: the app name becomes the title and the topic text
                                // becomes the body. Only a null picUrl falls back to the logo URL.
                                // An empty picUrl stays empty, so shareWeiXinLink then uses the
                                // bundled icon resource instead.
                                shareContent = getAppName();
                                shareDescription = content;
                                if (picUrl != null)
                                    imageUrl = picUrl;
                                else
                                    imageUrl = getAppLogoUrl();

                                break;
                            case -100:
                                MobclickAgent.onEvent(mContext, "qzxq-wxpyq");

                                shareUrl = url;
                                if (StringUtils.isNull(shareUrl))
                                    shareUrl = "http://apphome.example/";
                                // Moments uses the topic text as both title and body.
                                shareContent = content;
                                shareDescription = content;
                                if (picUrl != null)
                                    imageUrl = picUrl;
                                else
                                    imageUrl = getAppLogoUrl();

                                break;
                            case 1:
                                MobclickAgent.onEvent(mContext, "qzxq-qqkj");
                                shareUrl = url;
                                if (StringUtils.isNull(shareUrl))
                                    shareUrl = "http://apphome.example/";
                                // QQ Zone gets the same fields as the WeChat friend case.
                                // dispatchShare passes them on to ShareActivity.
                                shareContent = getAppName();
                                shareDescription = content;
                                if (picUrl != null)
                                    imageUrl = picUrl;
                                else
                                    imageUrl = getAppLogoUrl();
                                break;

                            case 2:
                                MobclickAgent.onEvent(mContext, "qzxq-xlwb");
                                shareUrl = url;
                                if (StringUtils.isNull(shareUrl))
                                    shareUrl = "http://apphome.example/";
                                shareContent = getAppName();
                                // For Sina, the body is built from the topic in quotes, an @ name
                                // chosen by the platform app id, and the link appended into the
                                // text itself. Ids "2" and "8" share one name. An unmatched id
                                // puts a space before the default @ name.
                                if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                                        "0")) {
                                    shareDescription = "发现一个非常有意思的话题“" + content
                                            + "”@甜橙" + shareUrl;
                                } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                                        "4")) {
                                    shareDescription = "发现一个非常有意思的话题“" + content
                                            + "”@甜橙瘦身" + shareUrl;
                                } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                                        "5")) {
                                    shareDescription = "发现一个非常有意思的话题“" + content
                                            + "”@星芽时光" + shareUrl;
                                } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                                        "7")) {
                                    shareDescription = "发现一个非常有意思的话题“" + content
                                            + "”@果集App" + shareUrl;
                                } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                                        "2") || BeanManager.getUtilSaver().getPlatFormAppId().equals(
                                        "8")) {
                                    shareDescription = "发现一个非常有意思的话题“" + content
                                            + "”@星芽孕育" + shareUrl;
                                } else {
                                    shareDescription = "发现一个非常有意思的话题“" + content
                                            + "”" +
                                            " @甜橙" + shareUrl;
                                }
                                // Only a null picUrl falls back, and here it falls back to the
                                // per-app Sina image URL rather than the logo.
                                if (picUrl != null)
                                    imageUrl = picUrl;
                                else
                                    imageUrl = getWeiboImageUrl();
                                break;

                            default:
                                break;
                        }
                        // Dispatches with the fields set above. The surrounding catch keeps any
                        // failure inside the click handler.
                        dispatchShare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (listener != null)
                dialog.setTopListener(listener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * 获取APP名称
     */
    public static String getAppName() {
        if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "0")) {
            return "甜橙女生助手";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "8")) {
            return "甜橙孕期";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "4")) {
            return "甜橙瘦身";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "5")) {
            return "星芽时光";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "7")) {
            return "甜橙果集";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "2")) {
            return "星芽孕育";
        }

        return "甜橙女生助手";
    }

    /**
     * 获取分享logo
     */
    public static String getAppLogoUrl() {

        if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "0")) {
            return "http://img.appcdn.example/my.png";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "1")) {
            return "http://img.appcdn.example/my.png";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "2") ||
                BeanManager.getUtilSaver().getPlatFormAppId().equals(
                        "8")
                ) {
            return "http://img.appcdn.example/icon/app_yq.png";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "4")) {
            return "http://img.appcdn.example/app-slim.png";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "5")) {
            return "http://img.appcdn.example/forum/data/56dd367993eff_96_96.png";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "7")) {
            return "http://www.apphome.example/img/market-logo.png";
        }

        return "http://img.appcdn.example/my.png";
    }

    /**
     * 获取新浪微博分享图片
     */
    public static String getWeiboImageUrl() {

        if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "0") || BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "1")) {
            return "http://static.appcdn.example/img/weibo_5.0_b.jpg";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "2") ||
                BeanManager.getUtilSaver().getPlatFormAppId().equals(
                        "8")
                ) {
            return "http://static.appcdn.example/weibo_yunqi_2.0.png";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "4")) {
            return "http://static.appcdn.example/img/weibo_5.0_b.jpg";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "5")) {
            return "http://view.appcdn.example/h5/img/baby_share.jpg";
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "7")) {
            return "http://www.apphome.example/img/market-logo.png";
        }

        return "http://static.appcdn.example/img/weibo_5.0_b.jpg";
    }

    /**
     * 分享时获取app 的logo 图片
     */
    public static int getShareIconRes() {
        int iconRes = R.drawable.icon_share;
        if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "0")) {
            iconRes = R.drawable.icon_share;
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "1")) {
            iconRes = R.drawable.icon_share;
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "2") ||
                BeanManager.getUtilSaver().getPlatFormAppId().equals(
                        "8")
                ) {
            iconRes = R.drawable.icon_yunqi;
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "4")) {
            iconRes = R.drawable.icon_share_fitness;
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "5")) {
            iconRes = R.drawable.icon_baby;
        } else if (BeanManager.getUtilSaver().getPlatFormAppId().equals(
                "7")) {
            iconRes = R.drawable.icon_share;
        }
        return iconRes;

    }

    /**
     * 直接分享到指定平台
     *
     * @param platformId       分享平台
     * @param shareTitle       标题
     * @param shareContent     内容
     * @param shareDescription 描述
     * @param imageUrl         图片地址
     * @param shareUrl         链接地址
     */
    public void share(Activity activity, int platformId, String shareTitle, String shareContent, String shareDescription, String imageUrl, String shareUrl) {
        // Shares directly without a dialog. fromShareType becomes TYPE_DEFAULT, so a Sina share
        // downloads the image. shareBitmap is not touched.
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareDescription = shareDescription;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
        if (TextUtils.isEmpty(shareUrl))
            this.shareUrl = "http://apphome.example/";
        fromShareType = TYPE_DEFAULT;

        this.shareType = platformId;
        dispatchShare();

    }

    /**
     * Authorization goes through the shared ShareLoginController, and its result arrives in
     * onAuthorized. Without a network connection only a toast is shown.
     */
    public void authorize(int platform) {
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(BeanManager.getUtilSaver().getContext())) {

                ShareLoginController.getInstance(mContext).authorize(mContext, platform);
            } else {
                ToastUtils.show(BeanManager.getUtilSaver().getContext(),
                        "网络连接失败，请检查网络连接");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The one place where the fields turn into a platform action, and only four codes do anything.
     * mContext must be set, because each case dereferences it for analytics.
     */
    final void dispatchShare() {
        switch (shareType) {
            case -111:
                MobclickAgent.onEvent(mContext.getApplicationContext(), "fx-wxhy");
                shareWeiXinLink();
                break;
            case -100:
                MobclickAgent.onEvent(mContext.getApplicationContext(), "fx-wxpyq");
                shareWeiXinLink();
                break;
            case 2:
                MobclickAgent.onEvent(mContext.getApplicationContext(), "fx-xlwb");
                // The share goes ahead if either the stored token or OauthHelper reports Sina as
                // authenticated. Authorization starts only when both are missing.
                Token token = new Token(mContext, shareType);

                // 未授权时先授权，未登录则先登录
                if (StringUtils.isNull(token.getToken())
                        && !OauthHelper.isAuthenticated(BeanManager.getUtilSaver().getContext(),
                        SHARE_MEDIA.SINA)) {
                    // A positive user id counts as logged in. Otherwise the code only raises a
                    // flag through UtilEventDispatcher and does not share.
                    if (BeanManager.getUtilSaver().getUserId(
                            mContext.getApplicationContext()) > 0) {
                        // Authorization completes in onAuthorized, then bindToken, then
                        // dispatchShare, which re-enters this case with the saved token. The
                        // content fields must stay unchanged until then.
                        authorize(2);
                    } else {
                        UtilEventDispatcher.getInstance().onFlagChanged(mContext.getApplicationContext(), true);
                    }
                } else {
                    shareSina();
                }

                break;

            case 1:
                MobclickAgent.onEvent(mContext.getApplicationContext(), "fx-qqkj");
                // QQ Zone hands every field, including fromShareType, to ShareActivity. This is
                // the only place shareTitle is used.
                ShareActivity.launch(mContext, shareType, shareTitle, shareContent,
                        shareDescription, imageUrl, shareUrl, fromShareType);

                break;
            default:
                break;
        }

    }

    /**
     * 包含图片的弹窗分享
     */
    final void dispatchDialogShare() {
        switch (shareType) {
            case -100:
            case -111:
                shareWeiXinImageDialog();
                break;

            case 1:
            case 2:
                dispatchShare();
                break;
            default:
                break;
        }
    }


    /**
     * 分享微信(带图片)
     */
    private void shareWeiXinImageDialog() {

        // circle is set here because shareWeiXinWithImage reads the field rather than taking a
        // parameter. Other codes leave it as it was.
        switch (shareType) {
            case -111:
                circle = false;
                break;
            case -100:
                circle = true;
                break;
        }


        // Posts shareContent as the title, with shareUrl and shareBitmap. The description is not
        // included.
        shareWeiXinWithImage(shareContent, shareUrl, shareBitmap);
    }

    /**
     * 分享微信(带图片链接缩略图)
     */
    private void shareWeiXinLink() {
        // The switch sets circle before the thumbnail is chosen, because shareWeiXinContent reads
        // the field.
        switch (shareType) {
            case -111:
                circle = false;
                break;
            case -100:
                circle = true;
                break;
        }

        // With no image URL, the bundled app icon is decoded synchronously and the post goes out
        // at once.
        if (StringUtils.isNull(imageUrl)) {

            Bitmap iconToShare = BitmapFactory.decodeResource(
                    mContext.getResources(), getShareIconRes());
            shareWeiXinContent(shareUrl, shareContent, shareDescription, iconToShare);
        } else {
            if (mContext != null) {

                // Otherwise the image loads asynchronously at the default size. onFail is empty,
                // so a failed load means no post and no toast.
                ImageLoader
                        .getInstance()
                        .loadImage(mContext.getApplicationContext(),
                                imageUrl,
                                ImageLoader.getDefaultSize(mContext.getApplicationContext()),
                                ImageLoader.getDefaultSize(mContext.getApplicationContext()),
                                new ImageLoader.onCallBack() {

                                    @Override
                                    public void onExtend(Object... params) {

                                    }

                                    @Override
                                    public void onProgress(int arg0, int arg1) {

                                    }

                                    @Override
                                    public void onFail(String uri,
                                                       Object... params) {

                                    }

                                    @Override
                                    public void onSuccess(ImageView iv,
                                                          Bitmap bitmap, String uri,
                                                          Object... params) {


                                        // The callback can arrive after release(), and the
                                        // mContext check stops a post from a released controller.
                                        // The fields are read at callback time, so changes made in
                                        // between are what gets posted.
                                        if (bitmap != null && mContext != null) {
                                            shareWeiXinContent(shareUrl, shareContent, shareDescription, bitmap);
                                        }
                                    }
                                });

            }
        }
    }

    /**
     * 分享到新浪微博
     */
    private void shareSina() {
        try {
            // Sina needs an image. An empty imageUrl builds nothing, and a fromShareType that is
            // neither TYPE_DEFAULT nor TYPE_CUSTOM also posts nothing.
            if (!StringUtils.isNull(imageUrl)) {
                if (fromShareType == TYPE_DEFAULT) {
                    // 先把网络图片保存到本地缓存再分享
                    ImageLoader.getInstance().loadImage(
                            mContext.getApplicationContext(),
                            imageUrl,
                            0,
                            0, new ImageLoader.onCallBack() {

                                @Override
                                public void onSuccess(ImageView iv,
                                                      Bitmap bmpSource, String uri,
                                                      Object... params) {

                                    if (bmpSource != null && mContext != null) {
                                        // The millisecond timestamp gives each save its own file
                                        // name.
                                        final String saveFileName = "temp-"
                                                + System.currentTimeMillis();
                                        BitmapUtil.saveBitmap(mContext.getApplicationContext(),
                                                bmpSource, saveFileName,
                                                new BitmapUtil.OnSaveBitmapListener() {

                                                    @Override
                                                    public void onSaveComplete(
                                                            boolean isSucess,
                                                            String targetPath) {

                                                        // isSucess is not checked. The file's existence
                                                        // under CacheDisc's cache directory decides whether
                                                        // to post, and the path is rebuilt from the name
                                                        // rather than taken from targetPath.
                                                        if (mContext == null)
                                                            return;
                                                        File file = new File(CacheDisc
                                                                .getCacheDir(mContext
                                                                        .getApplicationContext()),
                                                                saveFileName);
                                                        if (file != null
                                                                && file.exists()) {
                                                            String uri = file
                                                                    .getAbsolutePath();
                                                            // imageUrl now holds the local path, so the field no
                                                            // longer holds the original remote URL.
                                                            imageUrl = uri;
                                                            // The Sina content carries the description as text,
                                                            // shareContent as the title, shareUrl as the link
                                                            // and the local image as media. It is set on the
                                                            // shared service just before postSinaShare.
                                                            SinaShareContent link = new SinaShareContent();
                                                            UMImage bmp = new UMImage(
                                                                    mContext, imageUrl);
                                                            bmp.setTargetUrl(imageUrl);
                                                            link.setShareContent(shareDescription);
                                                            link.setTargetUrl(shareUrl);
                                                            link.setTitle(shareContent);
                                                            link.setShareMedia(bmp);
                                                            getSocialService().setShareMedia(link);
                                                            postSinaShare();
                                                        }
                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onProgress(int arg0, int arg1) {

                                }

                                @Override
                                public void onExtend(Object... params) {

                                }

                                @Override
                                public void onFail(String arg0,
                                                   Object... params) {

                                }
                            });
                } else if (fromShareType == TYPE_CUSTOM) {
                    // The custom path needs no download: QiniuController maps the URL to a local
                    // path, which then replaces imageUrl.
                    imageUrl = QiniuController.getInstance(
                            mContext.getApplicationContext())
                            .getPicLocalUrl(imageUrl);


                    SinaShareContent link = new SinaShareContent();
                    UMImage bmp = new UMImage(mContext, imageUrl);
                    bmp.setTargetUrl(imageUrl);
                    link.setShareContent(shareDescription);
                    link.setTargetUrl(shareUrl);
                    link.setTitle(shareContent);
                    link.setShareMedia(bmp);
                    getSocialService().setShareMedia(link);
                    postSinaShare();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享到新浪微博，前提条件本地有图片
     */
    final void postSinaShare() {
        // Uses the service media set just before, so it must follow setShareMedia. Status 200
        // shows the success toast and posts ShareEvent(1) and operation 10002. Status 40000 and
        // every other status both post ShareEvent(2) and operation 10002002, and differ only in
        // the toast.
        getSocialService().postShare(mContext, SHARE_MEDIA.SINA,
                new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA media, int stCode,
                                  SocializeEntity sEntity) {
                        // Results can arrive after release(). The callback then shows nothing and
                        // posts no events.
                        if (mContext == null)
                            return;
                        if (stCode == 200) {
                            ToastUtils.show(
                                    mContext.getApplicationContext(),
                                    "分享成功");
                            EventBus.getDefault().post(
                                    new ShareEvent(1));
                            ExtendOperationController.getInstance().dispatchOperation(10002, "");

                        } else if (stCode == 40000) {

                            EventBus.getDefault().post(
                                    new ShareEvent(2));
                            ExtendOperationController.getInstance().dispatchOperation(10002002, "");
                            ToastUtils.show(
                                    mContext.getApplicationContext(),
                                    "取消分享");
                        } else {
                            EventBus.getDefault().post(
                                    new ShareEvent(2));
                            ExtendOperationController.getInstance().dispatchOperation(10002002, "");
                            ToastUtils.show(
                                    mContext.getApplicationContext(),
                                    "分享失败");
                        }
                    }
                });
    }


    /**
     * Reports which WeChat target the next post uses.
     */
    public boolean isCircle() {
        return circle;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    /**
     * 分享微信(带图片链接缩略图)
     */
    public void shareWeiXinWithImage(final String shareContent, final String shareUrl, Bitmap bitmap) {
        // Unlike shareWeiXinContent, it sets no body text and skips a null or empty title or URL.
        // Its result callback only shows toasts and posts no ShareEvent.
        try {
            if (mContext != null) {

                // Notifies UtilEventDispatcher with the activity before the share starts.
                UtilEventDispatcher.getInstance().onActivityStart(mContext);
                UMImage urlImage = new UMImage(
                        BeanManager.getUtilSaver().getContext(), bitmap);
                if (!circle) {
                    // 微信分享
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    if (!StringUtils.isNull(shareContent)) {
                        weixinContent.setTitle(shareContent);
                    }
                    if (!StringUtils.isNull(shareUrl)) {
                        weixinContent.setTargetUrl(shareUrl);
                    }
                    weixinContent.setShareMedia(urlImage);
                    getSocialService().setShareMedia(weixinContent);

                } else {
                    // 微信朋友圈分享
                    CircleShareContent circleMedia = new CircleShareContent();

                    // The Moments content carries only the image and the link, so shareContent is
                    // not used here.
                    circleMedia.setShareMedia(urlImage);
                    if (!StringUtils.isNull(shareUrl)) {
                        circleMedia.setTargetUrl(shareUrl);
                    }
                    getSocialService().setShareMedia(circleMedia);

                }

                if (mContext != null) {

                    // Posts with the context from BeanManager rather than the activity. The target
                    // follows circle.
                    getSocialService().postShare(BeanManager.getUtilSaver().getContext(), circle ?
                            SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN,
                            new SocializeListeners.SnsPostListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(SHARE_MEDIA platform,
                                              int stCode, SocializeEntity entity) {
                                    try {
                                        if (mContext != null) {

                                            // The status codes are handled as in postSinaShare:
                                            // 200 shows the success toast, 40000 the cancel toast,
                                            // and anything else the failure toast.
                                            if (stCode == 200) {
                                                ToastUtils
                                                        .show(BeanManager
                                                                .getUtilSaver()
                                                                .getContext(), "分享成功");
                                            } else if (stCode == 40000) {
                                                ToastUtils.show(
                                                        BeanManager
                                                                .getUtilSaver()
                                                                .getContext(),
                                                        "取消分享");
                                            } else {
                                                ToastUtils
                                                        .show(BeanManager
                                                                .getUtilSaver()
                                                                .getContext(), "分享失败");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 分享微信
     */
    public void shareWeiXinContent(String shareUrl, String shareContent, String shareDescription, Bitmap bitmap) {
        // Sets description, title, link and thumbnail on a WeChat or Moments content, with no
        // empty checks. It then posts to the target chosen by circle.
        try {
            if (mContext != null) {
                UMImage umImage = new UMImage(BeanManager
                        .getUtilSaver().getContext(), bitmap);
                if (!circle) {
                    // 微信分享
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    {
                        weixinContent.setShareContent(shareDescription);
                        weixinContent.setTitle(shareContent);
                        weixinContent
                                .setTargetUrl(shareUrl);
                        weixinContent.setShareMedia((UMediaObject) umImage);
                        getSocialService().setShareMedia(weixinContent);
                    }
                } else {
                    CircleShareContent circleMedia = new CircleShareContent();

                    {
                        circleMedia.setShareContent(shareDescription);
                        circleMedia.setTitle(shareContent);
                        circleMedia.setShareMedia(umImage);

                        circleMedia
                                .setTargetUrl(shareUrl);

                        getSocialService().setShareMedia(circleMedia);
                    }
                }

                getSocialService().postShare(
                        BeanManager
                                .getUtilSaver()
                                .getContext(), circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN,
                        new SocializeListeners.SnsPostListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform,
                                          int stCode, SocializeEntity entity) {
                                try {
                                    if (mContext != null) {
                                        // Only a successful Moments post emits ShareEvent(5) and
                                        // operation 10003, while a successful friend share only
                                        // shows a toast. Cancel and failure both post
                                        // ShareEvent(6).
                                        if (stCode == 200) {
                                            if (circle) {
                                                EventBus.getDefault().post(
                                                        new ShareEvent(
                                                                5));
                                                ExtendOperationController.getInstance().dispatchOperation(10003, "");
                                            }
                                            ToastUtils.show(BeanManager
                                                    .getUtilSaver()
                                                    .getContext(), "分享成功");
                                        } else if (stCode == 40000) {
                                            ToastUtils.show(BeanManager
                                                    .getUtilSaver()
                                                    .getContext(), "取消分享");
                                            EventBus.getDefault().post(
                                                    new ShareEvent(6));
                                        } else {
                                            ToastUtils.show(BeanManager
                                                    .getUtilSaver()
                                                    .getContext(), "分享失败");
                                            EventBus.getDefault().post(
                                                    new ShareEvent(6));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从指定下标开始构建分享项
     */
    public List<ShareModel> buildModelsFrom(int defaultShareTime) {

        List<ShareModel> models = new ArrayList<>();

        try {
            int length = shareTitles.length;
            for (int i = defaultShareTime; i < length; i++) {
                ShareModel model = new ShareModel();
                model.from_share_type = ShareController.TYPE_DEFAULT;
                model.pic_position = shareIcons[i];
                model.share_type = shareTypes[i];
                model.title = shareTitles[i];
                models.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
            models = new ArrayList<>();
        }
        return models;
    }


    /**
     * 收藏
     *
     * @param isColect 是否已收藏
     */
    public List<ShareModel> buildCollectModel(boolean isColect) {
        List<ShareModel> models = new ArrayList<>();
        try {
            ShareModel model = new ShareModel();
            model.from_share_type = ShareController.TYPE_DEFAULT;
            model.share_type = ShareController.this.moreTypes[1];
            model.isColect = isColect;
            if (isColect) {
                model.title = "取消收藏";
                model.pic_position = R.drawable.apk_more_collect_up;

            } else {
                model.title = "收藏";
                model.pic_position = ShareController.this.moreIcons[1];

            }
            models.add(model);
        } catch (Exception e) {
            e.printStackTrace();
            models = new ArrayList<>();

        }
        return models;
    }

    /**
     * Indices 1 to 3 give codes -100, 1 and 2. Inserting index 4 at position 1 makes the order
     * -100, -111, 1, 2.
     */
    public List<ShareModel> buildDefaultModels() {
        List<ShareModel> models = new ArrayList<>();
        try {
            for (int i = 1; i < 4; i++) {
                ShareModel model = new ShareModel();
                model.from_share_type = TYPE_DEFAULT;
                model.pic_position = shareIcons[i];
                model.share_type = shareTypes[i];
                model.title = shareTitles[i];
                models.add(model);
            }
            ShareModel model = new ShareModel();
            model.from_share_type = TYPE_DEFAULT;
            model.pic_position = shareIcons[4];
            model.share_type = shareTypes[4];
            model.title = shareTitles[4];
            models.add(1, model);

//            分享到蜜友圈
            if (BeanManager.getUtilSaver().getPlatFormAppId().equals("0")) {
                ShareModel shareModel = new ShareModel();
                shareModel.from_share_type = TYPE_DEFAULT;
                shareModel.pic_position = shareIcons[0];
                shareModel.share_type = shareTypes[0];
                shareModel.title = shareTitles[0];

                models.add(shareModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            models = new ArrayList<>();
        }
        return models;
    }

    /**
     * 更多分享
     *
     * @param isColect 是否已收藏
     */
    public List<ShareModel> buildMoreModels(boolean hasLookMore, boolean isColect) {
        List<ShareModel> models = new ArrayList<>();
        try {

            for (int i = 1; i < 3; i++) {
                ShareModel model = new ShareModel();
                model.from_share_type = TYPE_DEFAULT;

                model.share_type = moreTypes[i];
                model.title = moreTitles[i];

                if (i == 1) {
                    model.isColect = isColect;
                    if (isColect) {
                        model.title = "取消收藏";
                        model.pic_position = R.drawable.apk_more_collect_up;

                    } else {
                        model.title = "收藏";
                        model.pic_position = moreIcons[1];

                    }
                } else {
                    model.pic_position = moreIcons[i];
                }

                models.add(model);

            }
            // The jump row is inserted at position 1, giving collect, jump, report.
            if (hasLookMore) {
                ShareModel model = new ShareModel();
                model.from_share_type = TYPE_DEFAULT;
                model.pic_position = moreIcons[3];
                model.share_type = moreTypes[3];
                model.title = moreTitles[3];
                models.add(1, model);
            }

        } catch (Exception e) {
            e.printStackTrace();
            models = new ArrayList<>();
        }
        return models;
    }

    /**
     * 构建自定义分享项
     */
    public List<ShareModel> buildShareModels(String title) {

        // Marks each row TYPE_CUSTOM and sets the dialog title, so clicks go through
        // dispatchDialogShare. For i = 2 and 3 the index is shifted by one, giving codes -100, 2
        // and -111 and skipping QQ Zone at index 2.
        List<ShareModel> models = new ArrayList<>();

        for (int i = 1; i < 4; i++) {
            try {
                ShareModel model = new ShareModel();
                model.dialog_title = title;
                model.from_share_type = TYPE_CUSTOM;
                if (i == 2 || i == 3) {
                    model.pic_position = shareIcons[i + 1];
                    model.share_type = shareTypes[i + 1];
                    model.title = shareTitles[i + 1];
                } else {
                    model.pic_position = shareIcons[i];
                    model.share_type = shareTypes[i];
                    model.title = shareTitles[i];
                }

                models.add(model);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        return models;
    }

    /**
     * 构建带弹窗标题的默认分享项
     */
    public List<ShareModel> buildShareModelsFromTitle(String title) {

        // Same index mapping as buildShareModels, giving -100, 2 and -111, but with TYPE_DEFAULT,
        // so WeChat clicks use the link-thumbnail path.
        List<ShareModel> modelList = new ArrayList<>();

        for (int i = 1; i < 4; i++) {
            try {
                ShareModel model = new ShareModel();
                model.dialog_title = title;
                model.from_share_type = TYPE_DEFAULT;

                if (i == 2 || i == 3) {
                    model.pic_position = shareIcons[i + 1];
                    model.share_type = shareTypes[i + 1];
                    model.title = shareTitles[i + 1];
                } else {
                    model.pic_position = shareIcons[i];
                    model.share_type = shareTypes[i];
                    model.title = shareTitles[i];
                }

                modelList.add(model);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        return modelList;
    }

    /**
     * 构建带弹窗标题的默认分享项
     */
    public List<ShareModel> buildShareModelsAlt(String title) {

        // Produces the same rows, in the same order and with the same fields, as
        // buildShareModelsFromTitle.
        List<ShareModel> modelList = new ArrayList<>();

        for (int i = 1; i < 4; i++) {
            try {
                ShareModel modelAlt = new ShareModel();
                modelAlt.dialog_title = title;
                modelAlt.from_share_type = TYPE_DEFAULT;
                if (i == 2 || i == 3) {
                    modelAlt.pic_position = shareIcons[i + 1];
                    modelAlt.share_type = shareTypes[i + 1];
                    modelAlt.title = shareTitles[i + 1];

                } else {
                    modelAlt.pic_position = shareIcons[i];
                    modelAlt.share_type = shareTypes[i];
                    modelAlt.title = shareTitles[i];

                }
                modelList.add(modelAlt);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        return modelList;
    }

    /**
     * 构建微信朋友圈与微信好友分享项
     */
    public List<ShareModel> buildQuickModels() {

        // Builds two rows: i = 1 takes index 1 (code -100, Moments), and i = 2 jumps to index 4
        // (code -111, WeChat friend).
        List<ShareModel> models = new ArrayList<>();
        for (int i = 1; i < 3; i++) {
            try {
                ShareModel model = new ShareModel();
                model.from_share_type = TYPE_DEFAULT;

                if (i == 2) {

                    model.pic_position = shareIcons[i + 2];
                    model.share_type = shareTypes[i + 2];
                    model.title = shareTitles[i + 2];
                } else {
                    model.pic_position = shareIcons[i];
                    model.share_type = shareTypes[i];
                    model.title = shareTitles[i];
                }

                models.add(model);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return models;
    }

    /**
     * 收藏
     *
     * @param isColect 是否已收藏
     */
    public List<ShareModel> buildCollectModels(boolean isColect, boolean isMy) {
        // Builds rows for the poster's own post (isMy), namely delete then the collect toggle from
        // indices 0 and 1. Other posts get the collect toggle then report from indices 1 and 2.
        List<ShareModel> models = new ArrayList<>();
        try {
            if (isMy) {

                for (int i = 0; i < 2; i++) {
                    ShareModel model = new ShareModel();
                    model.from_share_type = TYPE_DEFAULT;
                    if (i == 1) {
                        if (isColect) {
                            model.title = "取消收藏";
                            model.pic_position = R.drawable.apk_more_collect_up;

                        } else {
                            model.title = "收藏";
                            model.pic_position = ShareController.this.moreIcons[i];

                        }
                    } else {
                        model.title = moreTitles[i];
                        model.pic_position = ShareController.this.moreIcons[i];
                    }
                    model.share_type = ShareController.this.moreTypes[i];
                    models.add(model);
                }
            } else {

                for (int i = 1; i < 3; i++) {
                    ShareModel model = new ShareModel();
                    model.from_share_type = TYPE_DEFAULT;
                    if (i == 1) {
                        if (isColect) {
                            model.title = "取消收藏";
                            model.pic_position = R.drawable.apk_more_collect_up;

                        } else {
                            model.title = "收藏";
                            model.pic_position = ShareController.this.moreIcons[i];

                        }
                    } else {
                        model.title = moreTitles[i];
                        model.pic_position = ShareController.this.moreIcons[i];
                    }
                    model.share_type = ShareController.this.moreTypes[i];
                    models.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            models = new ArrayList<>();

        }
        return models;
    }

    /**
     * 调起帖子分享弹窗
     */
    public ShareBaseDialog showTopicDialog(final List<ShareModel> topModels, final List<ShareModel> bottomModels, final int tid, final String quoteName, final String quoteText, final String content, final boolean isQuote, String picUrl, final DialogInterface.OnClickListener listener) {
        // The link is built from tid, and picUrl goes straight into imageUrl without a fallback.
        // The text fields are filled only when a bottom row is clicked.
        ShareBaseDialog dialog = null;
        try {
            shareTitle = "帖子分享";
            imageUrl = picUrl;
            shareUrl = "http://m.apphome.example/ss.html?" + tid;
            if (StringUtils.isNull(shareUrl))
                shareUrl = "http://apphome.example/";
            ShareModel shareModel = topModels.get(0);
            fromShareType = shareModel.from_share_type;
            dialog = new ShareBaseDialog(mContext, topModels, bottomModels);
            dialog.setBottomListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        shareType = which;
                        switch (shareType) {
                            // WeChat friend uses a sentence naming content and the app name as its
                            // title, with quoteName as the body.
                            case -111:
                                MobclickAgent.onEvent(mContext, "ss-wxfx");
                                shareContent = "分享“" + content + "”的" + mContext.getResources().getString(R.string.app_name) + "动态";
                                shareDescription = quoteName;
                                break;
                            case -100:
                                MobclickAgent.onEvent(mContext, "ss-pyqfx");
                                // Uses quoteText when it is present and quoteName otherwise. For
                                // example, an empty quoteText with quoteName "Q" gives "Q" as both
                                // title and body.
                                shareContent = StringUtils.isNull(quoteText) ? quoteName : quoteText;
                                shareDescription = quoteName;
                                break;
                            case 1:
                                MobclickAgent.onEvent(mContext, "ss-kjfx");
                                shareContent = StringUtils.isNull(quoteText) ? quoteName : quoteText;
                                shareDescription = quoteName;
                                break;

                            case 2:
                                MobclickAgent.onEvent(mContext, "ss-wbfx");
                                shareContent = StringUtils.isNull(quoteText) ? quoteName : quoteText;
                                // isQuote picks first-person wording about the user's own post.
                                // Otherwise content is named as the author, followed by quoteName
                                // in quotes.
                                shareDescription = isQuote ? "分享了我在" + mContext.getResources().getString(R.string.app_name) + "发布的动态：" + "“" + quoteName + "”" : "分享了“" + content + "”在" + mContext.getResources().getString(R.string.app_name) + "发布的动态: “" + quoteName + "”";

                                break;

                            default:
                                break;
                        }
                        // Runs for every code, including ones the switch ignores. An empty title
                        // or body becomes "分享图片", so WeChat and Sina never receive empty text from
                        // this dialog.
                        if (StringUtils.isNull(shareContent))
                            shareContent = "分享图片";
                        if (StringUtils.isNull(shareDescription))
                            shareDescription = "分享图片";
                        dispatchShare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            if (listener != null)
                dialog.setTopListener(listener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

}
