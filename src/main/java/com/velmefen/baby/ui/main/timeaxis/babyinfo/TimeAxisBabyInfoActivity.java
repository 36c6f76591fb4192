/*
 * The baby profile page: it shows the avatar, birthday, age and nickname, all read from
 * TimeAxisBabyInfoController. It also links to editing the profile, inviting family, the growth
 * chart and the vaccine table. The invite row appears only when the controller reports the baby as
 * the user's own. Avatar changes arrive through UpdateBabyAvatarEvent, and the text fields are
 * read again on each onResume.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.event.UpdateBabyAvatarEvent;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import javax.inject.Inject;

public class TimeAxisBabyInfoActivity extends BabyActivity implements View.OnClickListener {

	LoaderImageView avatarView;
	TextView birthdayView, ageView;
	RelativeLayout inviteLayout, babyHeightLayout, yiMiaoLayout;
	LinearLayout inviteRow;
	ImageView backIcon;
	TextView titleView;
	ImageView babyLogoView;
	TextView editInfoView;
	@Inject TimeAxisBabyInfoController controller;
	
	public static void start(Context context){
		Intent intent = new Intent();
		intent.setClass(context, TimeAxisBabyInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_axis_baby_info_page);
		// initViews must run first because the later steps use the views it finds.
		initViews();
		initTitleBar();
		refreshInviteVisibility();
		bindClickListeners();
	}


	private void refreshInviteVisibility(){
		if (!controller.isOwnBaby()) {
			inviteRow.setVisibility(View.GONE);
		} else {
			inviteRow.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		avatarView = (LoaderImageView) findViewById(R.id.iv_avatar);
		birthdayView = (TextView) findViewById(R.id.birthday_tv);
		ageView = (TextView) findViewById(R.id.age_tv);
		inviteLayout = (RelativeLayout) findViewById(R.id.my_rl_invite);
		babyHeightLayout = (RelativeLayout) findViewById(R.id.baby_hight_rly);
		yiMiaoLayout = (RelativeLayout) findViewById(R.id.yi_miao_table);
		inviteRow = (LinearLayout) findViewById(R.id.invite_rl);
		backIcon = (ImageView) findViewById(R.id.ivLeft);
		titleView = (TextView) findViewById(R.id.tvTitle);
		babyLogoView = (ImageView) findViewById(R.id.ivBabyLogo);
		editInfoView = (TextView) findViewById(R.id.edit_info_tv);

		// The avatar is drawn from the controller's stored value; later changes come in through
		// onEventMainThread.
		controller.loadBabyAvatar(this, avatarView, controller.getBabyAvatar(), 95, 1);
		refreshInfo();
		adjustBabyLogoSize();
	}

	private void adjustBabyLogoSize() {
		LinearLayout.LayoutParams chuyinParam = (LinearLayout.LayoutParams) babyLogoView.getLayoutParams();
		int width = DeviceUtils.getScreenWidth(this);
		chuyinParam.width = width;
		// Keeps a 2.16 to 1 aspect at full screen width, e.g. a width of 1080 gives a height of
		// 500.
		chuyinParam.height = (int) ((float) width / 2.16f);
		babyLogoView.setLayoutParams(chuyinParam);
	}

	private void refreshInfo() {
		birthdayView.setText(controller.getBabyBirthday());
		ageView.setText(controller.getBabyAge());
		titleView.setText(controller.getBabyNickname());
	}

	private void initTitleBar() {
		titleBarCommon.setCustomTitleBar(-1);
		// The page uses its own back icon and title view instead of the common title bar's.
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView.setText(controller.getBabyNickname());
	}

	private void bindClickListeners() {
		avatarView.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		babyHeightLayout.setOnClickListener(this);
		yiMiaoLayout.setOnClickListener(this);
		editInfoView.setOnClickListener(this);
	}

	public void onEventMainThread(UpdateBabyAvatarEvent event){
		controller.loadBabyAvatar(this, avatarView, event.avatar, 95, 1);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The avatar and the edit text share one action: the user's own baby opens the profile
		// editor and logs a statistics event, while any other baby opens the follow page.
		if (id == R.id.iv_avatar || id == R.id.edit_info_tv) {
			if (controller.isOwnBaby()) {
				TongJi.onEvent("bbtx-xgzl");
				BabyTimeJumpDispatcher.getInstance().jumpToBabyInformation();
			} else {
				BabyTimeJumpDispatcher.getInstance().jumpToBabyFollow();
			}
		} else if (id == R.id.my_rl_invite) {
			TongJi.onEvent("bbtx-yqjr");
			FriendInviteActivity.start(this);
		} else if (id == R.id.baby_hight_rly) {
			TongJi.onEvent("bbtx-sgtzb");
			BabyTimeJumpDispatcher.getInstance().jumpToBabyHaw();
		} else if (id == R.id.yi_miao_table) {
			TongJi.onEvent("bbtx-ymsjb");
			BabyTimeJumpDispatcher.getInstance().jumpToBabyVaccine();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reads birthday, age and nickname again so edits made on the profile page show on return;
		// the avatar is not reloaded here.
		refreshInfo();
	}
}
