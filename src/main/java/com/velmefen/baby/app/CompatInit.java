/*
 * Sets up the app's shared services at startup and keeps the community topic block list loaded.
 * initialize must run first. It wires device info, the bean factory, the event and HTTP toast
 * handlers and the ad SDK, and registers this object on the default EventBus. After that, each
 * LoginEvent delivered to onEventMainThread reloads the block list as a task submitted through
 * loadTopicBlockList. Dagger must fill configManger and communityJumpListener before initialize
 * reads them.
 */
package com.velmefen.baby.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.seeyou.ui.activity.community.common.CommunityModuleController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.supportlib.BeanFactory;
import com.velmefen.supportlib.BeanManager;
import com.velmefen.supportlib.LocalSocialService;
import com.velmefen.supportlib.UtilSaver;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.oblatia.app.common.event.EventReceiveController;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.httpold.HttpHandler;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CompatInit implements LoginStatusCallback {
    /**
     * Created in initialize and handed to HttpHandler as its Handler, so HTTP toast messages are
     * dispatched through it.
     */
    private ToastHandler toastHandler;
    @Inject
    ConfigManager configManger;
    @Inject
    CommunityJumpListener communityJumpListener;
    @Inject
    public CompatInit() {
    }

    /**
     * The injection adapter does not set this field. While it is null, initialize skips the
     * startup block-list load, and only a later LoginEvent triggers it.
     */
    IAccountManager<AccountDO> accountManager;

    public void initialize(Context context) {
        // Passes the application context rather than the caller's. This runs before the ad config
        // below reads DeviceUtils.getDeviceId.
        DeviceUtils.init(context.getApplicationContext());
        // Registration is what lets onEventMainThread receive LoginEvent, since EventBus finds
        // that handler by its method name.
        EventBus.getDefault().register(this);
        // Installs BabyBean, whose map binds UtilSaver and LocalSocialService to this app's
        // proxies, before BeanManager.getUtilSaver() is called two lines down.
        BeanFactory.init(new BabyBean());
        EventReceiveController.getInstance().setContext(context);
        BeanManager.getUtilSaver().setContext(context);
        // Needs communityJumpListener already injected; calling initialize on an instance built
        // without Dagger passes null here.
        CommunityEventDispatcher.getInstance().setListener(communityJumpListener);
        toastHandler = new ToastHandler(context);
        HttpHandler.setHandler(toastHandler);
        CommunityModuleController.getInstance().init();
        // The app's own ads: the ad SDK gets who the app is, then loads its settings from the
        // ad server.
        CRController.getInstance().init2(context, new CRGlobalConfig()
                .setHttpMode(isPreOrTestEnvironment(configManger.getEnvironment()))
                .setBundleId(ChannelUtil.getBundleId(context)).setMyClient(ChannelUtil.getMyClient(context))
                .setStatInfo(ChannelUtil.getStatInfo(context)).setVersion(PackageUtil.getVersionName(context))
                .setDeviceId(DeviceUtils.getDeviceId(context)).setClient(BeanManager.getUtilSaver().getClient()));
        CRController.getInstance().onNetworkReady();
        // The block list loads now only for a logged-in account; otherwise the next LoginEvent
        // loads it.
        if (accountManager != null && accountManager.isLogin()) {
            loadTopicBlockList(context);
        }
    }

    /**
     * True for PRE_PRODUCT and TEST and false for every other environment; the result goes to the
     * ad SDK's setHttpMode.
     */
    private boolean isPreOrTestEnvironment(ConfigManager.Environment environment) {
        return environment == ConfigManager.Environment.PRE_PRODUCT || environment == ConfigManager.Environment.TEST;
    }

    /**
     * Submits the query under the name "query-topic-block-list". The runnable captures the
     * context, so callers should pass one that stays valid, such as the app context that
     * onEventMainThread uses.
     */
    public void loadTopicBlockList(final Context context) {
        TaskManager.getInstance().submit("query-topic-block-list", new Runnable() {
            @Override
            public void run() {
                CommunityController.getInstance().getTopicPushBlacklistId(context);
            }
        });
    }

    /**
     * Bean strategy whose constructor fills the bean map with the UtilSaver and LocalSocialService
     * proxies; its config returns null.
     */
    private static class BabyBean extends BeanFactory.BeanCreateStrategy {
        public BabyBean() {
            getBeanMap().put(UtilSaver.class, new UtilSaverProxy());
            getBeanMap().put(LocalSocialService.class, new SocialServiceProxy());
        }

        @Override
        public Map<Class<?>, String> config() {
            return null;
        }
    }

    private static class ToastHandler extends Handler {
        private Context context;

        ToastHandler(Context mContext) {
            context = mContext;
        }


        /**
         * Runs the normal dispatch first, then shows msg.obj as a toast for what values 11, 16,
         * 401 and 405, and for 500 when the text is non-empty; any other value shows nothing.
         */
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 11:
                    ToastUtils.showToast(context, (String) msg.obj);
                    break;
                case 16:
                    ToastUtils.showToast(context, (String) msg.obj);
                    break;
                case 500:
                    // Only the 500 branch guards its cast and skips null or empty text; a
                    // non-String obj here is caught and printed instead of thrown.
                    try {
                        String activityToast = (String) msg.obj;
                        if (!TextUtils.isEmpty(activityToast)) {
                            ToastUtils.showToast(context, activityToast);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 401:
                    ToastUtils.showToast(context, (String) msg.obj);
                    break;
                case 405:
                    ToastUtils.showToast(context, (String) msg.obj);
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Both LoginStatusCallback methods are empty; the block-list reload on login comes from
     * onEventMainThread.
     */
    @Override
    public void onLogin(AccountDO account) {
    }

    @Override
    public void onLogout(AccountDO account) {
    }

    /**
     * EventBus calls this on the main thread for each posted LoginEvent; it reloads using the
     * app-wide context from BabyApp.
     */
    public void onEventMainThread(LoginEvent event) {
        loadTopicBlockList(BabyApp.getContext());
    }
}
