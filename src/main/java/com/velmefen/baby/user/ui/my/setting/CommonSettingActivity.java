/*
 * Holds the general settings: a switch bound to the controller's notification flag, and a row that
 * logs a statistics event and opens MemorySettingActivity. initListeners sets the switch from the
 * controller, and every toggle is written straight back through setNotifyEnabled. A
 * ClearCacheEvent delivered to onEventMainThread produces a success toast.
 */
package com.velmefen.baby.user.ui.my.setting;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.SettingController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.ui.widgets.switchbutton.SwitchNewButton;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

public class CommonSettingActivity extends BaseUserActivity {
	@Inject
	SettingController settingController;
	private SwitchNewButton netSwitch; // 网络流量提醒
	private RelativeLayout clearCacheRow; // 清理缓存


	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_setting;
	}

	@Override
	protected void styleTitleBar() {
		super.styleTitleBar();
		titleBarCommon.getTitle().setText(R.string.set_common);
	}

	@Override
	protected void initViews() {
		netSwitch = (SwitchNewButton)findViewById(R.id.switch_btn_net);
		clearCacheRow = (RelativeLayout)findViewById(R.id.rl_clear_cache);
	}

	@Override
	protected void initListeners() {
		// Seeds the switch from the stored flag so the screen opens with the saved position.
		netSwitch.setCheck(settingController.isNotifyEnabled());
	}

	@Override
	protected void initData() {
		netSwitch.setOnCheckListener(new SwitchNewButton.onCheckListener() {

			public void onCheck(boolean enabled) {
				settingController.setNotifyEnabled(enabled);
			}
		});

		clearCacheRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TongJi.onEvent("ty-sfkj");
				MemorySettingActivity.start(CommonSettingActivity.this);
			}
		});
	}
	/**
	 * Toasts for every ClearCacheEvent delivered here, with no check of which screen asked for the
	 * clear.
	 */
	public void onEventMainThread(SettingController.ClearCacheEvent event) {
		ToastUtils.show(BabyApplication.getContext(), "成功清理缓存");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
