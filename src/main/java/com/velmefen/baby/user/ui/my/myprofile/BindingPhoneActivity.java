/*
 * Screen for binding a phone number to the current account. It checks the number against the
 * chosen dialling code and asks BindController for a code tagged REQUEST_FROM_PHONE. On success it
 * opens BindingPhoneCodeActivity with the countdown and the needpass flag read from the response.
 * It finishes when a successful IdentifyBindingEvent arrives and updates the dialling code when a
 * country is selected.
 */
package com.velmefen.baby.user.ui.my.myprofile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.login.CountryCodeController;
import com.velmefen.baby.user.controller.my.BindController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * 绑定手机号：选国家或地区、填手机号，获取验证码后到 BindingPhoneCodeActivity 填验证码(需要时设密码)
 */
public class BindingPhoneActivity extends BaseUserActivity {

	/**
	 * 本页请求验证码时带的类型，和验证码页重新获取时的 2 区分
	 */
	static final int REQUEST_FROM_PHONE = 1;

	@Inject
	BindController bindController;

	private TextView countryNameText;
	private TextView countryCodeText;
	private EditText phoneInput;
	private Button nextButton;
	/**
	 * Holds the dialling code without the plus sign; 86 selects the stricter mainland phone check
	 * in requestCode.
	 */
	private int nationCode = 86;
	private String phone;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_phone_input;
	}

	@Override
	protected void styleTitleBar() {
		super.styleTitleBar();
		titleBarCommon.setTitle(R.string.binding_phone);
	}

	@Override
	protected void initViews() {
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
				CountryCodeActivity.start(BindingPhoneActivity.this);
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
		// One condition covers empty input and both formats: with 86 the number must pass isPhone,
		// and with any other code it only has to be all digits.
		if (StringUtils.isEmpty(input) || (nationCode == 86 ? !StringUtils.isPhone(input) : !StringUtils.isNumber(input))) {
			ToastUtils.showRes(this, R.string.type_in_phone);
			return;
		}
		if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
			ToastUtils.showRes(this, R.string.network_error_no_network);
			return;
		}
		phone = input;
		DeviceUtils.hideKeyboard(this);
		PhoneProgressDialog.show(this, getString(R.string.getting_identify_code), null);
		bindController.requestPhoneIdentifyCode(this, phone, nationCode, REQUEST_FROM_PHONE);
	}

	public void onEventMainThread(BindController.IdentifyCodeEvent event) {
		// Only results tagged REQUEST_FROM_PHONE are handled; resends tagged 2 leave this screen's
		// dialog and navigation alone.
		if (event.requestType != REQUEST_FROM_PHONE) {
			return;
		}
		PhoneProgressDialog.dismiss2(this);
		HttpResult result = event.result;
		if (result != null && result.isSuccess()) {
			int time = 60;
			// needpass defaults to 0 and time to 60, and each is replaced when the result JSON has
			// the key; e.g. {"time":60,"needpass":1} forwards 1 to the code screen.
			int needpass = 0;
			try {
				JSONObject object = new JSONObject(String.valueOf(result.getResult()));
				time = object.optInt("time", 60);
				needpass = object.optInt("needpass");
			} catch (Exception e) {
				e.printStackTrace();
			}
			BindingPhoneCodeActivity.start(this, phone, time, needpass, nationCode);
		} else {
			// The failure body is parsed as JSON for its "message"; a missing or unparsable body
			// leaves message null and shows the generic text. A null result also ends up here,
			// because the exception from calling getErrorMsg on it is caught.
			String message = null;
			try {
				message = new JSONObject(result.getErrorMsg()).optString("message");
			} catch (Exception e) {
				// no error body
			}
			ToastUtils.show(this, StringUtils.isEmpty(message) ? getString(R.string.get_identify_code_fail) : message);
		}
	}

	public void onEventMainThread(BindController.IdentifyBindingEvent event) {
		// Any successful binding event closes this screen; failures leave it open.
		if (event.success) {
			finish();
		}
	}

	public void onEventMainThread(CountryCodeController.CountryCodeSelectedEvent event) {
		try {
			// Codes that are not numeric are ignored, and the previous selection is kept.
			nationCode = Integer.parseInt(event.countryCode.replace("+", "").trim());
		} catch (Exception e) {
			return;
		}
		countryNameText.setText(event.countryName);
		countryCodeText.setText("+" + nationCode);
	}
}
