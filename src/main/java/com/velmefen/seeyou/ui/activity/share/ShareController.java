/*
 * Holds the state of one share and sends it to WeChat friends, WeChat Moments, QQ Zone or Sina
 * Weibo through the Umeng social service. The show dialog methods and startShare fill the
 * package-visible fields title, content, description, url, imageUrl and fromType. The dialog
 * listeners in this package then set shareType and call dispatchShare or dispatchAfterDialog,
 * which pick the platform path. Image loads, file saves, token binding and SDK results come back
 * through callback classes that read the same fields, and most of them stop once destroy has
 * cleared the activity. The item builder methods create the ShareModel lists the dialogs display.
 */
package com.velmefen.seeyou.ui.activity.share;


import com.velmefen.seeyou.share.ShareModel;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.oblatia.app.common.eventold.UtilEventDispatcher;
import com.velmefen.seeyou.ui.dialog.bottom.ShareBaseDialog;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.velmefen.seeyou.util.R;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util_seeyou.ImageLoader;
import com.velmefen.seeyou.util_seeyou.openapi.Token;
import com.velmefen.seeyou.util_seeyou.qiniu.QiniuController;
import com.velmefen.supportlib.BeanManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享的各种客户端
 */
public class ShareController implements IShareLoginListener  {

    /**
     * 用于构造点击列表弹出的分享弹框
     */
    public static final int FROM_ITEM_DIALOG = -1000;

    /**
     * 直接显示各个分享，没有弹框
     */
    public static final int FROM_DIRECT = -1001;

    /**
     * 分享的小图标
     */
    public int[] shareIcons = new int[] { R.drawable.apk_share_talk_up, R.drawable.apk_more_friend,
            R.drawable.apk_share_qzone, R.drawable.apk_share_sina, R.drawable.apk_share_weixin };
    /**
     * 分享的类型，对应shareIcons
     */
    public int[] shareTypes = new int[] { -158, -100, 1, 2, -111 };
    /**
     * 分享的title，对应shareIcons
     */
    public String[] shareTitles = new String[] { "悦伴蜜友圈", "微信朋友圈", "QQ空间", "新浪微博", "微信好友" };

    /**
     * 删除、收藏、举报、跳转的图标
     */
    public int[] collectIcons = new int[] { R.drawable.apk_share_delet, R.drawable.apk_more_collect,
            R.drawable.apk_more_report, R.drawable.apk_more_lookup };
    /**
     * 收藏等类型
     */
    public int[] collectTypes = new int[] { -159, -156, -160, -157 };

    /**
     * 收藏的文案，对应collectTypes
     */
    public String[] collectTitles = new String[] { "删除", "取消收藏", "举报", "跳转" };

    /**
     * Host activity. destroy sets it to null, and callbacks test it to tell whether this
     * controller is still alive. showPostShareDialog replaces it with its own argument.
     */
    Activity activity;
    /** 分享类型 */
    int shareType;
    /** 分享到微信朋友圈或好友 */
    boolean circle;
    /**
     * Payload fields read by dispatchShare and the callbacks. Each show method and listener
     * overwrites some of them, so values from a previous share stay until they are replaced.
     */
    String title;
    String url;
    String imageUrl;
    String content;
    String description;
    /**
     * Image used by the WeChat path after an item dialog. The show methods only replace it with a
     * non-null bitmap, so an older bitmap is kept otherwise.
     */
    private Bitmap bitmap;
    /**
     * 分享来源：弹框、直接列表
     */
    private int fromType;

    /**
     * 新建分享管理类
     */
    public ShareController(Activity activity) {
        this.activity = activity;
        // Registers with the shared ShareLoginController so that authorization results reach
        // onAuthorized and the other callbacks. destroy removes the registration.
        ShareLoginController.getInstance(this.activity).addListener(this);
    }

    /**
     * 获取分享窗口控制类
     */
    public UMSocialService getSocialService() {
        return ShareLoginController.getInstance(activity).socialService;
    }

    /**
     * 销毁分享管理类
     */
    public void destroy() {
        // Unregisters while activity is still set, because the lookup is given the activity.
        // Clearing it afterwards makes the callbacks that check for null do nothing.
        ShareLoginController.getInstance(activity).removeListener(this);
        activity = null;
    }

