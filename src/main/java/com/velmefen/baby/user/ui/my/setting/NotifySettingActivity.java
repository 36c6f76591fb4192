/*
 * Notification settings screen with two toggles backed by the injected SettingController. When the
 * screen is set up, each switch takes its starting state from the controller. Each toggle then
 * writes its new value back to the controller as soon as it changes, and every pause posts the
 * controller's current values through postClientInfo. A stored flag can hide the notification row.
 * initViews must run before initListeners and initData, because both use the view fields it
 * assigns.
 */
package com.velmefen.baby.user.ui.my.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.SettingController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.ui.widgets.switchbutton.SwitchNewButton;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import javax.inject.Inject;

/**
 * 通知设置页面.
 */
public class NotifySettingActivity extends BaseUserActivity {

    @Inject
    SettingController settingController;

    private SwitchNewButton notifySwitch;
    private SwitchNewButton disturbSwitch;
    /**
     * Row and label that are hidden or shown together, depending on the stored is_sample_version
     * flag.
     */
    private RelativeLayout notifyLayout;
    private TextView notifyText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify_setting;
    }

    @Override
    protected void styleTitleBar() {
        super.styleTitleBar();
        titleBarCommon.getTitle().setText(R.string.notify_setting_title);
    }

    @Override
    protected void initViews() {
        notifySwitch = (SwitchNewButton) findViewById(R.id.switch_btn_notify);
        disturbSwitch = (SwitchNewButton) findViewById(R.id.switch_btn_disturb);
        notifyLayout = (RelativeLayout) findViewById(R.id.rl_notify);
        notifyText = (TextView) findViewById(R.id.tv_notify);

        // Both switches share one palette: red_b when on, and black_d for both the off fill and
        // the off border.
        notifySwitch.setOnColor(getResources().getColor(R.color.red_b));
        notifySwitch.setOffColor(getResources().getColor(R.color.black_d));
        notifySwitch.setOffBorderColor(getResources().getColor(R.color.black_d));
        disturbSwitch.setOnColor(getResources().getColor(R.color.red_b));
        disturbSwitch.setOffColor(getResources().getColor(R.color.black_d));
        disturbSwitch.setOffBorderColor(getResources().getColor(R.color.black_d));
    }

    @Override
    protected void initListeners() {
        // A missing key reads as false, so the notification row stays visible unless the flag was
        // stored as true.
        boolean isSampleVersion = FileStoreProxy.getBoolean("is_sample_version", false);
        if (isSampleVersion) {
            // 屏蔽对通知的设置
            notifyLayout.setVisibility(View.GONE);
            notifyText.setVisibility(View.GONE);
        } else {
            notifyLayout.setVisibility(View.VISIBLE);
            notifyText.setVisibility(View.VISIBLE);
        }

        // The first switch mirrors isSyncEnabled and the second mirrors isAutoUpdateEnabled, as
        // read at setup time.
        notifySwitch.setCheck(settingController.isSyncEnabled());
        disturbSwitch.setCheck(settingController.isAutoUpdateEnabled());
    }

    @Override
    protected void initData() {
        // Changes are saved to the controller on every toggle, not on leaving; only the
        // postClientInfo call waits for onPause.
        notifySwitch.setOnCheckListener(new SwitchNewButton.onCheckListener() {
            @Override
            public void onCheck(boolean checked) {
                settingController.setLocationEnabled(checked);
            }
        });

        disturbSwitch.setOnCheckListener(new SwitchNewButton.onCheckListener() {
            @Override
            public void onCheck(boolean checked) {
                settingController.setTipsEnabled(checked);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, even if nothing was toggled, and re-reads the values from the
        // controller rather than from the switches.
        settingController.postClientInfo(settingController.getAccountId(), settingController.isSyncEnabled(), settingController.isAutoUpdateEnabled(), true);
    }
}
