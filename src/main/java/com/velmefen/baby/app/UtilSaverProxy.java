package com.velmefen.baby.app;

import android.content.Context;

import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.common.manager.IBabyInfoManager;
import com.velmefen.baby.user.manager.AccountManager;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.velmefen.supportlib.UtilSaver;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * The app's UtilSaver (CompatInit's BabyBean registers it): the account, the baby and the app's
 * settings, as the shared modules ask for them.
 */
public class UtilSaverProxy implements UtilSaver {

    /** the baby app's id on the platform */
    private static final String PLATFORM_APP_ID = "5";
    /** the quality (1-100) of the compressed pictures loaded in low-consume mode off Wi-Fi */
    private static final int LOW_CONSUME_PICTURE_QUALITY = 50;
    /** image upload engines: the platform's own uploader, or Qiniu */
    private static final int UPLOAD_QUAVOLIX = 1;
    private static final int UPLOAD_QINIU = 2;
    /** the socket server's type of an Android device */
    private static final int TCP_DEVICE_TYPE_ANDROID = 2;

    private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    @Inject
    AccountManager accountManager;
    @Inject
    IBabyInfoManager babyInfoManager;
    @Inject
    AppConfigurationManager appConfigurationManager;
    @Inject
    MsgManager msgManager;

    private Context context;

    public UtilSaverProxy() {
        BabyApp.inject(this);
    }

    @Override
    public Context getContext() {
        return context != null ? context : BabyApp.getContext();
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The signed-in user's id; 0 for the anonymous (virtual) user and before any account exists.
     */
    @Override
    public int getUserId(Context context) {
        return accountManager.isLogin() ? (int) accountManager.getUserId2() : 0;
    }

    /**
     * The anonymous user's id (an account of type 1, made by the virtual login); 0 otherwise.
     */
    @Override
    public int getUserVirtualId(Context context) {
        AccountDO account = accountManager.getAccount2();
        return account.getType() == 1 ? account.getUserId().intValue() : 0;
    }

    @Override
    public String getUserToken(Context context) {
        return accountManager.isLogin() ? accountManager.getAccount2().getAuthToken() : "";
    }

    @Override
    public String getUserVirtualToken(Context context) {
        return FileStoreProxy.getString("virtual_token");
    }

    @Override
    public int getUserIdentify(Context context) {
        return accountManager.getStatus();
    }

    @Override
    public String getUserCircleNickName(Context context) {
        return accountManager.getAccount2().getScreenName();
    }

    @Override
    public String getTbUserId(Context context) {
        return appConfigurationManager.getEbTaobaoUsrid();
    }

    @Override
    public String getPlatFormAppId() {
        return PLATFORM_APP_ID;
    }

    @Override
    public String getClient() {
        return PLATFORM_APP_ID;
    }

    @Override
    public int getTcpDeviceType() {
        return TCP_DEVICE_TYPE_ANDROID;
    }

    /**
     * The unread messages of the current account.
     */
    @Override
    public int getUnreadCount() {
        return msgManager.getUnreadCount(accountManager.getUserId2());
    }

    /**
     * The engine the app settings chose ("image_upload": 1 the platform's uploader, 2 Qiniu).
     */
    @Override
    public int getUploadImageWay() {
        return appConfigurationManager.isUseQuavolixImageUpload() ? UPLOAD_QUAVOLIX : UPLOAD_QINIU;
    }

    @Override
    public int getPictureQuality(Context context) {
        return LOW_CONSUME_PICTURE_QUALITY;
    }

    /**
     * Thumbnails off Wi-Fi: the low-consume setting.
     */
    @Override
    public boolean isThumbMode(Context context) {
        return appConfigurationManager.isLowConsume();
    }

    /**
     * The app has no night mode.
     */
    @Override
    public boolean getIsNightMode(Context context) {
        return false;
    }

    @Override
    public boolean isQuavolixNotifyOpen(Context context) {
        return appConfigurationManager.isNotifyOpen();
    }

    /**
     * The app opens notification screens through MainActivity (MainController.handleNotifyIntent),
     * so no screen has to lead back to the main screen when it finishes.
     */
    @Override
    public boolean isBackToMain() {
        return false;
    }

    @Override
    public boolean isCornerRadiusDisabled(Context context) {
        return false;
    }

    /**
     * The app follows a born baby: there is no due date.
     */
    @Override
    public Calendar getPregnancyYuchanTimeCalendar(Context context) {
        return null;
    }

    @Override
    public String getBabyoutDateString(Context context) {
        return babyInfoManager.getBirthday();
    }

    /**
     * The app has no circle of its own in the community.
     */
    @Override
    public int getCircleId(Context context) {
        return 0;
    }

    @Override
    public String getEBOrderUrl(Context context) {
        return appConfigurationManager.getEbOrderUrl();
    }

    @Override
    public String getEBMyCartUrl(Context context) {
        return appConfigurationManager.getEbCartUrl();
    }

    @Override
    public String getQQAppId() {
        return Constant.qqAppId;
    }

    @Override
    public String getQQAppKey() {
        return QQ_APP_KEY;
    }

    @Override
    public String getWeChatAppId() {
        return WECHAT_APP_ID;
    }

    @Override
    public String getWeChatAppSecret() {
        return WECHAT_APP_SECRET;
    }
}
