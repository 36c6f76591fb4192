/*
 * Second step of phone registration (type 2, the default) or password recovery, entered with a
 * phone number, nation code, remaining countdown and type. The user types an SMS code and the
 * password twice. Three text watchers keep one flag per field and enable OK only when all three
 * are non-blank. submit validates the input, then asks LoginController to register or to reset the
 * password. Results come back through the onEventMainThread handlers, which log the user in,
 * restart the resend countdown or, on a RegisterEvent success, call completeLogin to choose baby
 * info, sync it and open home or quick set. A java.util.Timer drives the resend countdown once per
 * second.
 */
package com.velmefen.baby.user.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.ErrorDO;
import com.velmefen.baby.common.event.RegisterEvent;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.widget.BabyXiuAlertDialog;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.controller.LoginController;
import com.oblatia.framework.biz.common.BizResult;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NumberUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneCodeActivity extends BabyActivity implements View.OnClickListener {
	private TextView phoneText;
	private EditText codeInput;
	Button okButton;
	Button resendButton;
	private LinearLayout passwordLayout;
	private EditText passwordInput;
	private EditText passwordConfirmInput;
	Activity activity;
	private String phone;
	private int nationCode;
	/**
	 * Replaced each time startCountdown runs and cancelled in onDestroy.
	 */
	Timer timer;
	@Inject
	LoginController loginController;
	private boolean needJumpQuickSet;
	private boolean needJumpPublish;
	/**
	 * Seconds left before resend is allowed; onCreate overwrites it with the "time" extra, and a
	 * missing extra gives 0, which enables resend at once.
	 */
	int countdown = 60;
	/**
	 * Each flag records whether its field's trimmed text is non-empty, as set by the watchers
	 * below.
	 */
	boolean codeFilled = false;
	boolean passwordFilled = false;
	boolean passwordConfirmFilled = false;
	/**
	 * 2 means registration; onCreate treats every other value as recovery, but initViews only
	 * relabels the button for 1.
	 */
	private int type = 2; //默认为注册

	/**
	 * start sets only these four extras, so the two quick-set booleans read in onCreate are false
	 * when launched through this method.
	 */
	public static void start(Activity activity, String phone, int time, int nationCode, int type) {
		Intent intent = new Intent();
		intent.setClass(activity, RegisterPhoneCodeActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("time", time);
		intent.putExtra("nation_code", nationCode);
		intent.putExtra("type", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone_code);
		activity = this;
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		nationCode = intent.getIntExtra("nation_code", 0);
		countdown = intent.getIntExtra("time", 0);
		type = intent.getIntExtra("type", 2);
		needJumpQuickSet = intent.getBooleanExtra("need_to_jump_quick_set", false);
		needJumpPublish = getIntent().getBooleanExtra("QUICKSET_NEED_JUMP_PUBLISH", false);

		if (type == 2)
			titleBarCommon.setTitle("手机注册");
		else
			titleBarCommon.setTitle("找回密码");

		// initViews must run first, because startCountdown writes to resendButton and
		// bindListeners attaches to the inputs.
		initViews();
		initCountdown();
		bindListeners();
	}

	private void initViews() {
		passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
		passwordInput = (EditText) findViewById(R.id.ed_password);
		passwordConfirmInput = (EditText) findViewById(R.id.ed_password_two);
		// The password section is shown for both registration and recovery, and submit requires it
		// in both.
		passwordLayout.setVisibility(View.VISIBLE);

		phoneText = (TextView) findViewById(R.id.tv_phone);
		codeInput = (EditText) findViewById(R.id.ed_phone_code);
		okButton = (Button) findViewById(R.id.btn_ok);
		// OK starts disabled; only a watcher that sees all three fields filled enables it.
		okButton.setEnabled(false);
		resendButton = (Button) findViewById(R.id.btn_afresh);
		if (type == 2)
			okButton.setText("注册");
		else if (type == 1)
			okButton.setText("找回密码");
		// For example, nation code 86 and phone "12345" display as "+86  12345".
		phoneText.setText(StringToolUtils.buildString("+", nationCode, "  ", phone));
		DeviceUtils.showKeyboard(this, codeInput);
	}

	private void initCountdown() {
		startCountdown();
	}

	private void startCountdown() {
		// Sets the label at once, because the first timer tick comes only one second later.
		if (countdown <= 0) {
			resendButton.setEnabled(true);
			resendButton.setBackgroundResource(R.drawable.selector_btn_pink);
			resendButton.setText("重新获取");
		} else {
			resendButton.setText(StringToolUtils.buildString("重新获取(", countdown, ")"));
			resendButton.setEnabled(false);
			resendButton.setBackgroundResource(R.drawable.round_corner_disable_button);
		}
		if (timer != null) {
			// Cancelling the old timer keeps a restart from a server event from running two tasks
			// that both decrement countdown.
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so every widget change goes through runOnUiThread.
				// Starting from 60, the label reads 59 after one second and 0 after sixty. The
				// sixty-first tick enables the button and stops the timer.
				if (countdown <= 0) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							resendButton.setEnabled(true);
							resendButton.setBackgroundResource(R.drawable.selector_btn_pink);
							resendButton.setText("重新获取");
						}
					});
					// Timer.cancel may safely be called again, so the later cancel in onDestroy
					// still works after this one.
					timer.cancel();
				} else {
					countdown--;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							resendButton.setEnabled(false);
							resendButton
									.setBackgroundResource(R.drawable.round_corner_disable_button);
							resendButton.setText(StringToolUtils.buildString("重新获取(", countdown, ")"));
						}
					});
				}
			}
		};
		// First tick after 1 s, then every 1 s.
		timer.schedule(task, 1000, 1000);
	}

	private void bindListeners() {
		codeInput.addTextChangedListener(codeWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);
		passwordConfirmInput.addTextChangedListener(confirmWatcher);

		okButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_ok) {
			// Relies on the enabled state kept by the watchers, so a click while any field is
			// blank does nothing.
			if (okButton.isEnabled()) {
				submit();
			}
		} else if (id == R.id.btn_afresh) {
			resendCode();
		}
	}

	private void submit() {
		String code = codeInput.getText().toString();
		String password = passwordInput.getText().toString();
		String passwordConfirm = passwordConfirmInput.getText().toString();
		// Checks run in order, and the first failure shows its toast and stops. When checkPassword
		// returns false, submit ends without showing a toast itself.
		if (StringToolUtils.isEmpty(code)) {
			ToastUtils.show(activity, "请输入手机接收到的验证码");
		} else if (!NumberUtils.isNumber(code)) {
			ToastUtils.show(activity, "请输入正确的验证码");
		} else if (StringToolUtils.isEmpty(password)) {
			ToastUtils.show(activity, "请输入密码");
		} else if (StringToolUtils.isEmpty(passwordConfirm)) {
			ToastUtils.show(activity, "请再次输入密码");
		} else if (StringToolUtils.checkPassword(this, password, true)) {
			if (!password.equals(passwordConfirm)) {
				ToastUtils.show(activity, "两次输入的密码不一样，请重新输入");
			} else {
				// Only registration shows the progress dialog; the PostIdentifyEvent handler
				// dismisses it whatever the type.
				if (type == 2) {
					PhoneProgressDialog.show(this, "正在注册", null);
					loginController.requestRegisterCodeWithInfo(activity, phone, code, password,
							nationCode);
				} else {
					loginController.postPasswordResetCode(phone, code, password, nationCode);
				}
			}
		}
	}

	private void resendCode() {
		if (type == 2) { //注册发送验证码走注册模块
			// The 2 passed here is the event type that the RequestRegisterIdentifyEvent handler
			// requires before it restarts the countdown.
			loginController.requestRegisterCode(activity, phone, nationCode, 2);
		} else {
			loginController.requestPasswordResetCode(activity, phone, nationCode);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer is never null here, because onCreate always runs startCountdown.
		timer.cancel();
	}

	@Override
	public void onBackPressed() {
		// Back does not finish directly; only the dialog's OK choice finishes the screen, and
		// cancel just closes the dialog.
		final BabyXiuAlertDialog dialog =
				new BabyXiuAlertDialog(activity, "提示", "验证码短信可能略有延迟，确定返回并重新开始？");
		dialog.setOkText("返回");
		dialog.setCancelText("等待");
		dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
			@Override
			public void onOk() {
				dialog.dismiss();
				finish();
			}

			@Override
			public void onCancle() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private TextWatcher codeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming makes whitespace-only input count as empty.
			String codeText = s.toString().trim();
			if (codeText.length() != 0) {
				codeFilled = true;
				// This watcher also sets OK back to disabled while the other fields are
				// incomplete; the two password watchers leave it as it was in that case.
				if (passwordConfirmFilled && passwordFilled) {
					okButton.setEnabled(true);
					okButton.setBackgroundResource(R.drawable.selector_btn_pink);
				} else {
					okButton.setEnabled(false);
					okButton.setBackgroundResource(R.drawable.round_corner_disable_button);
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
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String codeText = s.toString().trim();
			if (codeText.length() != 0) {
				passwordFilled = true;
				// Enables only when all three flags are set; an empty field elsewhere has already
				// left the button disabled.
				if (codeFilled && passwordConfirmFilled) {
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
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String codeText = s.toString().trim();
			if (codeText.length() != 0) {
				passwordConfirmFilled = true;
				if (codeFilled && passwordFilled) {
					okButton.setEnabled(true);
					okButton.setBackgroundResource(R.drawable.selector_btn_pink);
				}
			} else {
				passwordConfirmFilled = false;
				okButton.setEnabled(false);
				okButton.setBackgroundResource(R.drawable.round_corner_disable_button);
			}
		}
	};

	public void onEventMainThread(LoginController.RequestRegisterIdentifyEvent event) {
		BizResult httpResult = event.result;
		// The local type comes from the event and hides the activity's field, so only type-2
		// replies restart the countdown, whatever screen mode is active.
		int type = event.type;
		if (type == 2) {
			if (httpResult.isSuccess()) {
				JSONObject object;
				int time;
				try {
					// A reply without "time" gives optInt 0, not -1, so countdown becomes 0 and
					// resend is enabled on the next tick. A value of -1 keeps the current
					// countdown, and a JSON parse failure leaves the timer untouched.
					object = new JSONObject(httpResult.getData().toString());
					time = object.optInt("time");
					if (time != -1) {
						countdown = time;
					}
					initCountdown();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onEventMainThread(LoginController.PostIdentifyEvent event) {
		// Dismissed before the result is checked, so the dialog closes on failure too.
		PhoneProgressDialog.dismiss2(this);
		HttpResult httpResult = event.result;
		if (httpResult.isSuccess()) {
			// Here the activity's own type field chooses the branch: 1 logs in from the returned
			// JSON, 2 logs in with the typed credentials.
			if (type == 1) {
				try {
					JSONObject object = new JSONObject(httpResult.getResult().toString());
					loginController.loginWithJson(object, phone);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (type == 2) {
				ToastUtils.show(activity, "注册成功");
				// The password is read again from the field, so it is whatever is shown when the
				// reply arrives.
				loginController.loginByAccount(phone, passwordInput.getText().toString(),
						DeviceUtils.getDeviceId(this), 3);
			}
		} else {
			try {
				// The error text is parsed as JSON with a "message" key; text that is not JSON
				// only prints a stack trace, and the user sees no toast.
				JSONObject object = new JSONObject(httpResult.getErrorMsg());
				ToastUtils.show(activity, object.optString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void onEventMainThread(RegisterEvent event) {
		// Only events whose runtime class is exactly RegisterEvent are handled; subclasses return
		// here.
		if (!event.getClass().equals(RegisterEvent.class)) {
			return;
		}
		if (event.success) {
			completeLogin();
		} else {
			PhoneProgressDialog.dismiss2(this);
			// event.tag is parsed as ErrorDO; a null result or an empty message falls back to the
			// generic login-error string.
			ErrorDO error = JSON.parseObject(event.tag, ErrorDO.class);
			if (error == null || StringToolUtils.isEmpty(error.message)) {
				ToastUtils.showById(BabyApplication.getContext(), R.string.toast_login_error);
			} else {
				ToastUtils.show(BabyApplication.getContext(), error.message);
			}
		}
	}


	private void completeLogin() {
		// This placeholder has gender 0 and empty nickname and birthday, so isBabyInfoComplete
		// rejects it unless chooseBabyInfo replaces it.
		BabyInfoDO babyinfo = new BabyInfoDO();
		babyinfo.setUserId(loginController.getAccountId());
		babyinfo.setGender(0);
		babyinfo.setBirthday("");
		babyinfo.setNickname("");
		babyinfo.setIs_own(-1);

		BabyInfoDO tempBabyInfo = chooseBabyInfo(babyinfo);
		PhoneProgressDialog.dismiss2(this);
		if (isBabyInfoComplete(tempBabyInfo)) {
			syncBabyInfo(tempBabyInfo);
			BabyUserJumpDispatcher.getInstance().openHome(this, "home");
		} else {
			DeviceUtils.hideKeyboard(this);
			// Only the quick-set path skips syncBabyInfo and finishes this screen here; both other
			// paths sync and then open home.
			if (needJumpQuickSet) {
				BabyUserJumpDispatcher.getInstance().openRegisterQuickSet(this,
						tempBabyInfo.getNickname(), tempBabyInfo.getBirthday(),
						tempBabyInfo.getGender(), needJumpPublish);
				ToastUtils.showById(BabyApplication.getContext(), R.string.toast_login_success);
				finish();
			} else {
				syncBabyInfo(tempBabyInfo);
				BabyUserJumpDispatcher.getInstance().openHome(this, "home");
			}
		}
	}

	private void syncBabyInfo(BabyInfoDO info) {
		// A non-empty stored virtual_token selects a merge after 300 ms instead of posting the
		// chosen baby info.
		if (!StringToolUtils.isEmpty(FileStoreProxy.getValue("virtual_token"))) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loginController.mergeBabyData();
				}
			}, 300);
		} else {
			loginController.postBabyInfo(info);
		}
	}

	private boolean isBabyInfoComplete(BabyInfoDO info) {
		// All three must hold. For example, a filled nickname and birthday with gender 0 still
		// count as incomplete.
		return !StringToolUtils.isEmpty(info.getNickname()) && !StringToolUtils.isEmpty(info.getBirthday())
				&& info.getGender() != 0;
	}

	private BabyInfoDO chooseBabyInfo(BabyInfoDO account) {
		BabyInfoDO tempBabyInfo = account;
		// Stored baby info is used only for an account of type 1, and only when it is complete;
		// otherwise the caller's placeholder is returned.
		if (loginController.getAccount() != null
				&& loginController.getAccount().getType() == 1) {
			BabyInfoDO accountInfo = loginController.getBabyInfo();
			if (isBabyInfoComplete(accountInfo)) {
				tempBabyInfo = accountInfo;
			}
		}
		return tempBabyInfo;
	}

}
