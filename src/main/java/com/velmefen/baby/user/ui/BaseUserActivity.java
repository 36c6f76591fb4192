/*
 * Template for user-screen activities: onCreate sets the subclass layout, then initPage styles the
 * inherited title bar with the red_b background, white_a title and a back image before calling
 * initViews, initData and initListeners in that order.
 */
package com.velmefen.baby.user.ui;

import android.os.Bundle;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.user.R;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

public abstract class BaseUserActivity extends BabyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId());

		initPage();
	}

	protected void initPage() {
		styleTitleBar();
		initViews();
		initData();
		initListeners();
	}
	
	protected  void styleTitleBar(){
		titleBarCommon.setBackgroundColor(getResources().getColor(R.color.red_b));
		titleBarCommon.getTitle().setTextColor(getResources().getColor(R.color.white_a));
		titleBarCommon.setLeftButtonImage(R.drawable.selector_apk_all_topback);
	
	}
	
	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void initData();
	
	protected abstract void initListeners();

	/**
	 * Only shows a network_broken toast when no network is available; the caller carries on either
	 * way.
	 */
	protected void checkNetwork() {
		if (!NetWorkStatusUtil.isNetworkAvailable(BabyApplication.getContext())) {
			ToastUtils.showToast(BabyApplication.getContext(), R.string.network_broken);
		}
	}

}
