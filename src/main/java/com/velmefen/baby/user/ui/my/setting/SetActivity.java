/*
 * Top-level settings menu in which three rows open the notification, common and about screens.
 * Each of these rows first records its own event key through TongJi.onEvent. A further row opens
 * an environment switch dialog and is shown only outside the production environment. A dot label
 * reflects the controller's isSoundEnabled state when the screen is set up.
 */
package com.velmefen.baby.user.ui.my.setting;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.ConfigHelper;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.SettingController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.app.common.env.EnvSwitchDialog;

import javax.inject.Inject;

/**
 * 宝贝设置页面
 */
public class SetActivity extends BaseUserActivity {

	@Inject
	ConfigHelper configHelper;
	@Inject
	SettingController settingController;
	private TextView notificationText;
	private TextView commonText;
	private TextView dotText;
	private RelativeLayout aboutLayout;
	RelativeLayout envSwitchLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_set;
	}

	@Override
	protected void styleTitleBar() {
		super.styleTitleBar();
		titleBarCommon.getTitle().setText(R.string.settings);
	}

	@Override
	protected void initViews() {
		notificationText = (TextView) this.findViewById(R.id.tv_notification);
		commonText = (TextView) this.findViewById(R.id.tv_common);
		dotText = (TextView) this.findViewById(R.id.tv_dot);
		aboutLayout = (RelativeLayout) this.findViewById(R.id.rl_about);
		envSwitchLayout = (RelativeLayout) this.findViewById(R.id.EnvSwitchDialogSetting);
		// isProductEnvironment comes from the injected ConfigHelper; in production the row is set
		// to GONE, so it takes no space in the layout.
		if (!configHelper.isProductEnvironment()) {
			envSwitchLayout.setVisibility(View.VISIBLE);
		} else {
			envSwitchLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initListeners() {
		// The dot is set only here, so it shows isSoundEnabled as it was when this method ran.
		dotText.setVisibility(settingController.isSoundEnabled() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initData() {
		notificationText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row records its own event key before it launches the target screen.
				TongJi.onEvent("sz-xxtz");
				Intent intent = new Intent(SetActivity.this, NotifySettingActivity.class);
				startActivity(intent);
			}
		});

		commonText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TongJi.onEvent("sz-ty");
				Intent intent = new Intent(SetActivity.this, CommonSettingActivity.class);
				startActivity(intent);
			}
		});

		aboutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TongJi.onEvent("sz-gymyye");
				Intent intent = new Intent(SetActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		envSwitchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// A new dialog is built on every click, with this activity as context and the
				// config manager taken from SettingController.
				EnvSwitchDialog envSwitchDialog = new EnvSwitchDialog(SetActivity.this, settingController.getConfigManager());
				envSwitchDialog.show();
			}
		});
	}

	public void onEventMainThread(SettingController.ClearCacheEvent event) {
	}
}
