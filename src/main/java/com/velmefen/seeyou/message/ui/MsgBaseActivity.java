/*
 * Base activity for the message screens that wires dependency injection and EventBus according to
 * a config switch inherited from VelmefenActivity. onCreate calls registerEvents after the parent
 * setup, where switch 0 enables injection and switch 1 enables EventBus. onDestroy unregisters
 * under the same switch-1 check.
 */
package com.velmefen.seeyou.message.ui;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.velmefen.seeyou.message.app.MsgModuleController;
import com.oblatia.framework.biz.ui.VelmefenActivity;

import de.greenrobot.event.EventBus;

/**
 * 基类，负责注册EventBus
 */

public class MsgBaseActivity extends VelmefenActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvents();
    }

    @Override
    protected void initConfig() {
        super.initConfig();
    }

    @TargetApi(19)
    private void setStatusBarTranslucent(boolean makeTranslucent) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // Only the translucent-status bit is set or cleared; other window flags are kept before
        // the params are reapplied.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (makeTranslucent) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    /**
     * 利用配置开关加载相关能力
     */
    protected void registerEvents() {
        // With no switch object, neither injection nor event registration happens, so injected
        // fields in subclasses stay null.
        if (configSwitch != null) {
            if (configSwitch.isSwitchOn(0)) {
                MsgModuleController.inject(this);
            }
            if (configSwitch.isSwitchOn(1)) {
                EventBus.getDefault().register(this); // 注册EventBus
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onDestroy() {
        if (configSwitch != null) {
            if (configSwitch.isSwitchOn(1)) {
                EventBus.getDefault().unregister(this);// 反注册EventBus
            }
        }
        super.onDestroy();
    }

    /**
     * greenrobot EventBus 2 refuses to register a class with no onEvent methods, so this no-op
     * handler lets subclasses without handlers of their own register.
     */
    public void onEventMainThread(EmptyEvent event) {
        // 保持空实现
    }

    static class EmptyEvent {

    }

}
