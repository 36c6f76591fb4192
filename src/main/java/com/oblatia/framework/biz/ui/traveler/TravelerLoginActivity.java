/*
 * Shows a login confirmation dialog built from the TravelerInfo carried in the launching intent,
 * and acts on the user's choice. On confirm with network available, a normal account logs in
 * through TravelerLoginController and the activity stays open. Any other account type posts a
 * TravelerLoginEvent on EventBus and finishes. Cancel finishes the activity. Both onCreate and
 * onNewIntent rebuild the dialog from the current intent, and opening and closing use an empty
 * animation.
 */
package com.oblatia.framework.biz.ui.traveler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.oblatia.framework.biz.ui.VelmefenActivity;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 合登登录页面
 */
public class TravelerLoginActivity extends VelmefenActivity {

	/**
	 * Extra key under which start() stores the traveler data and showLoginDialog() reads it back
	 * from getIntent().
	 */
	private static final String DATA_KEY = "data";
	
	TravelerInfo travelerInfo;
	
	TravelerLoginController loginController;
	
	/**
	 * 旅行登录
	 */
	public static void start(Context context, TravelerInfo travelerInfo){
		Intent i = new Intent();
		// NEW_TASK lets start() be called with a non-activity context, such as the application
		// context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClass(context, TravelerLoginActivity.class);
		i.putExtra(DATA_KEY, travelerInfo);
		context.startActivity(i);
	}

	/**
	 * When this activity is started again while it is still running, the new intent replaces the
	 * stored one and the dialog is built and shown again from its traveler data.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showLoginDialog();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes ahead of
		// super.onCreate and setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_travel);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			overridePendingTransition(R.anim.null_anim, R.anim.null_anim);	// 做个空动画
		}

		showLoginDialog();
	}

	private void showLoginDialog() {
		try {
			titleBarCommon.setVisibility(View.GONE);
			// A new controller is created on every call, so each shown dialog logs in through its
			// own controller.
			loginController = new TravelerLoginController(getApplicationContext());
			// 获取数据
			travelerInfo = (TravelerInfo) getIntent().getSerializableExtra(DATA_KEY);
			if( travelerInfo == null ){
				finish();
			}
			LoginDialog  loginDialog = new LoginDialog(this, travelerInfo);
			loginDialog.setOnDialogClickListener(new LoginDialog.onDialogClickListener(){
				// dialog 的 回调
				@Override
				public void onLoginConfirm() {
					// Without network it only toasts and returns, so the controller is not called
					// and the activity stays open for another try.
					if( !NetWorkStatusUtil.isNetworkAvailable(getApplicationContext())){
						ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.network_broken));
						return ;
					}
					MobclickAgent.onEvent(getApplicationContext(), "lhdltc-msdl");
					// Normal accounts log in with user id and token. Other types are sent to
					// EventBus listeners as an AccountType with a null second argument.
					if( travelerInfo.getAccountType() == AccountType.NORAML.value()){
						loginController.login(TravelerLoginActivity.this, travelerInfo.getUserId(), travelerInfo.getToken());
						Map<String,String> map = new HashMap<String, String>();
						map.put("来源", "联合登陆");
						MobclickAgent.onEvent(getApplicationContext(), "dl", map);
					}else{
						EventBus.getDefault().post(new TravelerLoginEvent(AccountType.valueOf(travelerInfo.getAccountType()),null));
						finish();
					}
				}
				
				@Override
				public void onLoginCancel() {
					MobclickAgent.onEvent(getApplicationContext(), "lhdltc-qx");
					finish();
				}
			});
			loginDialog.show();
			MobclickAgent.onEvent(getApplicationContext(), "tc-lhdl");
		} catch (Exception e) {
			// Any exception while building or showing the dialog is only printed, and the activity
			// is left open.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Uses the same empty animation as onCreate, so closing is not animated either.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
		}
	}

}
