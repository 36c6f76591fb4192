/*
 * Screen for signing in with a phone number and password under a chosen dialling code. submitLogin
 * checks the number, the password and the network, sets logging and calls
 * LoginController.loginByPhone with the device id. The LoginEvent handler closes the progress
 * dialog, then either finishes on success or shows the error message carried in the event's tag.
 * The screen also closes on a ClosePreviousEvent and tracks country choices as the other
 * phone-input screens do.
 */
package com.velmefen.baby.user.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.ErrorDO;
import com.velmefen.baby.common.event.ClosePreviousEvent;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.controller.login.CountryCodeController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.velmefen.baby.user.ui.my.myprofile.CountryCodeActivity;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

/**
 * 海外手机号登录：选国家或地区，用手机号和密码登录。登录结果之后的宝宝信息合并由登录页处理，本页在登录成功后关闭。
 */
public class PhoneLoginActivity extends BaseUserActivity {

	@Inject
	LoginController loginController;

	private TextView countryNameText;
	private TextView countryCodeText;
	private EditText phoneInput;
	private EditText passwordInput;
	private Button loginButton;
	/**
	 * Dialling code without the plus sign; it starts at 86 and changes only when a picked country
	 * code parses.
	 */
	private int nationCode = 86;
	/**
	 * True only between sending a login and handling its result, so login events started elsewhere
	 * are ignored.
	 */
	private boolean logging;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, PhoneLoginActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_phone_login;
	}

	@Override
	protected void styleTitleBar() {
		super.styleTitleBar();
		titleBarCommon.setTitle(R.string.phone_login);
	}

	@Override
	protected void initViews() {
		countryNameText = (TextView) findViewById(R.id.tv_country_name);
		countryCodeText = (TextView) findViewById(R.id.tv_country_code);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		passwordInput = (EditText) findViewById(R.id.et_password);
		loginButton = (Button) findViewById(R.id.btn_login);
		countryCodeText.setText("+" + nationCode);
	}

	@Override
	protected void initData() {
		findViewById(R.id.rl_country).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryCodeActivity.start(PhoneLoginActivity.this);
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitLogin();
			}
		});
	}

	@Override
	protected void initListeners() {
	}

	final void submitLogin() {
		String phone = phoneInput.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces count toward its length.
		String password = passwordInput.getText().toString();
		if (StringUtils.isEmpty(phone) || !StringUtils.isNumber(phone)) {
			ToastUtils.showRes(this, R.string.type_in_phone);
			return;
		}
		if (StringUtils.isEmpty(password)) {
			ToastUtils.showRes(this, R.string.type_in_pwd);
			return;
		}
		// The length must be 6 to 16 characters inclusive; e.g. 5 or 17 characters are rejected
		// before any request is sent.
		if (password.length() < 6 || password.length() > 16) {
			ToastUtils.showRes(this, R.string.wrong_pwd_length);
			return;
		}
		if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
			ToastUtils.showRes(this, R.string.network_error_no_network);
			return;
		}
		logging = true;
		DeviceUtils.hideKeyboard(this);
		PhoneProgressDialog.show(this, getString(R.string.logging), null);
		// The dialling code is sent as a string, e.g. 86 becomes "86".
		loginController.loginByPhone(phone, String.valueOf(nationCode), password, DeviceUtils.getDeviceId(this));
	}

	public void onEventMainThread(LoginEvent<AccountDO> event) {
		// The exact-class check skips events whose runtime class is a subclass of LoginEvent, so
		// only a plain LoginEvent ends this screen's wait.
		if (!logging || !event.getClass().equals(LoginEvent.class)) {
			return;
		}
		logging = false;
		PhoneProgressDialog.dismiss2(this);
		if (event.success) {
			finish();
		} else {
			// On failure the tag is parsed as JSON into ErrorDO; a non-empty message is shown,
			// otherwise the generic login error appears.
			ErrorDO errorDO = JSON.parseObject(event.tag, ErrorDO.class);
			if (errorDO != null && !StringToolUtils.isEmpty(errorDO.message)) {
				ToastUtils.show(this, errorDO.message);
			} else {
				ToastUtils.showRes(this, R.string.toast_login_error);
			}
		}
	}

	public void onEventMainThread(ClosePreviousEvent event) {
		// Closes this screen whenever a ClosePreviousEvent arrives, whether or not a login is in
		// progress.
		finish();
	}

	public void onEventMainThread(CountryCodeController.CountryCodeSelectedEvent event) {
		try {
			// Same parsing as the other phone screens: "+81" gives 81, and input that cannot be
			// parsed keeps the old code.
			nationCode = Integer.parseInt(event.countryCode.replace("+", "").trim());
		} catch (Exception e) {
			return;
		}
		countryNameText.setText(event.countryName);
		countryCodeText.setText("+" + nationCode);
	}
}
