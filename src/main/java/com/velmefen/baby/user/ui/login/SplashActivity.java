/*
 * Shows the splash screen for three seconds and then routes the user. A logged-in user whose baby
 * info lacks a nickname, birthday or gender goes to QuickSetActivity with those values, and every
 * other case goes to VideoViewActivity. The splash finishes one second after the next screen
 * starts, and all pending callbacks are dropped when it is destroyed.
 */
package com.velmefen.baby.user.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.biz.util.StringToolUtils;

import javax.inject.Inject;

/**
 * 启动闪屏界面.
 * 
 */
public class SplashActivity extends BaseUserActivity {
	@Inject
	LoginController loginController;

	private final Handler handler = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	protected void initViews() {
		titleBarCommon.setCustomTitleBar(-1);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
		final BabyInfoDO info = loginController.getBabyInfo();
		// Decided once in initData, before the delay, so changes made during the three seconds are
		// not seen; a guest never needs setup here.
		final boolean needSetup = loginController.isLoggedIn()
				&& (StringToolUtils.isEmpty(info.getNickname())
				|| StringToolUtils.isEmpty(info.getBirthday()) || info
				.getGender() == 0);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (needSetup) {
					Intent intent = new Intent(SplashActivity.this,
							QuickSetActivity.class);
					// These extras match the keys readIntentExtras reads; can_go_back is not sent,
					// so QuickSetActivity hides its back button.
					intent.putExtra("nick", info.getNickname());
					intent.putExtra("birthday", info.getBirthday());
					intent.putExtra("gender", info.getGender());
					intent.putExtra("is_from_register", true);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SplashActivity.this,
							VideoViewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				// Finishing one second later keeps the splash in place while the next activity
				// starts.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SplashActivity.this.finish();
					}
				}, 1000);
			}
		}, 3000); // 3秒后跳转
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
	}

	@Override
	public void onDestroy() {
		// Removing every callback stops a pending launch or finish from running after the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the closing transition uses the null animation, as the
		// opening one does in onCreate.
		overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
	}
}
