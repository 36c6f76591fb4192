/*
 * Shows another account's baby (avatar, nickname and uploaded photo count) and lets the user stop
 * following it. The baby comes from the launching intent's "baby" extra, or from the controller
 * when that extra is absent, and a URI launch may mark the page as opened from the time axis.
 * Unfollowing goes through one or two confirmation dialogs, checks the network, shows a progress
 * dialog and asks the controller to unfollow. The result arrives as an UnfollowEvent handled on
 * the main thread, which removes the baby locally and either returns home or closes the page. Each
 * pause posts UpdateBabyInfoEvent, which BabyManagementActivity answers by reloading its lists.
 */
package com.velmefen.baby.user.ui.my.baby;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.SwitchAccountWhenUploadPicEvent;
import com.velmefen.baby.common.event.UpdateBabyInfoEvent;
import com.velmefen.baby.common.event.UpdateMineFragmentBabyInfoEvent;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.common.widget.BabyXiuAlertDialog;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.controller.BabyFollowController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * 他人宝宝详情页
 */
public class BabyFollowActivity extends BaseUserActivity {

	/**
	 * Injected controller that supplies the fallback baby, the following check, the unfollow
	 * request and the local deletion.
	 */
	@Inject BabyFollowController mBabyFollowController;
	/** 宝宝头像 */
	private LoaderImageView avatarView;
	/** 宝宝昵称 */
	private TextView nameText;
	/** 宝宝照片数量 */
	private TextView uploadCountText;
	/** 取消关注按钮 */
	private Button unfollowButton;
	/** 宝宝信息 */
	BabyInfoDO babyInfo;
	/** 是否是从时间轴点进此页面的 */
	private boolean fromTimeAxis;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_baby_follow;
	}

	@Override
	protected void styleTitleBar() {
		titleBarCommon.setTitle(R.string.baby_management);
	}

	@Override
	protected void initViews() {
		avatarView = (LoaderImageView) findViewById(R.id.avatar);
		nameText = (TextView) findViewById(R.id.tv_name);
		uploadCountText = (TextView) findViewById(R.id.tv_upload_count);
		unfollowButton = (Button) findViewById(R.id.btn_unfollow);
	}

	@Override
	protected void initListeners() {
		// loadBabyInfo must run first, because fillBabyViews dereferences babyInfo.
		loadBabyInfo();
		fillBabyViews();
	}

	/**
	 * 加载宝宝信息
	 */
	private void loadBabyInfo() {
		// The tapped baby comes in the "baby" extra; without one, the controller's baby is shown.
		babyInfo = (BabyInfoDO) getIntent().getSerializableExtra("baby");
		if (babyInfo == null) {
			babyInfo = mBabyFollowController.getBabyInfo();
		}
		// fromTimeAxis stays false unless the activity was started from a URI whose parameters
		// carry from_time_axis_baby_info as true.
		if(BabyUriParseUtil.isUriCall(getIntent())){
			JSONObject jsonObj = BabyUriParseUtil.getParamsFromIntent(getIntent());
			if (jsonObj!=null) {
				fromTimeAxis = jsonObj.optBoolean("from_time_axis_baby_info");
			}
		}
		
	}

	/**
	 * 绘制宝宝信息
	 */
	private void fillBabyViews() {
		ImageLoadParams loaderParmas = new ImageLoadParams();
		loaderParmas.defaultholder = loaderParmas.failholder=R.drawable.apk_all_usericon;
		// Avatar target is 65 dp in pixels, for example 130 at a density of 2.0.
		loaderParmas.width = loaderParmas.height = (int) (DeviceUtils.getDensity(this) * 65);
		ImageLoader.getInstance().loadImageToViewWithParams(this, avatarView, babyInfo.getAvatar(), loaderParmas, null);
		// 宝宝昵称
		nameText.setText(babyInfo.getNickname());
		// 上传照片数量
		uploadCountText.setText(String.format(getString(R.string.upload_photo_count), babyInfo.getPicture_count()));
	}

	@Override
	protected void initData() {
		unfollowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onUnfollowClick();
			}
		});
	}

	/** 点击取消关注 */
	final void onUnfollowClick() {
		// When the controller reports the current account id as following, an extra confirmation
		// comes first. Accepting it posts SwitchAccountWhenUploadPicEvent and then opens the
		// regular unfollow dialog; otherwise the regular dialog opens directly.
		if (mBabyFollowController.isFollowing(mBabyFollowController.getAccountId())) {
			final BabyXiuAlertDialog dialog = new BabyXiuAlertDialog(this, R.string.prompt, R.string.msg_sure_cancel_follow_baby_account);
			dialog.setOkText("是");
			dialog.setCancelText("否");
			dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
				@Override
				public void onOk() {
					EventBus.getDefault().post(new SwitchAccountWhenUploadPicEvent());
					unfollow();
				}

				@Override
				public void onCancle() {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			unfollow();
		}
	}

	/**
	 * Shows the final confirmation. Both answers record an event through TongJi; accepting also
	 * checks the network before sending the unfollow request for this baby's serial number.
	 */
	final void unfollow() {
		TongJi.onEvent("bbxx-qxgz");// 取消关注
		final BabyXiuAlertDialog dialog = new BabyXiuAlertDialog(this, R.string.prompt, R.string.msg_sure_unfollow);
		dialog.setOkText("是");
		dialog.setCancelText("否");
		dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
			@Override
			public void onOk() {
				TongJi.onEvent("qxgz-yes");
				// Without a connection nothing is sent and no progress dialog appears, so no
				// UnfollowEvent follows.
				if (!NetWorkStatusUtil.isNetworkAvailable(BabyApplication.getContext())) {
					ToastUtils.showToast(BabyFollowActivity.this, R.string.network_broken);
					return;
				}
				PhoneProgressDialog.show(BabyFollowActivity.this, getString(R.string.unfollow), null);
				// The result is not returned here; it arrives later in
				// onEventMainThread(UnfollowEvent), which dismisses the progress dialog shown
				// above.
				mBabyFollowController.unfollowBaby(babyInfo.getBaby_sn());
			}

			@Override
			public void onCancle() {
				TongJi.onEvent("qxgz-no");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 取消关注服务器返回 */
	public void onEventMainThread(final BabyFollowController.UnfollowEvent unfollowEvent) {
		PhoneProgressDialog.dismiss2(this);
		// Success needs both the flag and the returned baby data, because babyData.baby_sn picks
		// the local record to delete; any other outcome shows the server's message and keeps the
		// page open.
		if (unfollowEvent.success && unfollowEvent.babyData != null) {
			ToastUtils.showToast(this, R.string.toast_unfollow_success);
			mBabyFollowController.deleteExtraBaby(unfollowEvent.babyData.baby_sn);
			EventBus.getDefault().post(new UpdateMineFragmentBabyInfoEvent());
			// When opened from the time axis, the page navigates to home; otherwise it just
			// finishes back to the previous screen.
			if(fromTimeAxis){
				BabyUserJumpDispatcher.getInstance().openHome(BabyFollowActivity.this, "home");
			}else{
				finish();				
			}
		} else {
			ToastUtils.showMessage(this, unfollowEvent.message);
		}
		checkNetwork();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Posted on every pause, not only after unfollowing, so listeners such as
		// BabyManagementActivity reload whenever this page is left or covered.
		EventBus.getDefault().post(new UpdateBabyInfoEvent());
	}
}
