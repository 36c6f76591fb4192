/*
 * Asks the user to sign in again through WeChat or to switch accounts, then merges baby info and
 * moves on to the next screen. relogin checks the network and the WeChat install before starting
 * third-party login. A successful LoginEvent saves the new account, merges baby info once and
 * loads user settings. The UpdateBabyInfoEvent handler fills gaps in the baby info from temporary
 * quick-set values for a new baby, or from oldBabyInfo (captured in onCreate) for an existing one,
 * then saves it, opens quick setup or sync, and finishes. Force mode comes from an intent flag and
 * hides the back button and ignores back presses.
 */
package com.velmefen.baby.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.R;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.ErrorDO;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.controller.QuickSetController;
import com.velmefen.baby.user.controller.my.BabyDetailInfoController;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.velmefen.baby.user.ui.login.QuickSetActivity;
import com.velmefen.baby.user.ui.login.SynchroActivity;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

/**
 * 【微信重新登陆】引导用户使用微信重新登录，或切换账号
 */
public class ForceWechatReloginActivity extends BabyActivity {
	
	/**
	 * onCreate reads mLoginController, so injection must have run before then.
	 */
	@Inject
	LoginController mLoginController;
	@Inject
	QuickSetController quickSetController;
	@Inject
	BabyDetailInfoController babyDetailInfoController;
	
	@Bind(R.id.tv_force_wechat_relogin)
	TextView mTvForceWechatRelogin;
	
	private SocialService socialService;
	
	/**
	 * Captured in onCreate; supplies the nickname, birthday and gender that the server's baby info
	 * leaves blank for an existing baby.
	 */
	private BabyInfoDO oldBabyInfo; // 旧ID下的宝宝数据

	/**
	 * 是否是强制重新登录打开的界面
	 */
	private boolean fromForceRelogin = false;
	/**
	 * 是否禁止返回键退出界面
	 */
	private boolean backPressBlocked;

	
	@OnClick(R.id.tv_force_wechat_relogin)
	public void relogin() {
		if (!NetWorkStatusUtil.isNetworkAvailable(BabyApplication.getContext())) {// 网络异常
			ToastUtils.showResText(BabyApplication.getContext(), R.string.network_broken);
		} else {
			// The service is fetched once, then bound again to this activity on every attempt.
			if (socialService == null) {
				socialService = SocialService.getInstance();
			}
			socialService.bindActivity(this);
			if (!socialService.isWechatInstalled()) {// 未安装微信
				ToastUtils.showText(BabyApplication.getContext(), "未安装微信");
			} else {
				// 重新微信授权
				mLoginController.loginByThirdParty(ShareType.WX_FRIENDS, this);
			}
		}
		
	}
	
	@OnClick(R.id.tv_switch_account)
	public void switchAccount() {
		// This screen is not finished here, so backing out of LoginActivity returns to it.
		startActivity(new Intent(this, LoginActivity.class));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_force_wechat_relogin);
		titleBarCommon.setCustomTitleBar(-1);
		
		// 是否是强制引导
		fromForceRelogin = getIntent().getBooleanExtra("from_force_wechat_relogin_flag", false);
		// 获取旧ID下的宝宝的信息
		oldBabyInfo = mLoginController.getBabyInfo();
		
