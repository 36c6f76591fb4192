/*
 * Screen that starts a password reset by phone: the user picks a dialling code, types a number and
 * asks for a reset code. requestCode checks the input and the network, marks a request as pending
 * and calls LoginController. The matching event handler clears the flag and closes the progress
 * dialog. It then either opens the code entry screen with the countdown from the response or shows
 * the server's message. A separate handler updates nationCode when a country is picked on
 * CountryCodeActivity.
 */
package com.velmefen.baby.user.ui.login;

import android.app.Activity;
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
 * 通过手机号找回密码：填手机号获取验证码，到 RegisterPhoneCodeActivity(type 1) 填验证码和新密码
 */
public class PhoneFindPassWordActivity extends BaseUserActivity {

	@Inject
	LoginController loginController;

	private TextView countryNameText;
	private TextView countryCodeText;
	private EditText phoneInput;
	private Button nextButton;
	/**
	 * Dialling code without the plus sign; it starts at 86 and is replaced only by a country
	 * selection that parses as a number.
	 */
	private int nationCode = 86;
	/**
	 * Number captured when the request is sent, so the code screen gets what was sent even if the
	 * field is edited while waiting.
	 */
	private String phone;
	/**
	 * 只处理本页发出的验证码请求的结果
	 */
	private boolean requesting;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, PhoneFindPassWordActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_phone_input;
	}

	@Override
	protected void styleTitleBar() {
		super.styleTitleBar();
		titleBarCommon.setTitle(R.string.recover_password);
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
				CountryCodeActivity.start(PhoneFindPassWordActivity.this);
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
		// Only non-empty digit strings pass, whatever the dialling code; unlike registration there
		// is no separate mainland format check.
		if (StringUtils.isEmpty(input) || !StringUtils.isNumber(input)) {
			ToastUtils.showRes(this, R.string.type_in_phone);
			return;
		}
		if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
			ToastUtils.showRes(this, R.string.network_error_no_network);
			return;
		}
		phone = input;
		requesting = true;
		DeviceUtils.hideKeyboard(this);
		PhoneProgressDialog.show(this, getString(R.string.getting_identify_code), null);
		loginController.requestPasswordResetCode(this, phone, nationCode);
	}

	public void onEventMainThread(LoginController.RequestIdentifyEvent event) {
		if (!requesting) {
			return;
		}
		requesting = false;
		PhoneProgressDialog.dismiss2(this);
		BizResult result = event.result;
		if (result != null && result.isSuccess()) {
			// The countdown defaults to 60 seconds and is replaced by the data's "time" value,
			// e.g. {"time":90} gives 90; data that cannot be parsed keeps 60.
			int time = 60;
			try {
				time = new JSONObject(String.valueOf(result.getData())).optInt("time", 60);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The final argument 1 selects the reset flow on the code screen.
			RegisterPhoneCodeActivity.start(this, phone, time, nationCode, 1);
		} else {
			// Reads getErrorMsg; a null result or an empty message falls back to the generic
			// failure text.
			String message = result == null ? "" : result.getErrorMsg();
			ToastUtils.show(this, StringUtils.isEmpty(message) ? getString(R.string.get_identify_code_fail) : message);
		}
	}

	public void onEventMainThread(CountryCodeController.CountryCodeSelectedEvent event) {
		try {
			// Accepts "+852" or "852" by stripping the plus and spaces; a non-numeric code leaves
			// the previous selection and both labels untouched.
			nationCode = Integer.parseInt(event.countryCode.replace("+", "").trim());
		} catch (Exception e) {
			return;
		}
		countryNameText.setText(event.countryName);
		countryCodeText.setText("+" + nationCode);
	}
}