    public boolean isDestroyed() {
        return activity == null;
    }

    @Override
    public void onAuthorized(final Token token) {
        // A successful authorization takes the share type from the token and starts binding the
        // account. On success, TokenBindTask calls dispatchShare again.
        this.shareType = token.getType();
        bindToken(token);
    }

    @Override
    public void onLoginSuccess(final Token token) {
        // Login success and user info only update shareType from the token; they neither bind nor
        // share.
        this.shareType = token.getType();
    }

    @Override
    public void onUserInfo(final Token token) {
        this.shareType = token.getType();
    }

    @Override
    public void onLoginError(int type, String name) {
    }

    @Override
    public void onAuthError(int type, String name) {
    }

    public void onBindSuccess(int type, String name) {
        // Type 1 sends a label event and type 2 a secondary label event, each with the account
        // name; other types do nothing.
        switch (type) {
        case 1:
            UtilEventDispatcher.getInstance().onLabelEvent(BeanManager.getInstance().getContext(), name);
            break;
        case 2:
            UtilEventDispatcher.getInstance().onSecondaryLabelEvent(BeanManager.getInstance().getContext(), name);
            break;
        }
    }

    /**
     * 绑定第三方帐号
     */
    private void bindToken(final Token token) {
        // The application context is read here, so activity must not be null when authorization
        // completes.
        ThreadUtil.runOtherTask(activity.getApplicationContext(), false, "正在绑定", new TokenBindTask(this, token));
    }

    /**
     * 获取当前分享的类型
     */
    public int getShareType() {
        return shareType;
    }

