/*
 * Validates nicknames locally and submits profile updates, reporting results through EventBus
 * instead of return values. updateUserInfo runs the injected MyProfileManager call on a background
 * task and posts a SyncNickNameEvent carrying the raw HttpResult. postUpdateNicknameEvent posts a
 * data-free UpdateUserNicknameEvent. checkNickname shows a toast for the first rule a name breaks.
 */
package com.velmefen.baby.user.controller.my;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.manager.my.MyProfileManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * Controller
 */
public class NicknameController extends BabyUserController {

	@Inject
	MyProfileManager myProfileManager;

	/**
	 * Returns at once; the update runs inside the task named "update-user-info", and its outcome
	 * reaches callers only through the posted SyncNickNameEvent.
	 */
	public void updateUserInfo(final String nickname, final String avatar, final float baby_birth_day, final String key) {
		submitTask("update-user-info", new HttpRunnable() {
			@Override
			public void run() {
				HttpResult result = myProfileManager.updateProfile(getHttpHelper(), nickname, avatar, baby_birth_day, key);
				// The result is posted as returned, without any success check, so subscribers must
				// inspect it themselves.
				EventBus.getDefault().post(new SyncNickNameEvent(result));
			}
		});
	}

	public class SyncNickNameEvent {
		public HttpResult result;

		public SyncNickNameEvent(HttpResult result) {
			this.result = result;
		}
	}

	public void postUpdateNicknameEvent() {
		EventBus.getDefault().post(new UpdateUserNicknameEvent());
	}
	public class UpdateUserNicknameEvent {
	}

	/**
	 * Built once, when the class is initialized; that step reads the app name through
	 * BabyApplication.getContext(), so the application context must already exist by then.
	 */
	private static final String[] forbiddenWords = {"管理员", "柚妈", "孕妈圈", BabyApplication.getContext().getResources()
			.getString(R.string.app_name), "小贴士", "大姨吗"};

	/**
	 * 检查昵称合法性
	 */
	public boolean checkNickname(Context context, String name) {
		boolean isAgreeLegal = true;
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showTextRes(context, R.string.nickname_empty);
			isAgreeLegal = false;
		} else {
			// A single space anywhere rejects the name; other whitespace is not checked here.
			if (name.contains(" ")) {
				ToastUtils.showTextRes(context, R.string.nickname_with_space);
				isAgreeLegal = false;
			} else {
				// Length comes from StringUtils.getTextLength and must lie in 2..16 inclusive: a
				// measured length of 1 fails the lower bound and 17 fails the upper.
				int nameLenth = StringUtils.getTextLength(name);
				if (nameLenth < 2) {
					ToastUtils.showText(context, context.getResources().getString(R.string.nickname_limit_small));
					isAgreeLegal = false;
				} else if (nameLenth > 16) {
					ToastUtils.showText(context, context.getResources().getString(R.string.nickname_limit));
					isAgreeLegal = false;
				} else {
					// Matching is by plain substring, so a word embedded anywhere in the name
					// rejects it, and the break stops after the first match so only one toast
					// appears.
					for (String str : forbiddenWords) {
						if (name.contains(str)) {
							ToastUtils.showText(context, "很抱歉，不允许使用带“" + str + "”的昵称哦~");
							isAgreeLegal = false;
							break;
						}
					}
				}
			}
		}
		return isAgreeLegal;
	}

}
