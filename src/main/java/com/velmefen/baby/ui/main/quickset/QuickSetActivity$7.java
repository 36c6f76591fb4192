package com.velmefen.baby.ui.main.quickset;

import android.view.View;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.ui.R;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

class QuickSetActivity$7 implements View.OnClickListener {
    final QuickSetActivity activity;

    QuickSetActivity$7(QuickSetActivity quicksetactivity) {
        activity = quicksetactivity;
    }

    /**
     * Checks run in order: network, all three fields filled, nickname length. Each failure shows a
     * toast and returns before anything is read or sent.
     */
    public void onClick(View view) {
        TongJi.onEvent("kssd-wc");
        // 如果没网，则提示网络异常
        if (!NetWorkStatusUtil.isNetworkAvailable(BabyApplication.getContext())) {
            ToastUtils.showRes(activity.context, R.string.network_broken);
            return;
        }
        // 如果有数据没填则提示，否则提交数据
        if (!StringUtils.isNull(activity.nicknameView.getText().toString()) && !StringUtils.isEmpty(activity.birthdayView.getText().toString()) &&
                !StringUtils.isEmpty(activity.genderView.getText().toString())) {
            // 添加16字限制
            if (StringUtils.getTextLength(activity.nicknameView.getText().toString()) > 16) {
                ToastUtils.showRes(activity.context, R.string.toast_name_too_long);
                return;
            }
            // The fields are copied before the cached baby info is edited, so the values sent are
            // the ones just checked.
            activity.readInputFields();
            activity.babyInfo = activity.quickSetController.getBabyInfo();
            if (activity.babyInfo != null) {
                activity.babyInfo.setNickname(activity.nickname);
                activity.babyInfo.setBirthday(activity.birthday);
                activity.babyInfo.setGender(activity.gender);
            }
            // Stays visible until PostBabyInfoSuccessEvent dismisses it.
            PhoneProgressDialog.show(activity, activity.getString(R.string.submitting), null);
            String s = activity.quickSetController.getBabySn();
            // The avatar is kept from the cached baby info. Only nickname, birthday and gender
            // come from the form.
            activity.quickSetController.postMultiBabyInfo(activity.babyInfo != null ? activity.babyInfo.getAvatar() : null, activity.nickname, activity.birthday, activity.gender, s);
        } else {
            ToastUtils.showRes(activity.context, R.string.toast_please_fill_baby_info);
        }
    }
}