    /**
     * 弹出分享弹框
     * 
     * @param items                分享按钮列表
	 * @param collect_items 收藏列表数据
     * @param dialog_title         分享弹框的标题
     * @param weibo_content        分享的内容
     * @param description          分享的描述
     * @param imageUrl             可以是网络图片链接地址也可以是本地图片路径
     * @param shareUrl             分享的链接地址
     * @param bitmap               微信系列分享的图片
     * @param listener             分享的点击监听
     */
    public ShareBaseDialog showDialog(List<ShareModel> items,final List<ShareModel> collect_items, String dialog_title, String weibo_content,
            String description, String imageUrl, String shareUrl, Bitmap bitmap, DialogInterface.OnClickListener listener) {
        ShareBaseDialog dialog = null;
        try {
            // Copies the payload into the fields and wraps the caller's listener, so a bottom-list
            // tap first calls it and then shares. It then shows the dialog. An empty items list
            // throws at the fromType lookup; the exception is printed and null is returned.
            this.title = dialog_title;
            this.content = weibo_content;
            this.description = description;
            this.imageUrl = imageUrl;
            // fromType comes from the first item, and the listeners later read items.get(0) in the
            // same way, so one list should not mix origins.
            fromType = items.get(0).from_share_type;
            this.url = shareUrl;
            if (bitmap != null) {
				this.bitmap = bitmap;
			}
            // isNull covers both null and empty, so an empty link is replaced by the default home
            // URL.
            if (StringUtil.isNull(shareUrl)) {
                this.url = "http://home.example/";
            }
			
            dialog = new ShareBaseDialog(activity, items,collect_items);
			// The caller's listener runs on bottom-list taps as well, and is also set as the top
			// listener when it is not null.
			dialog.setBottomListener(new WrappedDialogClickListener(this, listener, items));
			if (listener != null) {
                dialog.setTopListener(listener);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }
    /**
     * Same setup as showDialog, but the bottom list uses DialogListClickListener, which does not
     * call the caller's listener. The empty-link check uses TextUtils.
     */
    public ShareBaseDialog showDialogWithDefaultUrl(List<ShareModel> items, final List<ShareModel> collect_items,
                                      String dialog_title, String weibo_content,
                                      String description, String imageUrl, String shareUrl, Bitmap bitmap, DialogInterface.OnClickListener listener) {
        ShareBaseDialog dialog = null;
        try {
            this.title = dialog_title;
            this.content = weibo_content;
            this.description = description;
            this.imageUrl = imageUrl;
            fromType = items.get(0).from_share_type;
            this.url = shareUrl;
            if (bitmap != null) {
                this.bitmap = bitmap;
            }
            if (TextUtils.isEmpty(shareUrl)) {
                this.url = "http://home.example/";
            }

            dialog = new ShareBaseDialog(activity, items,collect_items);
            dialog.setBottomListener(new DialogListClickListener(this, items));
            if (listener != null) {
                dialog.setTopListener(listener);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }
    /**
     * 社区帖子分享/收藏弹框
     * @param context
     * @param items 分享内容
     * @param collect_items 收藏内容
     * @param title 分享的链接地址
     * @param content 分享的描述文案
     * @param imageUrl 分享配图
     * @param listener 收藏等项目的点击监听
     */
    public ShareBaseDialog showPostShareDialog(Activity context ,List<ShareModel> items, final List<ShareModel> collect_items,
                                     String title, String content, String imageUrl, DialogInterface.OnClickListener listener) {
        ShareBaseDialog dialog = null;
        try {
            // Replaces the activity given at construction, so later callbacks and destroy use this
            // one. The title, content and imageUrl arguments go to QzoneClickListener and reach
            // the fields only when an item is tapped.
            this.activity = context;
            this.title = "帖子分享";
            fromType = items.get(0).from_share_type;
            dialog = new ShareBaseDialog(activity, items,collect_items);
            dialog.setBottomListener(new QzoneClickListener(this, title, content, imageUrl));

            if (listener != null) {
                dialog.setTopListener(listener);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * 分享默认标题
     */
    public static String getShareTitle() {
        // Maps app ids 0, 1, 4 and 5 to a title; any other id gets the same title as id 0.
        String shareTitle = BeanManager.getInstance().getAppId().equals("0") ? "悦伴女生助手" : (BeanManager
                .getInstance().getAppId().equals("1") ? "悦伴孕期" : (BeanManager.getInstance().getAppId()
                .equals("4") ? "悦伴瘦身" : (BeanManager.getInstance().getAppId().equals("5") ? "悦伴育儿"
                : "悦伴女生助手")));
        return shareTitle;
    }

    /**
     * 分享默认图片
     */
    public static String getShareImageUrl() {
        // App ids 0 and 1 share one image and ids 4 and 5 each have their own; any other id gets
        // the same image as id 0.
        String shareTitle = BeanManager.getInstance().getAppId().equals("0") ? "http://sc.cdn.example/my.png"
                : (BeanManager
                .getInstance().getAppId().equals("1") ? "http://sc.cdn.example/my.png" : (BeanManager.getInstance().getAppId()
                .equals("4") ? "http://sc.cdn.example/app-slim.png" : (BeanManager.getInstance().getAppId()
                .equals("5") ? "http://sc.cdn.example/forum/data/5655b266090cb_120_120.png"
                : "http://sc.cdn.example/my.png")));
        return shareTitle;
    }

    /**
     * 新浪微博分享默认图片
     */
    public static String getShareDefaultImage() {
        // Only app id 5 gets a different image; ids 0, 1, 2, 4 and any unknown id share one.
        String shareImage = (BeanManager.getInstance().getAppId().equals("0")
                || BeanManager.getInstance().getAppId().equals("1")
                || BeanManager.getInstance().getAppId().equals("2") ? "http://static.cdn.example/img/weibo_5.0_b.jpg"
                : (BeanManager.getInstance().getAppId().equals("4") ? "http://static.cdn.example/img/weibo_5.0_b.jpg"
                        : (BeanManager.getInstance().getAppId().equals("5") ? "http://view.cdn.example/h5/img/baby_share.jpg"
                                : "http://static.cdn.example/img/weibo_5.0_b.jpg")));
        return shareImage;
    }

    /**
     * 分享默认图标资源
     */
    public static int getShareIconRes() {
        // Only app ids 4 and 5 have their own icon; all other ids use icon_share. shareWeixinImage
        // uses this icon when there is no image URL.
        int shareTitle = BeanManager.getInstance().getAppId().equals("0") ? R.drawable.icon_share
                : (BeanManager.getInstance().getAppId().equals("1") ? R.drawable.icon_share
                        : (BeanManager.getInstance().getAppId().equals("4") ? R.drawable.icon_share_fitness
                                : (BeanManager.getInstance().getAppId().equals("5") ? R.drawable.icon_baby
                                        : R.drawable.icon_share)));
        return shareTitle;
    }

    /**
     * 直接执行分享
     * 
     * @param shareType      分享类型
     * @param title          分享标题
     * @param content        分享内容
     * @param description    分享描述
     * @param imageUrl       分享的图片地址
     * @param url            分享的连接地址
     */
    public void startShare(Activity activity, int shareType, String title, String content, String description,
            String imageUrl, String url) {
        // Direct share without a dialog. It fills the fields, marks fromType as FROM_DIRECT so
        // that Weibo downloads and saves the image, and dispatches at once.
        this.title = title;
        this.content = content;
        this.description = description;
        this.imageUrl = imageUrl;
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            this.url = "http://home.example/";
        }
        this.fromType = FROM_DIRECT;
        this.shareType = shareType;
        dispatchShare();
    }

    /**
     * 授权
     */
    public void authorizeWeibo(final int type) {
        try {
            // Without a network only a toast is shown and the share stops. With a network, the
            // result comes back through onAuthorized.
            if (NetWorkStatusUtil.isNetworkAvailable(BeanManager.getInstance().getContext())) {
                ShareLoginController.getInstance(activity).authorize(activity, type);
            } else {
                Use.showToast(BeanManager.getInstance().getContext(), "网络连接失败，请检查网络连接");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按分享类型直接执行分享
     */
    final void dispatchShare() {
        // Routes by shareType. Both WeChat codes load the image through shareWeixinImage, QQ Zone
        // opens ShareActivity with all the fields, and Weibo needs a stored token. Any other code,
        // including the collect codes, does nothing.
        switch (shareType) {
        case -111:
            MobclickAgent.onEvent(activity.getApplicationContext(), "fx-wxhy");
            shareWeixinImage();
            break;
        case -100:
            MobclickAgent.onEvent(activity.getApplicationContext(), "fx-wxpyq");
            shareWeixinImage();
            break;
        case 1:
            MobclickAgent.onEvent(activity.getApplicationContext(), "fx-qqkj");
            ShareActivity.launch(activity, shareType, title, content, description, imageUrl, url, fromType);
            break;
        case 2:
            MobclickAgent.onEvent(activity.getApplicationContext(), "fx-xlwb");
            /**
             * 新浪微博
             */
            Token token = new Token(activity, shareType);
            // With no stored token, a logged-in user (user id above 0) is sent to authorization,
            // whose success binds the token and calls this method again. A logged-out user
            // triggers a flag-changed event instead.
            if (StringUtil.isNull(token.getToken())) {
                if (BeanManager.getInstance().getUserId(activity.getApplicationContext()) > 0) {
                    authorizeWeibo(2);
                } else {
                    UtilEventDispatcher.getInstance().onFlagChanged(activity.getApplicationContext(), true);
                }
            } else {
                shareSinaWeibo();
            }
            break;
        }
    }
    	
    // 从列表弹框选择后：微信使用已有的bitmap分享，其它直接分享
    final void dispatchAfterDialog() {
        switch (shareType) {
        case -100:
        case -111:
            shareWeixinContent();
            break;
        case 1:
        case 2:
            dispatchShare();
            break;
        }
    }

    /**
     * 使用已有的bitmap分享到微信
     */
    private void shareWeixinContent() {
            // -100 selects Moments and -111 selects friends; any other code keeps the previous
            // circle value.
            switch (shareType) {
            case -111:
                this.setCircle(false);
                break;
            case -100:
                this.setCircle(true);
                break;
            }
            // content becomes the title and url the target link. bitmap is null when no show
            // method ever received one.
            shareWeixin(content, url, bitmap);
    }

    /**
     * 微信分享
     */
    private void shareWeixinImage() {
        switch (shareType) {
        case -111:
            this.setCircle(false);
            break;
        case -100:
            this.setCircle(true);
            break;
        }
        // With no image URL, the app icon from getShareIconRes is decoded and shared at once.
        // Otherwise the image is loaded at list-icon size, and ShareImageCallback shares it when
        // the load completes.
        if (StringUtil.isNull(imageUrl)) {
            // The arguments are passed as url, content and description, and shareWeixinWithLink
            // uses them as link, title and text.
            shareWeixinWithLink(url, content, description, BitmapFactory.decodeResource(activity.getResources(), getShareIconRes()));
        } else if (activity != null) {
            ImageLoader.getInstance().loadImage2(activity.getApplicationContext(), imageUrl,
                    ImageLoader.getListIconHeight90(activity.getApplicationContext()),
					ImageLoader.getListIconHeight90(activity.getApplicationContext()), new ShareImageCallback(this));
        }
    }

    /**
     * 新浪微博分享
     */
    private void shareSinaWeibo() {
        try {
            // An empty image URL ends the Weibo share here, and nothing is posted.
            if (!StringUtil.isNull(imageUrl)) {
                // Direct shares download and save the image first (LocalImageCallback, then
                // SaveBitmapCallback). Item-dialog shares resolve a local path through
                // QiniuController and post right away. Any other fromType posts nothing.
                if (fromType == FROM_DIRECT) {
                    ImageLoader.getInstance().loadImage2(activity.getApplicationContext(), imageUrl, 0, 0, new LocalImageCallback(this));
                } else if (fromType == FROM_ITEM_DIALOG) {
                    imageUrl = QiniuController.getInstance(activity.getApplicationContext()).getLocalPath(imageUrl);
                    // 设置分享内容  
                    SinaShareContent sinaContent = new SinaShareContent();
                    UMImage umImage = new UMImage(activity, imageUrl);
                    umImage.setTargetUrl(imageUrl);
                    sinaContent.setShareContent(description);
                    sinaContent.setTargetUrl(url);
                    sinaContent.setTitle(content);
                    sinaContent.setShareMedia(umImage);
                    getSocialService().setShareMedia(sinaContent);
                    postSinaShare();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新浪分享
     */
    final void postSinaShare() {
        // The outcome reaches SinaShareListener, which shows a toast and publishes share events.
        getSocialService().postShare(activity, SHARE_MEDIA.SINA, new SinaShareListener(this));
    }

    public boolean isCircle() {
        return circle;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    /**
     * 分享到微信
     */
    public void shareWeixin(String title, String shareContent, Bitmap bitmap) {

        try {
            if (activity == null) {
                return;
            }
            UtilEventDispatcher.getInstance().onActivityStart(activity);
            UMImage weiXinImage = new UMImage(BeanManager.getInstance().getContext(), bitmap);
            // Friends get the title and the link, while Moments get only the link. Empty values
            // are left unset on the content object.
            if (!circle) {
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                if (!StringUtil.isNull(title)) {
                    weixinContent.setTitle(title);
                }
                if (!StringUtil.isNull(shareContent)) {
                    weixinContent.setTargetUrl(shareContent);
                }
                weixinContent.setShareMedia(weiXinImage);
                getSocialService().setShareMedia(weixinContent);
            } else {
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareMedia(weiXinImage);
                if (!StringUtil.isNull(shareContent)) {
                    circleMedia.setTargetUrl(shareContent);
                }
                getSocialService().setShareMedia(circleMedia);
            }
            if (activity != null) {
				// circle picks the platform. Results go to WeiXinShareListener, which only shows
				// toasts.
				getSocialService().postShare(BeanManager.getInstance().getContext(), circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN,
                        new WeiXinShareListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信分享
     */
    public void shareWeixinWithLink(String weiXinTitle, String shareContent, String imgUrl, Bitmap bmp) {
        try {
            if (activity == null) {
                return;
            }
            // Unlike shareWeixin, this sets text, title and link for both WeChat targets. It
            // reports to WeiXinCircleShareListener, which also publishes share events.
            UMImage weiXinImage = new UMImage(BeanManager.getInstance().getContext(), bmp);
            if (!circle) {
                //设置微信好友分享内容
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                // Parameters are used by position: the third becomes the share text, the second
                // the title and the first the target link.
                weixinContent.setShareContent(imgUrl);
                weixinContent.setTitle(shareContent);
                weixinContent.setTargetUrl(weiXinTitle);
                weixinContent.setShareMedia((UMediaObject) weiXinImage);
                getSocialService().setShareMedia(weixinContent);
            } else {
                //设置微信朋友圈分享内容  
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareContent(imgUrl);
                circleMedia.setTitle(shareContent);
                //分享图片  
                circleMedia.setShareMedia(weiXinImage);
                circleMedia.setTargetUrl(weiXinTitle);
                getSocialService().setShareMedia(circleMedia);
            }

            getSocialService().postShare(BeanManager.getInstance().getContext(), circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN,
                    new WeiXinCircleShareListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取从指定下标开始的所有分享项目
     * 
     * @param from 起始下标
     */
    public List<ShareModel> getShareItemsFrom(int from) {
        List<ShareModel> shareItemList = new ArrayList<ShareModel>();
        try {
            ShareModel shareItem;
            // Builds one direct item per index, from from up to the end of the arrays. A from at
            // or past the length gives an empty list; a negative one throws, and the catch returns
            // an empty list.
            final int length = shareTitles.length;
            for (int i = from; i < length; i++) {
                shareItem = new ShareModel();
                shareItem.from_share_type = FROM_DIRECT;
                shareItem.pic_position = shareIcons[i];
                shareItem.share_type = shareTypes[i];
                shareItem.title = shareTitles[i];
                shareItemList.add(shareItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            shareItemList = new ArrayList<ShareModel>();
        }
        return shareItemList;
    }
    
    /**
     * 获取收藏
     */
    public List<ShareModel> getCollectItem(boolean isColect) {
        // Returns one collect item. isColect chooses between the cancel-collect title with the
        // highlighted icon and the plain collect title with its icon.
        List<ShareModel> shareItemList = new ArrayList<ShareModel>();
        try {
            ShareModel shareItem;
            shareItem = new ShareModel();
            shareItem.from_share_type = FROM_DIRECT;
            shareItem.share_type = collectTypes[1];
            shareItem.isColect = isColect;
            if (isColect) {
                shareItem.title = "取消收藏";
                shareItem.pic_position = R.drawable.apk_more_collect_up;
            } else {
                shareItem.title = "收藏";
                shareItem.pic_position = collectIcons[1];
            }
            shareItemList.add(shareItem);

        } catch (Exception e) {
            e.printStackTrace();
            shareItemList = new ArrayList<ShareModel>();
        }
        return shareItemList;
    }

    /**
     * 默认的分享项目：微信朋友圈、微信好友、QQ空间、新浪微博，应用标识为"0"时再加上蜜友圈
     */
    public List<ShareModel> getDefaultShareItems() {
        List<ShareModel> shareItemList = new ArrayList<ShareModel>();
        try {
            ShareModel shareItem;
            // Indices 1 to 3 add Moments, QQ Zone and Weibo. WeChat friends is then inserted at
            // position 1, giving Moments, friends, QQ Zone, Weibo. For app id 0 only, the index 0
            // item is appended at the end.
            for (int i = 1; i < 4; i++) {
                shareItem = new ShareModel();
                shareItem.from_share_type = FROM_DIRECT;
                shareItem.pic_position = shareIcons[i];
                shareItem.share_type = shareTypes[i];
                shareItem.title = shareTitles[i];
                shareItemList.add(shareItem);
            }

            shareItem = new ShareModel();
            shareItem.from_share_type = FROM_DIRECT;
            shareItem.pic_position = shareIcons[4];
            shareItem.share_type = shareTypes[4];
            shareItem.title = shareTitles[4];
            shareItemList.add(1, shareItem);
            
            if (BeanManager.getInstance().getAppId().equals("0")) {
				shareItem = new ShareModel();
				shareItem.from_share_type = FROM_DIRECT;
				shareItem.pic_position = shareIcons[0];
				shareItem.share_type = shareTypes[0];
				shareItem.title = shareTitles[0];
				shareItemList.add(shareItem);
			}

        } catch (Exception e) {
            e.printStackTrace();
            shareItemList = new ArrayList<ShareModel>();
        }
        return shareItemList;
    }

    /**
     * 帖子使用的收藏项目
     * <p>
     * 收藏、举报，isShare 为 true 时在收藏后插入跳转
     */
    public List<ShareModel> getPostShareItems(boolean isShare, boolean isCollect) {
        List<ShareModel> shareItemList = new ArrayList<ShareModel>();
        try {
            ShareModel shareItem;
            // Builds collect (index 1) and report (index 2). When isShare is true, the jump item
            // is inserted at position 1, between them.
            for (int i = 1; i < 3; i++) {
                shareItem = new ShareModel();
                shareItem.from_share_type = FROM_DIRECT;
                shareItem.share_type = collectTypes[i];
                shareItem.title = collectTitles[i];
                // 判断收藏是否显示图标
                if (i == 1) {
                    shareItem.isColect = isCollect;
                    if (isCollect) {
                        shareItem.title = "取消收藏";
                        shareItem.pic_position = R.drawable.apk_more_collect_up;
                    } else {
                        shareItem.title = "收藏";
                        shareItem.pic_position = collectIcons[i];
                    }
                } else {
                    shareItem.pic_position = collectIcons[i];
                }
                shareItemList.add(shareItem);
            }
            if (isShare) {
                shareItem = new ShareModel();
                shareItem.from_share_type = FROM_DIRECT;
                shareItem.pic_position = collectIcons[3];
                shareItem.share_type = collectTypes[3];
                shareItem.title = collectTitles[3];
                shareItemList.add(1, shareItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            shareItemList = new ArrayList<ShareModel>();
        }
        return shareItemList;

    }

    /**
     * 获取分享列表
     * 
     * @param dialog_title 弹框的标题
     */
    public List<ShareModel> getDialogItems(String dialog_title) {
        List<ShareModel> shareModels = new ArrayList<ShareModel>();
        try {
            ShareModel shareModel;
            // Maps i = 1, 2, 3 to array indices 1, 3, 4, giving Moments, Weibo and WeChat friends;
            // QQ Zone at index 2 is skipped.
            for (int i = 1; i < 4; i++) {
                shareModel = new ShareModel();
                shareModel.dialog_title = dialog_title;
                // FROM_ITEM_DIALOG sends taps through dispatchAfterDialog and makes Weibo post a
                // local image path instead of downloading. On failure this builder returns the
                // items built so far rather than an empty list.
                shareModel.from_share_type = FROM_ITEM_DIALOG;
                if (i == 2 || i == 3) {
                    shareModel.pic_position = shareIcons[i + 1];
                    shareModel.share_type = shareTypes[i + 1];
                    shareModel.title = shareTitles[i + 1];
                } else {
                    shareModel.pic_position = shareIcons[i];
                    shareModel.share_type = shareTypes[i];
                    shareModel.title = shareTitles[i];
                }
                   
                shareModels.add(shareModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareModels;
    }

    /**
     * Same three items as getDialogItems, but marked FROM_DIRECT.
     */
    public List<ShareModel> getDialogItemsAlt(String dialog_title) {
        List<ShareModel> shareModels = new ArrayList<ShareModel>();
        try {
            ShareModel shareModel;
            for (int i = 1; i < 4; i++) {
                shareModel = new ShareModel();
                shareModel.dialog_title = dialog_title;
                shareModel.from_share_type = FROM_DIRECT;
                if (i == 2 || i == 3) {
                    shareModel.pic_position = shareIcons[i + 1];
                    shareModel.share_type = shareTypes[i + 1];
                    shareModel.title = shareTitles[i + 1];
                } else {
                    shareModel.pic_position = shareIcons[i];
                    shareModel.share_type = shareTypes[i];
                    shareModel.title = shareTitles[i];
                }
                shareModels.add(shareModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareModels;
    }

    /**
     * Builds exactly the same list as getDialogItemsAlt.
     */
    public List<ShareModel> getDialogItemsFull(String dialog_title) {
        List<ShareModel> shareModels = new ArrayList<ShareModel>();
        try {
            ShareModel shareModel;
            for (int i = 1; i < 4; i++) {
                shareModel = new ShareModel();
                shareModel.dialog_title = dialog_title;
                shareModel.from_share_type = FROM_DIRECT;
                if (i == 2 || i == 3) {
                    shareModel.pic_position = shareIcons[i + 1];
                    shareModel.share_type = shareTypes[i + 1];
                    shareModel.title = shareTitles[i + 1];
                } else {
                    shareModel.pic_position = shareIcons[i];
                    shareModel.share_type = shareTypes[i];
                    shareModel.title = shareTitles[i];
                }
                shareModels.add(shareModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareModels;
    }

    public List<ShareModel> getSimpleItems() {
        List<ShareModel> shareModels = new ArrayList<ShareModel>();
        try {
            ShareModel shareModel;
            // i = 1 gives Moments (index 1) and i = 2 gives WeChat friends (index 4), so only the
            // two WeChat targets are returned.
            for (int i = 1; i < 3; i++) {
                shareModel = new ShareModel();
                shareModel.from_share_type = FROM_DIRECT;
                if (i == 2) {
                    shareModel.pic_position = shareIcons[i + 2];
                    shareModel.share_type = shareTypes[i + 2];
                    shareModel.title = shareTitles[i + 2];
                } else {
                    shareModel.pic_position = shareIcons[i];
                    shareModel.share_type = shareTypes[i];
                    shareModel.title = shareTitles[i];
                }

                shareModels.add(shareModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareModels;
    }

    /**
     * 获取收藏列表
     * 
     * @param isCollect     是否已经收藏
     * @param includeReport 为 true 时是删除、收藏，否则是收藏、举报
     */
    public List<ShareModel> getCollectItems(boolean isCollect, boolean includeReport) {
        List<ShareModel> shareItemList = new ArrayList<ShareModel>();
        try {
            ShareModel shareItem;

            // When includeReport is true the list is delete (index 0) then collect (index 1);
            // otherwise it is collect then report (indices 1 and 2). The collect item follows
            // isCollect, but unlike getCollectItem its isColect flag is left unset.
            if (includeReport) {
                for (int i = 0; i < 2; i++) {
                    shareItem = new ShareModel();
                    shareItem.from_share_type = FROM_DIRECT;
                    if (i == 1) {
                        if (isCollect) {
                            shareItem.title = "取消收藏";
                            shareItem.pic_position = R.drawable.apk_more_collect_up;
                        } else {
                            shareItem.title = "收藏";
                            shareItem.pic_position = collectIcons[i];
                        }
                    } else {
                        shareItem.title = collectTitles[i];
                        shareItem.pic_position = collectIcons[i];
                    }

                    shareItem.share_type = collectTypes[i];
                    shareItemList.add(shareItem);
                }
            } else {
                for (int i = 1; i < 3; i++) {
                    shareItem = new ShareModel();
                    shareItem.from_share_type = FROM_DIRECT;
                    if (i == 1) {
                        if (isCollect) {
                            shareItem.title = "取消收藏";
                            shareItem.pic_position = R.drawable.apk_more_collect_up;
                        } else {
                            shareItem.title = "收藏";
                            shareItem.pic_position = collectIcons[i];
                        }
                    } else {
                        shareItem.title = collectTitles[i];
                        shareItem.pic_position = collectIcons[i];
                    }

                    shareItem.share_type = collectTypes[i];
                    shareItemList.add(shareItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            shareItemList = new ArrayList<ShareModel>();
        }
        return shareItemList;

    }

    /**
     * Sets up a post share whose link is built from tid, then shows the dialog with
     * ShareContentClickListener, which fills content and description per platform when an item is
     * tapped. models must be non-empty, because fromType is read from its first entry.
     */
    public ShareBaseDialog showUrlShareDialog(List<ShareModel> models, final List<ShareModel> collect_items, int tid, String defaultContent, String contentOverride, String topicTitle,
            boolean isOwnPost, final String imageUrl ,DialogInterface.OnClickListener listener) {
        ShareBaseDialog dialog = null;
        try {
            title = "帖子分享";
            this.imageUrl = imageUrl;
            url = "http://m.home.example/ss.html?" + tid;
            if (StringUtil.isNull(url)) {
                url = "http://home.example/";
            }
            fromType = models.get(0).from_share_type;
            dialog = new ShareBaseDialog(activity, models,collect_items);
            dialog.setBottomListener(new ShareContentClickListener(this, contentOverride, defaultContent, isOwnPost, topicTitle));
            if (listener != null) {
                dialog.setTopListener(listener);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }
}
