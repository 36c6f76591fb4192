/*
 * Collects the SMS verification code for binding a phone number and, when the password mode is 1,
 * a new password typed twice. start packs the phone, countdown seconds, password mode and nation
 * code into the intent, and onCreate reads them back. refreshPasswordVisibility then shows or
 * hides the password block and starts the resend countdown. Three text watchers share the filled
 * flags so the OK button is enabled only when every required field has text. A click either
 * validates and posts the binding or asks the controller for a new code, whose reply can reset the
 * countdown and the password mode.
 */
package com.velmefen.baby.user.ui.my.myprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.my.BindController;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NumberUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写验证码，支持不需要设置密码的场景
 * 
 */
public class BindingPhoneCodeActivity extends BabyActivity implements
		View.OnClickListener {
	private TextView phoneText;
	private EditText codeEdit;
	@Inject
	BindController bindController;
	Button okButton;
	Button resendButton;

	private LinearLayout passwordLayout;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;

	private String phone;

	private int nationCode;

	Timer timer;

	/**
	 * Seconds left before resend is allowed; it is overwritten from the intent and from resend
	 * replies, and decremented on the timer thread.
	 */
	int countdown = 60;

	// 密码模式
	private int passwordMode = 0;

	/**
	 * Each flag records whether its field holds non-blank text, so any one watcher can judge the
	 * button from the other two; passwordRequired decides whether the password flags matter at
	 * all.
	 */
	boolean codeFilled = false;
	boolean passwordFilled = false;
	boolean confirmFilled = false;
	boolean passwordRequired = false;

	private TextWatcher codeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Blank means empty after trim, so a code of only spaces counts as unfilled and
			// disables OK whatever the other fields hold.
			if (s.toString().trim().length() != 0) {
				codeFilled = true;
				// In password mode the button turns on only if both password fields are already
				// filled; otherwise the code alone is enough.
				if (passwordRequired) {
					if (confirmFilled && passwordFilled) {
						okButton.setEnabled(true);
						okButton.setBackgroundResource(R.drawable.selector_btn_pink);
					}

				} else {
					okButton.setEnabled(true);
					okButton.setBackgroundResource(R.drawable.selector_btn_pink);
				}

			} else {
				codeFilled = false;
				okButton.setEnabled(false);
				okButton.setBackgroundResource(R.drawable.round_corner_disable_button);
			}
		}
	};
	private TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Enables OK only when the code and the confirmation are also filled; clearing the
			// password disables OK at once.
			if (s.toString().trim().length() != 0) {
				passwordFilled = true;
				if (codeFilled && confirmFilled) {
					okButton.setEnabled(true);
					okButton.setBackgroundResource(R.drawable.selector_btn_pink);
				}
			} else {
				passwordFilled = false;
				okButton.setEnabled(false);
				okButton.setBackgroundResource(R.drawable.round_corner_disable_button);
			}
		}
	};
	private TextWatcher confirmWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().trim().length() != 0) {
				confirmFilled = true;
				if (codeFilled && passwordFilled) {
					okButton.setEnabled(true);
					okButton.setBackgroundResource(R.drawable.selector_btn_pink);
				}
			} else {
				confirmFilled = false;
				okButton.setEnabled(false);
				okButton.setBackgroundResource(R.drawable.round_corner_disable_button);
			}

		}
	};

	/**
	 * These extra keys must match the ones read in onCreate.
	 */
	static void start(Activity activity, String phone, int seconds,
			int passwordMode, int nationCode) {
		Intent intent = new Intent();
		intent.setClass(activity, BindingPhoneCodeActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("time", seconds);
		intent.putExtra("nation_code", nationCode);
		intent.putExtra("needpass", passwordMode);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/*
	 * 生命周期>>>>>>>>>>>>>>>>>>>>>>>
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone_code);
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		// A missing "time" extra reads as 0, so the countdown starts already expired and resend is
		// enabled immediately.
		countdown = intent.getIntExtra("time", 0);
		passwordMode = intent.getIntExtra("needpass", 0);
		nationCode = intent.getIntExtra("nation_code", 0);
		initViews();
		// Must run after initViews because it touches passwordLayout and resendButton, and it
		// creates the first Timer that onDestroy later cancels.
		refreshPasswordVisibility();
		bindListeners();
	}

	/*
	 * 加载>>>>>>>>>>>>>>>>>>>>>>>
	 */
	private void initViews() {
		titleBarCommon.setTitle("手机号码绑定");
		titleBarCommon.setBackgroundColor(getResources().getColor(
				R.color.black_f));
		titleBarCommon.getTitle().setTextColor(
				getResources().getColor(R.color.red_b));
		titleBarCommon.setLeftButtonRes(R.drawable.apk_all_topback_red);
		passwordLayout = (LinearLayout) this.findViewById(R.id.ll_password);
		passwordEdit = (EditText) this.findViewById(R.id.ed_password);
		confirmPasswordEdit = (EditText) this
				.findViewById(R.id.ed_password_two);
		phoneText = (TextView) this.findViewById(R.id.tv_phone);
		codeEdit = (EditText) this.findViewById(R.id.ed_phone_code);
		okButton = (Button) this.findViewById(R.id.btn_ok);
		okButton.setEnabled(false);
		resendButton = (Button) this.findViewById(R.id.btn_afresh);
		// With nation code 86 the label reads "+86", two spaces, then the phone.
		phoneText.setText("+" + nationCode + "  " + phone);
		DeviceUtils.showKeyboard(this, passwordEdit);
	}

	private void refreshPasswordVisibility() {
		// Modes other than 0 and 1 leave passwordRequired and the layout as they were, but the
		// countdown still restarts.
		if (passwordMode == 0) {
			passwordRequired = false;
			passwordLayout.setVisibility(View.GONE);
		} else if (passwordMode == 1) {
			passwordRequired = true;
			passwordLayout.setVisibility(View.VISIBLE);
		}
		// Each call cancels the previous Timer and builds a new one, so onDestroy cancels the
		// only live one.
		startCountdown();
	}

	private void bindListeners() {
		codeEdit.addTextChangedListener(codeWatcher);
		passwordEdit.addTextChangedListener(passwordWatcher);
		confirmPasswordEdit.addTextChangedListener(confirmWatcher);
		okButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);

	}

	/**
	 * Paints the resend button for the current countdown at once, then ticks every second on a
	 * Timer thread and posts each UI change through runOnUiThread. Example: countdown 60 shows
	 * "(60)", the 1 s tick shows "(59)", the 60 s tick shows "(0)", and the 61 s tick enables the
	 * button and cancels the timer.
	 */
	private void startCountdown() {
		if (countdown <= 0) {
			resendButton.setEnabled(true);
			resendButton.setBackgroundResource(R.drawable.selector_btn_pink);
			resendButton.setText("重新获取");
		} else {
			resendButton.setText("重新获取(" + countdown + ")");
			resendButton.setEnabled(false);
			resendButton
					.setBackgroundResource(R.drawable.round_corner_disable_button);
		}
		if (timer != null) {
			timer.cancel();
		}
		// The task cancels this local reference rather than the field, so it stops its own timer
		// even after a newer one has replaced it.
		final Timer current = new Timer();
		timer = current;
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				if (countdown <= 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							resendButton.setEnabled(true);
							resendButton
									.setBackgroundResource(R.drawable.selector_btn_pink);
							resendButton.setText("重新获取");
						}
					});

					current.cancel();
				} else {
					// The decrement happens before the runnable is posted, so the label shows the
					// new value.
					countdown--;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							resendButton.setEnabled(false);
							resendButton
									.setBackgroundResource(R.drawable.round_corner_disable_button);
							resendButton.setText("重新获取" + "(" + countdown + ")");
						}
					});
				}
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_ok) {// 确定
			if (okButton.isEnabled()) {
				submitBinding();
			}
		} else if (id == R.id.btn_afresh) {// 重新获取
			// The reply arrives as an IdentifyCodeEvent with request type 2, the only type the
			// handler below acts on.
			requestCode();
		}
	}

	/**
	 * 重新获取验证码
	 */
	private void requestCode() {
		bindController.requestPhoneIdentifyCode(this, phone, nationCode, 2);
	}

	/**
	 * 提交绑定
	 */
	private void submitBinding() {
		String code = codeEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String confirm = confirmPasswordEdit.getText().toString();
		// Checks stop at the first failure, in this order: empty code, non-numeric code, then in
		// password mode an empty password, an empty confirmation, either length outside 6 to 16,
		// and a mismatch.
		if (StringToolUtils.isEmpty(code)) {
			ToastUtils.show(this, "请输入手机接收到的验证码");
		} else if (!NumberUtils.isNumber(code)) {
			ToastUtils.show(this, "请输入正确的验证码");
		} else {
			if (passwordRequired) {
				if (StringToolUtils.isEmpty(password)) {
					ToastUtils.show(this, "请输入密码");
				} else if (StringToolUtils.isEmpty(confirm)) {
					ToastUtils.show(this, "请再次输入密码");
				} else if (password.length() < 6 || password.length() > 16
						|| confirm.length() < 6 || confirm.length() > 16) {
					ToastUtils.show(this, "密码位数为6-16位哟~");
				} else if (!password.equals(confirm)) {
					ToastUtils.show(this, "两次输入的密码不一样，请重新输入");
				} else {
					bindController.postPhoneBinding(this, phone, code,
							password, passwordMode, nationCode);
				}
			} else {
				// Without password mode, the password field's current text is still passed, along
				// with the mode.
				bindController.postPhoneBinding(this, phone, code, password,
						passwordMode, nationCode);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer is non-null here because onCreate always reaches startCountdown.
		timer.cancel();
	}

	/*
	 * 数据请求处理>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	 */
	public void onEventMainThread(BindController.IdentifyCodeEvent event) {
		HttpResult result = event.result;
		// Only successful replies to the resend request (type 2) are handled; failures and other
		// types are ignored.
		if (result.isSuccess() && event.requestType == 2) {

			try {
				JSONObject object = new JSONObject(result.getResult().toString());
				// optInt yields 0 for a missing key, so a missing time sets countdown to 0 and
				// enables resend at once; -1 keeps the current value, and needpass replaces the
				// mode only when positive.
				int time = object.optInt("time");
				int needpass = object.optInt("needpass");
				if (time != -1) {
					countdown = time;
				}
				if (needpass > 0) {
					passwordMode = needpass;
				}
				// Re-applies visibility and restarts the countdown with the possibly new values,
				// cancelling the previous timer.
				refreshPasswordVisibility();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public void onEventMainThread(BindController.IdentifyBindingEvent event) {
		if (event.success) {
			ToastUtils.show(this, "绑定成功");
			finish();
		}
	}
}
