/*
 * Alert dialog that restyles the inherited title, content and two buttons in updateSkin, using
 * pink and gray backgrounds and text colours. Both constructors pass their arguments straight to
 * XiuAlertDialog.
 */
package com.velmefen.baby.common.widget;

import android.app.Activity;

import com.velmefen.baby.common.R;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.ResourceUtils;

/**
 * 提示框
 *
 * Description: 主题更换
 */
public class BabyXiuAlertDialog extends XiuAlertDialog {
    public BabyXiuAlertDialog(Activity context, String title, String content) {
        super(context, title, content);
    }

    public BabyXiuAlertDialog(Activity context, int iTitleID, int iContentID) {
        super(context, iTitleID, iContentID);
    }

    /**
     * All steps share one try block. The first exception therefore skips every later step and
     * leaves the dialog partly restyled, and the error is only printed.
     */
    protected void updateSkin() {
        try {
            ResourceUtils.setBackground(activity, findViewById(R.id.dialog_top), R.drawable.apk_rili_windowtop);
            tvTitle.setTextColor(activity.getResources().getColor(R.color.xiyou_pink));
            ResourceUtils.setBackground(activity, findViewById(R.id.dialog_bottom), R.drawable.apk_all_dialog_kuang_bottom);
            tvContent.setTextColor(activity.getResources().getColor(R.color.xiyou_gray));

            ResourceUtils.setBackground(activity, btnCancel, R.drawable.selector_btn_gray);
            btnCancel.setTextColor(activity.getResources().getColor(R.color.xiyou_white));

            ResourceUtils.setBackground(activity, btnOk, R.drawable.selector_btn_pink);
            btnOk.setTextColor(activity.getResources().getColor(R.color.xiyou_white));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
