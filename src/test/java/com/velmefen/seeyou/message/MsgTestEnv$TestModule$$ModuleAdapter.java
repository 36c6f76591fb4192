package com.velmefen.seeyou.message;

import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * The adapter Dagger 1 loads by name for MsgTestEnv.TestModule (annotation processing is off in
 * this build, as for the app's own modules).
 */
public final class MsgTestEnv$TestModule$$ModuleAdapter extends ModuleAdapter<MsgTestEnv.TestModule> {
    private static final String[] INJECTS = {
            "members/com.velmefen.seeyou.message.processor.PushMsgProcessor",
            "members/com.velmefen.seeyou.message.processor.PushMsgProcessorNoSave",
            "members/com.velmefen.seeyou.message.processor.PushMsgProcessorNoNotice",
            "members/com.velmefen.seeyou.message.ui.MyMsgActivity",
            "members/com.velmefen.seeyou.message.ui.MyNotifyActivity",
            "members/com.velmefen.seeyou.message.manager.MsgManager",
            "members/com.velmefen.seeyou.message.app.MyMsgController",
            "members/com.velmefen.seeyou.message.app.ShowMsgController",
    };

    public MsgTestEnv$TestModule$$ModuleAdapter() {
        super(MsgTestEnv.TestModule.class, INJECTS, new Class<?>[0], false, new Class<?>[0], true, false);
    }

    @Override
    public void getBindings(BindingsGroup map, MsgTestEnv.TestModule module) {
        map.contributeProvidesBinding("android.content.Context", new ContextBinding(module));
    }

    static final class ContextBinding extends ProvidesBinding<Context> implements Provider<Context> {
        private final MsgTestEnv.TestModule module;

        ContextBinding(MsgTestEnv.TestModule module) {
            super("android.content.Context", true, MsgTestEnv.TestModule.class.getName(), "provideContext");
            this.module = module;
        }

        @Override
        public Context get() {
            return module.provideContext();
        }
    }
}
