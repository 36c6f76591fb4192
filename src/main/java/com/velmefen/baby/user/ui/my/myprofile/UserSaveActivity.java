/*
 * Shows the account-security screen: which sign-in method the current account uses, and which of
 * phone, QQ, Sina and WeChat are bound. initListeners reads the account once from the injected
 * controller, and refresh then paints the four binding icons and the account line from that
 * snapshot. The views must already have been looked up by initViews, because refresh writes to
 * them. initData wires the rows: the bind row opens BindingActivity, and the password row leads to
 * password change or to login, depending on the controller's login state.
 */
package com.velmefen.baby.user.ui.my.myprofile;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.my.UserSaveController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.oblatia.framework.biz.util.StringToolUtils;

import javax.inject.Inject;

/**
 * 我的帐号页面Activity
 */
public class UserSaveActivity extends BaseUserActivity {
	@Inject
	UserSaveController userSaveController;
	private RelativeLayout bindRow; // 绑定行
	private LinearLayout accountLayout; // 账号行
	private RelativeLayout passwordRow; // 密码行

	private TextView accountText; // 帐号提示信息
	private ImageView qqIcon;
	private ImageView sinaIcon;
	private ImageView wechatIcon;
	private ImageView telephoneIcon;
	/**
	 * Set once in initListeners and read by both refresh helpers, which dereference it without a
	 * null check, so the controller must return an account.
	 */
	private AccountDO account;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_safe;
	}

	@Override
	protected void styleTitleBar() {
		super.styleTitleBar();
		titleBarCommon.setTitle(R.string.user_safe);
	}

	@Override
	protected void initViews() {
		bindRow = (RelativeLayout)findViewById(R.id.rl_bind);
		accountLayout = (LinearLayout)findViewById(R.id.ll_account);
		passwordRow = (RelativeLayout)findViewById(R.id.rl_password);
		accountText = (TextView)findViewById(R.id.tv_account);
		qqIcon = (ImageView)findViewById(R.id.iv_QQ);
		sinaIcon = (ImageView)findViewById(R.id.iv_sina);
		telephoneIcon = (ImageView)findViewById(R.id.iv_telephone);
		wechatIcon = (ImageView)findViewById(R.id.iv_wechat);
	}

	@Override
	protected void initListeners() {
		account = userSaveController.getAccount();
		refresh();
	}

	@Override
	protected void initData() {
		// 绑定点击事件
		bindRow.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent mIntent = new Intent(UserSaveActivity.this, BindingActivity.class);
				startActivity(mIntent);
			}
		});

		// 账号点击事件默认无效
		accountLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// 修改密码点击事件，未登录时进入登录
		passwordRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userSaveController.isLoggedIn()) {
					Intent mIntent = new Intent(UserSaveActivity.this, ModifyPwdActivity.class);
					startActivity(mIntent);
				} else {
					LoginActivity.launch();
				}
			}
		});

	}

	/**
	 * 刷新帐号安全项各个栏目
	 */
	private void refresh() {
		updateBindingIcons();
		updateAccountText();
	}

	/**
	 * 更新帐号信息
	 */
	private void updateAccountText() {
		String loginPlatform = account.getLoginPlatform();
		// A null platform is mapped to the empty string because switching on a null String throws
		// NullPointerException. Empty and unrecognised values match no case, so the account text
		// and password row keep whatever the layout gave them.
		switch (loginPlatform != null ? loginPlatform : "") {
			// Only phone and email logins make the password row visible; the third-party cases
			// leave its visibility untouched. A phone login shows the bound number, or the
			// third-party-login text when no number is bound.
			case "phone":
				passwordRow.setVisibility(View.VISIBLE);
				if (!StringToolUtils.isEmpty(account.getBindingPhone())) {
					String phone = account.getBindingPhone();
					accountText.setText(phone);
				} else {
					accountText.setText(R.string.login_via_3rd);
				}
				break;
			case "email":
				passwordRow.setVisibility(View.VISIBLE);
				String email = account.getContactEmail();
				// Falls back to the literal email-login label when the account has no contact
				// email.
				accountText.setText(StringToolUtils.isEmpty(email) ? "邮箱登录" : email);
				break;
			case "sina":
				accountText.setText(R.string.login_via_sina_weibo);
				break;
			case "qq":
				accountText.setText(R.string.login_via_tencent);
				break;
			case "wechat":
				accountText.setText(R.string.login_via_wechat);
				break;
		}
	}

	/**
	 * 更新绑定信息
	 */
	private void updateBindingIcons() {
		// Each icon uses its "_up" drawable when the matching token or phone number is non-empty,
		// and the plain drawable otherwise. For example, a bound phone with no QQ token gives
		// telephone_up and the plain qq icon.
		if (!StringToolUtils.isEmpty(account.getBindingQqToken())) {
			qqIcon.setBackgroundResource(R.drawable.apk_data_qq_up);
		} else {
			qqIcon.setBackgroundResource(R.drawable.apk_data_qq);
		}
		if (!StringToolUtils.isEmpty(account.getBindingSinaToken())) {
			sinaIcon.setBackgroundResource(R.drawable.apk_data_sina_up);
		} else {
			sinaIcon.setBackgroundResource(R.drawable.apk_data_sina);
		}
		if (!StringToolUtils.isEmpty(account.getBindingPhone())) {
			telephoneIcon.setBackgroundResource(R.drawable.apk_data_telephone_up);
		} else {
			telephoneIcon.setBackgroundResource(R.drawable.apk_data_telephone);
		}
		if (!StringToolUtils.isEmpty(account.getBindingWechatToken())) {
			wechatIcon.setBackgroundResource(R.drawable.apk_data_wechat_up);
		} else {
			wechatIcon.setBackgroundResource(R.drawable.apk_data_wechat);
		}
	}

}
