/*
 * Base fragment that does what BabyActivity does, tied to attach and detach. On attach it may
 * inject and register with EventBus by configSwitch flags 0 and 1, and onDetach unregisters under
 * the same flag 1 test. The title bar is styled in beforeInitView, and getLayout and initView give
 * empty defaults. Each permission request stores a caller-chosen code with its callback. Only
 * results whose code matches are handled, going first to child fragments and then to the callback.
 */
package com.velmefen.baby.common.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velmefen.baby.common.R;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.PermissionCallBack;
import com.velmefen.baby.common.app.PermissionEnum;
import com.oblatia.framework.biz.ui.VelmefenFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class BabyFragment extends VelmefenFragment {
    /**
     * Code of the latest request; results with any other code are dropped entirely by
     * onRequestPermissionsResult.
     */
    int requestCode = 0;

    PermissionCallBack permissionCallBack;

    /**
     * Set in onCreate. requestPermission uses it for the permission check, so requests must come
     * after onCreate.
     */
    public Activity activity;

    static class EmptyEvent {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        registerBusIfEnabled();
    }

    protected void registerBusIfEnabled() {
        if (configSwitch != null) {
            if (configSwitch.isEnabled(0)) {
                BabyApplication.inject(this);
            }
            if (configSwitch.isEnabled(1)) { // 如果注册了eventBus需要注销掉 {@link #onDetach()}
                // No EventBusException is caught here, unlike in BabyActivity; the EmptyEvent
                // handler below gives registration a handler method to find.
                EventBus.getDefault().register(this);
            }
        }
    }


    @Override
    protected void beforeInitView(View rootView) {
        applyTitleBarStyle();
    }

    protected void applyTitleBarStyle() {
        titleBarCommon.setBackgroundColor(getResources().getColor(R.color.red_b));
        titleBarCommon.getTitle().setTextColor(getResources().getColor(R.color.white_a));
        titleBarCommon.setLeftButtonImage(R.drawable.apk_all_topback);
        titleBarCommon.getLeftTextView().setTextColor(getResources().getColor(R.color.white_a));
        titleBarCommon.getRightTextView().setTextColor(getResources().getColor(R.color.white_a));
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public void onDetach() {
        if (configSwitch != null && configSwitch.isEnabled(1)) {
            //注销EventBus
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty handler that gives every subclass an onEvent method for EventBus, even when the
     * subclass declares none.
     */
    public void onEventMainThread(EmptyEvent event) {

    }

    /**
     * Requests with code 0, as BabyActivity does.
     */
    public void requestPermission(PermissionEnum permissionEnum, PermissionCallBack permissionCallBack) {
        requestPermission(permissionEnum, permissionCallBack, 0);
    }

    public void requestPermission(PermissionEnum permissionEnum, PermissionCallBack permissionCallBack, int requestCode) {
        this.permissionCallBack = permissionCallBack;
        this.requestCode = requestCode;
        // Checks only the first permission, then asks through the fragment's own
        // requestPermissions, so the result arrives here with the stored code. When that
        // permission is already granted, the callback runs at once.
        if (ActivityCompat.checkSelfPermission(activity, permissionEnum.permission[0]) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissionEnum.permission, requestCode);
        } else if (this.permissionCallBack != null) {
            // 已经允许该权限
            this.permissionCallBack.onPermissionGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Example: after requestPermission(e, cb, 5), a result with code 5 goes to the children
        // and then to cb. A result with code 0 is ignored completely, including the super call.
        if (this.requestCode == requestCode) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        // Each non-null child gets the same arrays before this fragment's own
                        // callback runs.
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
            }
            if (permissionCallBack != null) {
                // Empty results count as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意授权
                    permissionCallBack.onPermissionGranted();
                } else {
                    //不授权
                    permissionCallBack.onPermissionDenied();
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
