/*
 * Handles the results of reset-password and change-password pages. Each result arrives as a url
 * with RESULT_PREFIX followed by "::"-separated parts: a status, then URL-encoded JSON. On success
 * a dialog is shown that cannot be cancelled. Pressing OK either logs in from the returned account
 * JSON (requestCode 0) or stores the new auth token and closes the activity. On failure the server
 * message is shown as a toast. Both success paths save state through accountManager and post a
 * LoginEvent on EventBus.
 */
package com.velmefen.baby.user.controller.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.widget.BabyXiuAlertDialog;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.BabyUserController;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心-重置、修改密码
 * 
 */
public class PwdController extends BabyUserController {
	String logTag = "PswdController";

	/** 重置密码成功，密码失败 result **/
	public static final String RESULT_PREFIX = "xiyou::";

	@Inject
	ConfigManager configManager;

	@Inject
	public PwdController() {
	}

	@Override
	public String getAccountName() {
		return accountManager.getToken();
	}

	public int getAccountId2() {
		// Narrows the stored long user id to int, so ids beyond int range wrap.
		return (int) accountManager.getUserId2();
	}

	public String getVersionName() {
		return configManager.getValue("version-name");
	}

	/**
	 * 重置、修改密码结果回调
	 * 
	 * @param activity
	 * @param url
	 *            登录的返回url
	 * @param requestCode
	 *            发出请求的request code，判断是否跳转登录界面
	 * @return 是否成功
	 */
	public boolean handleModifyResult(final Activity activity, String url, final int requestCode) {
		boolean result = false;
		try {
			if (url.indexOf(RESULT_PREFIX) != -1) {
				int endPoint = url.length();
				// Drops the first 7 characters, which is the length of RESULT_PREFIX, and splits
				// the rest. For example, "xiyou::success::<encoded json>" becomes ["success",
				// "<encoded json>"].
				final String[] args = url.substring(7, endPoint).split("::");
				if (args != null) {
					if (args[0].equals("success")) {

						BabyXiuAlertDialog dialog = new BabyXiuAlertDialog(activity, activity.getString(R.string.prompt),
								activity.getString(R.string.pwd_modify_success));
						// The back key cannot dismiss the dialog, so the user has to answer it.
						dialog.setCancelable(false);
						dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
							@Override
							public void onOk() {
								// The reset path logs in from the account JSON in args[1] and
								// leaves the activity open.
								if (requestCode == 0) { // 重置密码跳转到登录
									try {
										String pattern = "UTF-8";
										String json = URLDecoder.decode(args[1], pattern);
										loginWithJson(json);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} else { // 修改密码，更新authToken
									try {
										String pattern = "UTF-8";
										String json = URLDecoder.decode(args[1], pattern);
										JSONObject object = new JSONObject(json);
										// Without authentication_token the stored token is left
										// unchanged, but the activity is still finished.
										if (object.has("authentication_token")) {
											String authToken = object.getString("authentication_token");
											LogUtils.log(logTag, "pwd modify success");
											saveAuthToken(authToken);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									activity.finish();
								}
							}

							@Override
							public void onCancle() {
							}
						});
						dialog.show();
						// Only the success branch returns true. A failure or an unmatched url
						// returns false, even after a toast.
						result = true;
					} else if (args[0].equals("failure")) {
						String pattern = "UTF-8";
						String json = URLDecoder.decode(args[1], pattern);
						JSONObject object = new JSONObject(json);
						if (object.has("code")) {
							object.getInt("code");
						}
						if (object.has("message")) {
							String msg = object.getString("message");
							// An empty message shows no toast.
							if (!TextUtils.isEmpty(msg))
								ToastUtils.showToast(activity, msg);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any decode, JSON or index error, such as a failure url with no second part, leaves
			// result false.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据JSONObject对象返回自动登录
	 * 
	 * @param json
	 */
	private void loginWithJson(String json) {
		// If the JSON does not parse, jo stays null. parseAccount then catches the null access and
		// returns null, which ends the login here.
		JSONObject jo = null;
		try {
			jo = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AccountDO account = parseAccount(jo);
		if (account == null) {
			return;
		}
		// Clears the push alias of the user id that is still stored, before the new account is
		// saved over it.
		mBabyUserManager.unsetPushAlias(BabyApplication.getContext(), accountManager.getUserId2() + "", "");
		accountManager.saveAccountStatus(account, 0);
		LoginEvent event = new LoginEvent<AccountDO>(true, account);
		//登录成功
		getAccount().setLoginPlatform("email");
		ExtendOperationController.getInstance().dispatchOperation(-5000, null);
		// Posted last, after the account is saved and the operation dispatched, so subscribers see
		// the new account.
		EventBus.getDefault().post(event);
	}

	/**
	 * 根据JSONObject对象解析用户Account
	 * 
	 * @param jo
	 * @return
	 */
	@NonNull
	private AccountDO parseAccount(JSONObject jo) {
		// When jo or its "user" object is null, the access throws, is caught below, and the method
		// returns null.
		AccountDO account;
		try {
			account = new AccountDO();
			account.setAuthToken(jo.optString("authentication_token"));
			account.setUserId(jo.optLong("user_id"));
			account.setPlatform(jo.optInt("platform"));

			JSONObject userObject = jo.optJSONObject("user");

			// The nested user.id overwrites the top-level user_id set above.
			account.setUserId(userObject.optLong("id"));
			account.setAvatar(userObject.optString("avatar"));
			account.setScreenName(userObject.optString("nickname"));

			account.setBirthday(userObject.optString("birthday"));
			// An empty height becomes 0.0. Text that is not a number throws, and the whole parse
			// then returns null.
			account.setHeight(Float.valueOf(userObject.optString("height").equals("") ? "0.0" : userObject.optString("height")));
			account.setIsMarried(userObject.optBoolean("is_married"));
			account.setDurationOfMenstruation(userObject.optInt("duration_of_menstruation"));
			account.setMenstrualCycle(userObject.optInt("menstrual_cycle"));
			account.setMode(userObject.optInt("mode"));
			account.setContactEmail(userObject.optString("contact_email"));

			account.setBabyBirthday(userObject.optString("baby_birthday"));
			account.setLocation(userObject.optString("location"));
			// isvip is read as an int, and any positive value marks the account as VIP.
			account.setIsvip(userObject.optInt("isvip") > 0);
			account.setHospital(userObject.optString("hospital"));
			account.setHospitalCityId(userObject.optInt("hospital_city_id"));
			// The email field overwrites the contact_email set above.
			account.setContactEmail(userObject.optString("email"));
			userObject.optBoolean("skip_quick_setting");
		} catch (Exception e) {
			e.printStackTrace();
			account = null;
		}
		return account;
	}

	/**
	 * 更新当前账号的authToken并发送登录事件
	 */
	final void saveAuthToken(String authToken) {
		// Changes the stored account in place, writes it to the database, then posts a LoginEvent
		// so listeners pick up the new token.
		AccountDO account = accountManager.getAccount();
		account.setAuthToken(authToken);
		accountManager.saveAccountToDb(account);
		LoginEvent event = new LoginEvent<AccountDO>(true, account);
		EventBus.getDefault().post(event);
	}

	public void onPwdStateChanged(Context ctx, boolean isSetted) {
	}

	public class ForgetPswdEvent {

	}
}
