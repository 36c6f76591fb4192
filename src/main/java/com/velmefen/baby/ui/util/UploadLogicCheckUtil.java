/*
 * Runs a fixed chain of checks before a photo publish and reports through PublishLogicListener
 * whether the caller should stop (true) or go on (false). The checks run in order: upload power,
 * connectivity, a publish in progress, pending uploads, then wifi. The first check that decides
 * ends the chain. On mobile data it reuses a choice remembered by PublishNetDefaultChooseUtil, or,
 * if none is stored, shows the warning dialog, whose buttons store the choice so later calls skip
 * the dialog.
 */
package com.velmefen.baby.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.utils.ClickUtil;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.timeaxis.common.TimeAxisCommonController;
import com.velmefen.baby.ui.views.BabyAlertDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

/**
 * 描述：上传照片前的检查
 * 1.是否有上传权限
 * 2.网络状态
 * 3.发布状态、上传状态
 * 4.网络状态（是否是非wifi网络），非wifi网络时按默认选择处理或弹框
 */
public class UploadLogicCheckUtil {

    /**
     * Created on the first getInstance call and reused afterwards; the class keeps no other state.
     */
    private static UploadLogicCheckUtil instance;

    public interface PublishLogicListener {
        void onResult(boolean isReturn);
    }

    public static UploadLogicCheckUtil getInstance() {
        if (instance == null) {
            instance = new UploadLogicCheckUtil();
        }
        return instance;
    }

    /**
     * 上传前的逻辑检查
     * selectListSize : 选中的图片数量
     */
    public void checkPublishLogic(Context context, TimeAxisCommonController controller, int selectListSize, PublishLogicListener listener) {
        if (listener == null) {
            return;
        }
        // A null listener, a repeat tap within half a second, or an empty selection returns
        // without any callback, so the caller receives no result at all.
        if (ClickUtil.isQuickClickHalfSecond()) {
            return;
        }
        LogUtils.d("TimeAxisPublishActivity", "selectListSize:" + selectListSize);
        if (selectListSize < 1) {
            return;
        }
        //步骤1、检查控制权
        if (!controller.isNetworkPowerOk()) {
            // The user only sees a toast with the baby's nickname filled into the string; the
            // listener is not called on this path.
            ToastUtils.showToast(BabyApplication.getContext(), String.format(context.getResources().getString(R.string.apply_power_to_mama), controller.getBabyNickname()));
            return;
        }
        //步骤2、检查当前网络状态
        if (!NetWorkStatusUtil.isConnected(context)) {
            ToastUtils.showToastRes(BabyApplication.getContext(), R.string.network_broken);
            // Without a connection the toast is followed by true, so the caller stops.
            listener.onResult(true);
            return;
        }
        //步骤3、检查当前发布状态
        if (controller.isPublishInProgress()) {
            // A publish already running yields false, so the caller carries on rather than being
            // stopped.
            listener.onResult(false);
            return;
        }
        // 步骤4、检查图片上传状态
        if (controller.getUploadingCount() > 0) {
            listener.onResult(true);
            return;
        }
        //步骤5、检查当前网络是不是wifi
        if (NetWorkStatusUtil.isWifi(BabyApplication.getContext())) {
            listener.onResult(false);
        } else {
            // 是否已有默认选择
            if (!PublishNetDefaultChooseUtil.hasDefaultChoice()) {
                showNetworkWarningDialog(context, listener);
            } else {
                // A stored false (wait for wifi) maps to a result of true, and a stored true
                // (continue uploading) maps to false.
                if (!PublishNetDefaultChooseUtil.getDefaultChoice()) {
                    listener.onResult(true);
                } else {
                    listener.onResult(false);
                }
            }
        }
    }

    /**
     * 显示流量警告窗口
     */
    private void showNetworkWarningDialog(Context context, final PublishLogicListener listener) {
        BabyAlertDialog.getInstance().showNetUploadDialog(context, new BabyAlertDialog.DlgClickListener() {
            @Override
            public void onConfirm(Dialog dialog, View v) {
                // Resumes the upload util before the choice is stored and false is sent, so
                // uploads already queued continue on mobile data.
                BabyQiniuUploadUtil.getInstance(BabyApplication.getContext()).resume();
                // 记住选择：继续上传
                PublishNetDefaultChooseUtil.setDefaultChoice(true);
                // 需继续处理
                listener.onResult(false);
            }

            @Override
            public void onCancel(Dialog dialog, View v) {
                PublishNetDefaultChooseUtil.setDefaultChoice(false);
                listener.onResult(true);
            }
        });
    }

}
