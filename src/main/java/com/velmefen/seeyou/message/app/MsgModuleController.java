package com.velmefen.seeyou.message.app;

import android.content.Context;

import com.oblatia.framework.biz.watcher.ActvityStackWatcher;
import com.oblatia.sdk.common.watcher.WatcherManager;

import dagger.ObjectGraph;

/**
 * 消息模块级控制器：宿主应用启动时调用 init，传入应用的对象图和三个实现
 */
public class MsgModuleController {

    private static MsgModuleController instance;

    private Context appContext;
    private ObjectGraph objectGraph;

    public static MsgModuleController getInstance() {
        if (instance == null) {
            synchronized (MsgModuleController.class) {
                if (instance == null) {
                    instance = new MsgModuleController();
                }
            }
        }
        return instance;
    }

    private MsgModuleController() {
    }

    public void init(Context context, ObjectGraph objectGraph, IMsgConfiguration configuration,
                     IMsgProcessorGetter processorGetter, IMsgJumpListener jumpListener) {
        this.appContext = context.getApplicationContext();
        this.objectGraph = objectGraph;
        MsgConfigurationController.getInstance().setConfiguration(configuration);
        MsgProcessorController.getInstance().setProcessorGetter(processorGetter);
        MsgJumpDispatcher.getInstance().setListener(jumpListener);
        // 推送处理时要知道最上面的页面是不是我的消息
        if (WatcherManager.getInstance().getWatcher("activity-stack") == null) {
            WatcherManager.getInstance().addWatcher("activity-stack", new ActvityStackWatcher());
        }
    }

    public static Context getAppContext() {
        return getInstance().appContext;
    }

    /**
     * 用应用的对象图注入 object 的 @Inject 成员
     */
    public static void inject(Object object) {
        ObjectGraph graph = getInstance().objectGraph;
        if (graph != null) {
            graph.inject(object);
        }
    }
}
