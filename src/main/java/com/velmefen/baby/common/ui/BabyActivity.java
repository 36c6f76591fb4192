/*
 * Base screen for the app. On creation it may inject dependencies and register with the default
 * EventBus, as set by configSwitch flags 0 and 1, and then paints the title bar red with white
 * text. Resume and pause are reported to AnalysisClickAgent as a pair. onDestroy unregisters from
 * EventBus under the same flag 1 test that registration used. The permission helper keeps one
 * callback, set in requestPermission and answered from onRequestPermissionsResult, so only the
 * most recent request's callback is reached.
 */
package com.velmefen.baby.common.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.velmefen.baby.common.R;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.PermissionCallBack;
import com.velmefen.baby.common.app.PermissionEnum;
import com.oblatia.framework.biz.ui.VelmefenActivity;
import com.oblatia.framework.biz.util.AnalysisClickAgent;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

public class BabyActivity extends VelmefenActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBusIfEnabled();
        // Only the plain style is applied here; applyTitleBarSelectorStyle is not called from this
        // class.
        applyTitleBarStyle();
    }

    @Override
    protected void initConfig() {
        super.initConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalysisClickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalysisClickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Flag 0 selects injection and flag 1 selects EventBus registration, each on its own, and
     * nothing happens when configSwitch is null. onDestroy reads flag 1 again to decide whether to
     * unregister, so the flag's value at destroy time decides.
     */
    protected void registerBusIfEnabled() {
        if (configSwitch != null) {
            if (configSwitch.isEnabled(0)) {
                BabyApplication.inject((Object) this);
            }
            if (configSwitch.isEnabled(1)) { // 如果注册了eventBus需要注销掉 {@link BabyActivity#onDestroy()}
                try {
                    EventBus.getDefault().register(this);
                } catch (EventBusException e) {
                    // The app's bus let screens with no onEvent methods register (twenty of them
                    // do); the served EventBus refuses them, and such a screen hears nothing.
                }
            }
        }
    }

    @Override
    protected void initLayoutInflater() {
        myLayoutInflater = getLayoutInflater();
    }

    /**
     * Differs from applyTitleBarStyle only in using the selector back-button drawable and in
     * leaving the left and right text views uncolored.
     */
    protected void applyTitleBarSelectorStyle() {
        titleBarCommon.setBackgroundColor(getResources().getColor(R.color.red_b));
        titleBarCommon.getTitle().setTextColor(getResources().getColor(R.color.white_a));
        titleBarCommon.setLeftButtonImage(R.drawable.selector_apk_all_topback);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The parent view is painted black_f on every setContentView call, after the superclass
        // has set the layout.
        View parentView = getParentView();
        parentView.setBackgroundColor(getResources().getColor(R.color.black_f));
    }

    /**
     * 设定titlebar的颜色
     */
    protected void applyTitleBarStyle() {
        titleBarCommon.setBackgroundColor(getResources().getColor(R.color.red_b));
        titleBarCommon.getTitle().setTextColor(getResources().getColor(R.color.white_a));
        titleBarCommon.setLeftButtonImage(R.drawable.apk_all_topback);
        titleBarCommon.getLeftTextView().setTextColor(getResources().getColor(R.color.white_a));
        titleBarCommon.getRightTextView().setTextColor(getResources().getColor(R.color.white_a));
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, under the same null and flag 1 test as
        // registerBusIfEnabled.
        if (configSwitch != null && configSwitch.isEnabled(1)) {
            //注销EventBus
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Holds only the callback of the latest requestPermission call. A second request made before
     * the first result replaces it, and the first result then reaches the second callback.
     */
    PermissionCallBack permissionCallBack;

    public void requestPermission(Activity activity, PermissionEnum permissionEnum, PermissionCallBack permissionCallBack) {
        this.permissionCallBack = permissionCallBack;
        // Only the enum's first permission decides whether to prompt, though every permission in
        // it is requested. When that first permission is already granted, the callback runs at
        // once and no system dialog appears.
        if (ActivityCompat.checkSelfPermission(activity, permissionEnum.permission[0]) != PackageManager.PERMISSION_GRANTED) {
            // 当第一次请求权限被拒后，ActivityCompat.shouldShowRequestPermissionRationale 会返回true
            // 此时提示用户开启权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionEnum.permission[0])) {
                ToastUtils.show(activity, permissionEnum.toast);
            }
            // The request code is always 0 and the request goes through the passed activity, so
            // the result comes back to that activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, permissionEnum.permission, 0);
        } else if (this.permissionCallBack != null) {
            // 已经允许该权限
            this.permissionCallBack.onPermissionGranted();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is not checked and only the first result counts. An empty array, as
        // when the dialog is cancelled, is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //同意授权
            if (permissionCallBack != null) {
                permissionCallBack.onPermissionGranted();
            }
        } else {
            //不授权
            if (permissionCallBack != null) {
                permissionCallBack.onPermissionDenied();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
