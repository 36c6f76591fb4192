/*
 * Screen that invites family members to a baby's timeline by sharing an invite code and link.
 * onCreate sets the layout, then initViews wires the buttons and tilts the two photo frames, then
 * initData reads the baby info from the controller and the invite code from the file store, and
 * loads up to two timeline photos. The invite button builds a ShareInfoDO and opens a share
 * dialog. Its callback adds an image for non-SMS channels, or puts the code and link into the text
 * for SMS. onResume refreshes the birthday text, and onActivityResult passes results on to
 * SocialService.
 */
package com.velmefen.baby.user.ui.my.invitation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.common.manager.ITimeAxisManager;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.InviteFamilyController;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.BabyInformationActivity;
import com.velmefen.baby.ui.widget.SendInvitationDialog;
import com.velmefen.seeyou.util_seeyou.BitmapUtil;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.ShareInfoDO;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * 邀请家人上传时光轴页
 */
public class InviteFamilyActivity extends BabyActivity {
	private RelativeLayout bottomTextLayout;
	private Button inviteButton;
	private LoaderImageView firstImage;
	private LoaderImageView secondImage;
	private TextView inviteCodeText;
	private TextView birthdayText;

	private RelativeLayout firstImageLayout;
	private RelativeLayout secondImageLayout;

	@Inject
	InviteFamilyController inviteFamilyController;
	@Inject
	ITimeAxisManager timeAxisManager;
	
	BabyInfoDO babyInfo;
	
