/*
 * Registration screen that collects a dialling code and a phone number and asks LoginController
 * for a sign-up code tagged FROM_REGISTER. The result handler ignores events of any other type and
 * closes the progress dialog. On success it opens RegisterPhoneCodeActivity with the number, the
 * countdown, the dialling code and the two follow-up flags read from the launching Intent. On
 * failure it shows the server's message or a generic one.
 */
package com.velmefen.baby.user.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.controller.login.CountryCodeController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.velmefen.baby.user.ui.my.myprofile.CountryCodeActivity;
import com.oblatia.framework.biz.common.BizResult;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * 手机注册：选国家或地区、填手机号，获取注册验证码后到 RegisterPhoneCodeActivity 填验证码和密码
 */
public class RegisterActivity extends BaseUserActivity {

	/**
	 * 本页请求验证码时带的来源，和验证码页重新获取时的 2 区分
	 */
	static final int FROM_REGISTER = 1;

	@Inject
	LoginController loginController;

	private TextView countryNameText;
	private TextView countryCodeText;
	private EditText phoneInput;
	private Button nextButton;
	private int nationCode = 86;
	private String phone;
	/**
	 * Both flags are read from the launching Intent in initViews, default to false and are passed
	 * unchanged to the code screen.
	 */
	private boolean needToJumpQuickSet;
	private boolean needJumpPublish;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_phone_input;
	}

	@Override
	protected void styleTitleBar() {
		super.styleTitleBar();
		titleBarCommon.setTitle(R.string.phone_register);
	}

	@Override
	protected void initViews() {
		needToJumpQuickSet = getIntent().getBooleanExtra("need_to_jump_quick_set", false);
		needJumpPublish = getIntent().getBooleanExtra("QUICKSET_NEED_JUMP_PUBLISH", false);
		countryNameText = (TextView) findViewById(R.id.tv_country_name);
		countryCodeText = (TextView) findViewById(R.id.tv_country_code);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setText(R.string.get_identify_code);
		countryCodeText.setText("+" + nationCode);
	}

	@Override
	protected void initData() {
		findViewById(R.id.rl_country).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryCodeActivity.start(RegisterActivity.this);
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCode();
			}
		});
	}

	@Override
	protected void initListeners() {
	}

	final void requestCode() {
		String input = phoneInput.getText().toString().trim();
		// Empty input gets the same prompt as a malformed number.
		if (StringUtils.isEmpty(input)) {
			ToastUtils.showRes(this, R.string.type_in_phone);
			return;
		}
		// 国内手机号按手机号规则校验，其他国家或地区只要求是数字
		if (nationCode == 86 ? !StringUtils.isPhone(input) : !StringUtils.isNumber(input)) {
			ToastUtils.showRes(this, R.string.type_in_phone);
			return;
		}
		if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
			ToastUtils.showRes(this, R.string.network_error_no_network);
			return;
		}
		// Stored only after validation, so the code screen always receives the number that was
		// actually sent.
		phone = input;
		DeviceUtils.hideKeyboard(this);
		PhoneProgressDialog.show(this, getString(R.string.getting_identify_code), null);
		loginController.requestRegisterCode(this, phone, nationCode, FROM_REGISTER);
	}

	public void onEventMainThread(LoginController.RequestRegisterIdentifyEvent event) {
		// Only results tagged FROM_REGISTER are handled; others, such as a resend tagged 2,
		// neither touch this screen's dialog nor open another code screen.
		if (event.type != FROM_REGISTER) {
			return;
		}
		PhoneProgressDialog.dismiss2(this);
		BizResult result = event.result;
		if (result != null && result.isSuccess()) {
			// The countdown starts at 60 and takes the data's "time" value when present, e.g.
			// {"time":45} gives 45.
			int time = 60;
			try {
				time = new JSONObject(String.valueOf(result.getData())).optInt("time", 60);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Type 2 marks the registration flow on the code screen, while the reset screen passes
			// 1.
			Intent intent = new Intent(this, RegisterPhoneCodeActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("time", time);
			intent.putExtra("nation_code", nationCode);
			intent.putExtra("type", 2);
			intent.putExtra("need_to_jump_quick_set", needToJumpQuickSet);
			intent.putExtra("QUICKSET_NEED_JUMP_PUBLISH", needJumpPublish);
			startActivity(intent);
		} else {
			// Reads getMessage, where the reset screen reads getErrorMsg; empty text falls back to
			// the generic failure string.
			String message = result == null ? "" : result.getMessage();
			ToastUtils.show(this, StringUtils.isEmpty(message) ? getString(R.string.get_identify_code_fail) : message);
		}
	}

	public void onEventMainThread(CountryCodeController.CountryCodeSelectedEvent event) {
		try {
			// A code that fails to parse leaves nationCode and both labels as they were.
			nationCode = Integer.parseInt(event.countryCode.replace("+", "").trim());
		} catch (Exception e) {
			return;
		}
		countryNameText.setText(event.countryName);
		countryCodeText.setText("+" + nationCode);
	}
}
