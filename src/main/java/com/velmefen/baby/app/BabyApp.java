package com.velmefen.baby.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.velmefen.baby.BuildConfig;
import com.velmefen.baby.VersionCodeUtil;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.BeanModule;
import com.velmefen.baby.feeds.BabyFeedsBeanModule;
import com.velmefen.baby.feeds.BabyFeedsDispatcher;
import com.velmefen.baby.found.found.BabyFoundJumpDispatcher;
import com.velmefen.baby.message.MsgConfiguration;
import com.velmefen.baby.message.MsgJumpListener;
import com.velmefen.baby.message.MsgProcessorGetter;
import com.velmefen.baby.service.CoreService;
import com.velmefen.baby.ui.main.BabyTimeBeanModule;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.seeyou.message.app.MsgModuleController;
import com.oblatia.app.common.behaviorstatistics.BehaviorController;
import com.oblatia.app.common.eventold.UtilEventDispatcher;
import com.oblatia.framework.biz.VelmefenApplication;
import com.oblatia.framework.biz.watcher.BehaviorActivityWatcher;
import com.oblatia.sdk.common.watcher.WatcherManager;
import com.oblatia.sdk.core.StringUtils;

import dagger.ObjectGraph;

import javax.inject.Inject;

/**
 * The app's ApplicationLike, hosted by the Tinker loader Application (BabyTinkerApplication). On
 * top of the framework's setup it builds the object graph of the app's three modules, hands it to
 * BabyApplication, and wires the modules' dispatchers to the app's listeners.
 */
public class BabyApp extends VelmefenApplication {

    private static ObjectGraph objectGraph;

    @Inject
    CompatInit compatInit;
    @Inject
    BabyTimeCompatInit babyTimeCompatInit;
    @Inject
    BabyUserJumpListener babyUserJumpListener;
    @Inject
    BabyFoundJumpListener babyFoundJumpListener;
    @Inject
    BabyFeedsCompatInit babyFeedsCompatInit;
    @Inject
    UtilEventJumpListener utilEventJumpListener;
    @Inject
    MsgConfiguration msgConfiguration;
    @Inject
    MsgProcessorGetter msgProcessorGetter;
    @Inject
    MsgJumpListener msgJumpListener;

    /**
     * The constructor TinkerApplication calls when it creates the delegate.
     */
    public BabyApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                   long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent, null, null, null);
    }

    @Override
    public boolean isProduct() {
        return "product".equals(BuildConfig.FLAVOR);
    }

    /**
     * The graph is built as soon as the Application has its context, so that it is there before
     * the system creates any of the app's components (receivers and services inject themselves).
     */
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        Context context = getApplication();
        objectGraph = ObjectGraph.create(new BeanModule(context), new BabyTimeBeanModule(context),
                new BabyFeedsBeanModule(context));
        BabyApplication.init(context, objectGraph);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // like the framework's setup, the app's belongs to the main process only
        if (quickStart() || StringUtils.contains(getCurProcessName(getApplication()), ":")) {
            return;
        }
        Context context = getApplication();
        objectGraph.inject(this);
        VersionCodeUtil.getInstance().onVersionChanged();

        compatInit.initialize(context);
        babyTimeCompatInit.init(context, objectGraph);
        BabyUserJumpDispatcher.getInstance().setListener(babyUserJumpListener);
        BabyFoundJumpDispatcher.getInstance().setListener(babyFoundJumpListener);
        BabyFeedsDispatcher.getInstance().setJumpListener(babyFeedsCompatInit);
        UtilEventDispatcher.getInstance().setListener(utilEventJumpListener);
        MsgModuleController.getInstance().init(context, objectGraph, msgConfiguration, msgProcessorGetter,
                msgJumpListener);
        WatcherManager.getInstance().addWatcher("behavior-stack", new BehaviorActivityWatcher());
        BehaviorController.getInstance();

        context.startService(new Intent(context, CoreService.class));
    }

    public static Context getAppContext() {
        return getContext();
    }

    /**
     * Fills the object's @Inject fields from the app's graph.
     */
    public static void inject(Object object) {
        objectGraph.inject(object);
    }
}