	String shareImagePath;
	String inviteCode;
	Activity activity;
	String pictureUrl;

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK and starts the screen from the given activity.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, InviteFamilyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_family);
		// Set before initViews because rotateImages uses it as the Context for dp2px, and the
		// anonymous listeners use it to build the share dialog.
		activity = this;
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the birthday from the controller again instead of the cached babyInfo, so the text
		// follows what the controller holds now, for example after returning from
		// BabyInformationActivity.
		birthdayText.setText(inviteFamilyController.getBabyInfo().getBirthday());
	}

	private void initViews() {
		titleBarCommon.setTitle(R.string.invite_family);
		firstImageLayout = (RelativeLayout) findViewById(R.id.rl_first_image);
		secondImageLayout = (RelativeLayout) findViewById(R.id.rl_second_image);
		inviteButton = (Button) findViewById(R.id.btn_invite_family);
		inviteCodeText = (TextView) findViewById(R.id.tv_invite_code);
		birthdayText = (TextView) findViewById(R.id.tv_security_answer);
		bottomTextLayout = (RelativeLayout) findViewById(R.id.rl_bottom_text);
		firstImage = (LoaderImageView) findViewById(R.id.iv_first_image);
		secondImage = (LoaderImageView) findViewById(R.id.iv_second_image);

		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				  // Built on each tap, so the title, content and link use the current inviteCode
				  // and babyInfo.
				  ShareInfoDO data= new ShareInfoDO();
				    data.setTopTitle("分享");
					data.setTitle(String.format("邀请码：%s",inviteCode));
		             data.setContent(String.format("我在小芽成长上传了%s的照片，邀你一起见证宝贝的成长哦~",babyInfo.getNickname()));
		             data.setFrom("小芽成长");
		            data.setUrl(getInviteUrl());

				SendInvitationDialog dialog = new SendInvitationDialog(activity,data,new ShareTypeChoseListener<ShareInfoDO>() {
					@Override
					public ShareInfoDO onChoose(ShareType shareType, ShareInfoDO param) {
						// Non-SMS channels get an image: the cached path of the first timeline
						// photo when one was loaded, otherwise the bundled logo. SMS gets no
						// image, and its content is replaced by one text holding the nickname, the
						// code and the link.
						if(shareType!=ShareType.SMS){
							if (!StringToolUtils.isEmpty(pictureUrl)) {
								 param.setImageUrl(shareImagePath);
							} else {
								param.setLocalImage(R.drawable.logo_right_angle);
							}
						}else{
							param.setContent("我在小芽成长上传了"+babyInfo.getNickname()+"的照片，邀你一起见证宝贝的成长哦~ 邀请码:"+inviteCode+" " + getInviteUrl());
						}
						return param;
					}
				});
				SocialService.getInstance().prepare(activity).showShareDialog(dialog);
			}
		});
		bottomTextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InviteFamilyActivity.this,
						BabyInformationActivity.class);
				startActivity(intent);

			}
		});
		// Called after both frame layouts are looked up above, since it sets pivots and rotation
		// on them.
		rotateImages();
	}

	private void initData() {
		babyInfo = inviteFamilyController.getBabyInfo();
		// Read from local file storage under the key invite_code; the same value feeds the share
		// title, the SMS text and the invite link.
		inviteCode = FileStoreProxy.getString("invite_code");
		inviteCodeText.setText(inviteCode);
		birthdayText.setText(babyInfo.getBirthday());
		loadImages();
		
	}

	/**
	 * Appends the code as the invite_code query parameter, so code ABC gives the H5 invite URL
	 * followed by ?invite_code=ABC; the code is added as is.
	 */
	final String getInviteUrl() {
		return API.GET_INVITE_H5.getUrl() + "?invite_code="
				+ inviteCode;
	}

	private void loadImages() {
		// Asks the time-axis manager for the current baby's timeline entries with arguments 0 and
		// 2; only the first two entries are used below.
		List<TimeLineModel> picList = timeAxisManager.getTimeLines(inviteFamilyController.getBabyId(), 0, 2);

		ImageLoadParams imageLoadParams = new ImageLoadParams();
		// 100 dp in pixels, used for both width and height; density 2.0 gives 200 px.
		int scaleSize = (int) (DeviceUtils.getDensity(this) * 100.0f);
		// The default invite picture is both the placeholder and the failure image, so frames
		// given the "fail" address show it while loading or when loading fails.
		imageLoadParams.failholder=imageLoadParams.defaultholder=R.drawable.apk_time_default_invite;
		imageLoadParams.width=imageLoadParams.height=scaleSize;
		if (picList != null) {
			if (picList.size() == 0) {
				ImageLoader.getInstance().displayImage(this, firstImage, "fail", imageLoadParams, null);
				ImageLoader.getInstance().displayImage(this, secondImage, "fail", imageLoadParams, null);
			} else if (picList.size() > 0) {
				// pictureUrl marks that a first photo exists; the share callback checks it before
				// using shareImagePath, the cached file of that photo at the same size.
				pictureUrl= picList.get(0).getPicture_url();
				shareImagePath=BitmapUtil.getCachedImagePath(BabyApplication.getContext(),pictureUrl, imageLoadParams.width,imageLoadParams.height, imageLoadParams.width);
				ImageLoader.getInstance().displayImage(this, firstImage, pictureUrl, imageLoadParams, null);
				// One entry gives the second frame the default picture; two entries show the
				// second entry's photo.
				if (picList.size() == 1) {
					ImageLoader.getInstance().displayImage(this, secondImage, "fail", imageLoadParams, null);
				}
				if (picList.size() == 2) {
					ImageLoader.getInstance().displayImage(this, secondImage, picList.get(1).getPicture_url(), imageLoadParams, null);
				}
			}
		} else {
			// A null list is handled like an empty one, with both frames showing the default
			// picture.
			ImageLoader.getInstance().displayImage(this, firstImage, "fail", imageLoadParams, null);
			ImageLoader.getInstance().displayImage(this, secondImage, "fail", imageLoadParams, null);
		}
	}

	@SuppressLint("NewApi")
	private void rotateImages() {
		// Both frames turn about the same point, 50 dp across and 100 dp down from their top-left
		// corner, at -5 and +5 degrees, so they lean apart.
		int x = DeviceUtils.dp2px(activity, 50);
		int y = DeviceUtils.dp2px(activity, 100);
		firstImageLayout.setPivotX(x);
		firstImageLayout.setPivotY(y);
		firstImageLayout.setRotation(-5f);
		firstImageLayout.requestLayout();
		secondImageLayout.setPivotX(x);
		secondImageLayout.setPivotY(y);
		secondImageLayout.setRotation(5f);
		secondImageLayout.requestLayout();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passed on so SocialService can complete share flows that come back through activity
		// results.
		SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