		// Must run after fromForceRelogin is read from the intent, or force mode would never
		// apply.
		setupForceMode();
	}
	
	private void setupForceMode() {
		if (fromForceRelogin) {
			// 禁止返回键事件
			titleBarCommon.hideLeftButton();
			backPressBlocked = true;
		}
	}

	@Override
	public void onBackPressed() {
		// In force mode the back key does nothing, and the user can leave only by relogging in or
		// switching accounts.
		if (!backPressBlocked) {
			super.onBackPressed();
		}
	}
	
	/**
	 * 处理微信登录结果
	 */
	public void onEventMainThread(LoginEvent<AccountDO> loginEvent) {
		if (loginEvent.success) {// 登录成功
			
			// Both flags are written only on the first successful login; later logins leave them
			// untouched.
			if (!FileStoreProxy.getBoolean("force_wechat_relogin", false)) {
				FileStoreProxy.putBoolean("force_wechat_relogin", true);
				// 强制微信重新登陆成功
				FileStoreProxy.putBoolean("force_wechat_relogin_success", true);
			}

			AccountDO newAccountDO = loginEvent.data;
			// 保存新账号
			mLoginController.saveAccount(newAccountDO);

			// 旧账号的宝宝信息合并
			if (!FileStoreProxy.getBooleanValue("merge_baby_info", false)) {
				// Runs only while merge_baby_info is unset, so later logins don't overwrite the
				// saved baby info with the account's nick, birthday and sex.
				BabyInfoDO babyInfoDO = new BabyInfoDO();
				babyInfoDO.setNickname(newAccountDO.getBabyNick());
				babyInfoDO.setBirthday(newAccountDO.getBabyBirthday());
				babyInfoDO.setGender(newAccountDO.getBabySex());
				mLoginController.saveBabyInfo(newAccountDO.getUserId().longValue(), babyInfoDO);
				FileStoreProxy.setBooleanValue("merge_baby_info", true);
			}

			mLoginController.loadUserSetting(1);
			
		} else {// 登录失败
			// A null error or one with an empty message falls back to the generic login-error
			// toast.
			ErrorDO error = JSON.parseObject(loginEvent.errorJson, ErrorDO.class);
			if (error == null || StringToolUtils.isEmpty(error.message)) {
				ToastUtils.showResText(BabyApplication.getContext(), R.string.toast_login_error);
			} else {
				ToastUtils.showText(BabyApplication.getContext(), error.message);
			}
		}
	}

	public void onEventMainThread(LoginController.UpdateBabyInfoEvent event) {
		// A null babyInfo counts as failure and only shows the login-error toast.
		if (event.babyInfo != null) {
			BabyInfoDO babyInfo = event.babyInfo;
			// 宝宝信息为空时上传暂存的头像
			if (mLoginController.isLoginUser() && !FileStoreProxy.getBooleanValue("register_finished", false)
            		&& StringToolUtils.isEmpty(babyInfo.getNickname())
            		&& StringToolUtils.isEmpty(babyInfo.getBirthday())
            		&& (babyInfo.getGender() == 0)) {
            	// The avatar saved during registration is uploaded only for a logged-in user whose
            	// registration isn't marked finished and whose server baby info is all blank: no
            	// nick, no birthday and gender 0.
            	babyDetailInfoController.uploadAvatar(FileStoreProxy.getStringValue("temp_baby_avatar_file_name"), 2);	// 上传头像
            }

			// 更新本地宝宝信息：新宝宝优先用暂存的信息，否则缺失项用旧ID下的宝宝信息补齐
            if (babyInfo.getIs_new()) {	// 如果有新宝宝数据
                // For a new baby the temporary values win; an empty string or gender 0 keeps the
                // server value. Example: an empty temp name and temp gender 2 keep the server
                // nickname and set gender to 2.
                String oldBabyName = FileStoreProxy.getStringValue("temp_baby_name");
                String oldBabyBirthday = FileStoreProxy.getStringValue("temp_baby_birthday");
                int oldBabyGender = FileStoreProxy.getInt("temp_baby_gender", 0);
                // 去掉缓存
                quickSetController.saveTempBabyInfo("", "", 0);
                FileStoreProxy.setStringValue("temp_baby_avatar_file_name", "");
                FileStoreProxy.setStringValue("temp_baby_avatar_full_file_name", "");
                babyInfo.setNickname(StringToolUtils.isEmpty(oldBabyName) ? babyInfo.getNickname() : oldBabyName);
                babyInfo.setBirthday(StringToolUtils.isEmpty(oldBabyBirthday) ? babyInfo.getBirthday() : oldBabyBirthday);
                babyInfo.setGender(oldBabyGender == 0 ? babyInfo.getGender() : oldBabyGender);
            } else {
                // For an existing baby, each blank field, or gender 0, is filled from oldBabyInfo.
                if (StringToolUtils.isEmpty(babyInfo.getNickname())) {
                    babyInfo.setNickname(oldBabyInfo.getNickname());
                }
                if (StringToolUtils.isEmpty(babyInfo.getBirthday())) {
                    babyInfo.setBirthday(oldBabyInfo.getBirthday());
                }
                if (babyInfo.getGender() == 0) {
                    babyInfo.setGender(oldBabyInfo.getGender());
                }
                babyInfo.setAvatar(babyInfo.getAvatar());
            }
            babyInfo.setBaby_sn(babyInfo.getBaby_sn());
            // Saved under the controller's current user id, so the merged info goes to whichever
            // account the controller now holds.
            mLoginController.saveBabyInfo(mLoginController.getUserId(), babyInfo);
            
            mLoginController.saveBabyData();
            mLoginController.saveAvatar();
            
            // 新账号：没有数据时标记欢迎页或进入快速设置页，有数据时进入同步页；老账号进入同步页
            if(babyInfo.getIs_new()) {
            	Log.i("babyifgo_new", "新账号");
            	// Both counts at or below zero mean there is nothing to sync, locally or on the
            	// server.
            	if(babyInfo.getLoaal_count() <= 0 && babyInfo.getPicture_count() <= 0) {// 本地数据和服务器都没有
            		Log.i("babyifgo_new", "新账号，没有本地数据...");
            		if(!StringToolUtils.isEmpty(babyInfo.getNickname())
            				&& !StringToolUtils.isEmpty(babyInfo.getBirthday())
            				&& babyInfo.getGender() != 0) {// 昵称、生日和性别都已有
            			
            			// A complete profile with nick, birthday and a nonzero gender skips quick
            			// setup: the welcome flag is set and the screen closes.
            			FileStoreProxy.putBoolean("jump_welcome", true);
            			finish();
            		} else { // 信息不全，进入快速设置
            			// An incomplete profile sends the current values to QuickSetActivity as
            			// prefill, marked as coming from registration.
            			Intent intent = new Intent(ForceWechatReloginActivity.this,QuickSetActivity.class);
            			intent.putExtra("nick",babyInfo.getNickname());
            			intent.putExtra("birthday",babyInfo.getBirthday());
            			intent.putExtra("gender",babyInfo.getGender());
            			intent.putExtra("is_from_register",true);
            			startActivity(intent);
            			ToastUtils.showResText(BabyApplication.getContext(), R.string.toast_login_success);
            			finish();
            		}
            	} else {// 本地或服务器有数据
            		Log.i("babyifgo_new", "新账号，有本地数据...");
            		// Any positive count sends a new account to the sync screen with the picture
            		// and local counts.
            		SynchroActivity.start(this, babyInfo.getPicture_count(), babyInfo.getLoaal_count(), true, false, false, false, false);
            		ToastUtils.showResText(BabyApplication.getContext(), R.string.toast_login_success);
            		finish();
            	}
            } else {
            	Log.i("babyifgo_new", "旧账号");
            	Log.i("babyifgo_new", "旧账号,有同步数据");
            	// An existing account always goes to the sync screen, whatever the counts.
            	SynchroActivity.start(this, babyInfo.getPicture_count(), babyInfo.getLoaal_count(), true, false, false, false, false);
        		ToastUtils.showResText(BabyApplication.getContext(), R.string.toast_login_success);
        		finish();
            }
		} else {
			ToastUtils.showResText(BabyApplication.getContext(), R.string.toast_login_error);
		}
	}

}
