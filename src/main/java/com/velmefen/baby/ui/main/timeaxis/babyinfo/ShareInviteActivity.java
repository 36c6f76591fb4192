/*
 * A title-less activity that exists only to open the invitation share sheet. onCreate runs three
 * steps in order: inject dependencies, gather the invite code, URL and thumbnail, and show the
 * dialog. The invite code comes from the launching URI and the URL from FriendInviteController.
 * The first picture on the baby's timeline becomes the shared image. The activity finishes
 * whenever the share dialog finishes or is dismissed.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisManager;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.widget.SendInvitationDialog;
import com.oblatia.framework.biz.ui.ConfigSwitch;
import com.oblatia.framework.biz.util.BitmapUtil;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

import javax.inject.Inject;

public class ShareInviteActivity extends Activity {
	
	private final String TAG = "ShareInviteActivity";
	
	protected ConfigSwitch configSwitch;
	private Activity activity;
	@Inject FriendInviteController mFriendInviteController;
	@Inject TimeAxisManager timeAxisManager;
	
	String inviteCode;
	/**
	 * Starting value only; initInviteData overwrites it with the controller's invite URL.
	 */
	String inviteUrl = API.METHOD_INVITE_H5.getUrl() + API.METHOD_INVITE_H5.getMethod();
	String picUrl; 
	String picData;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_share_invite);
		activity = this;
		
		initConfig();
		initInviteData();
		showShareDialog5();
	}
	
	private void initConfig(){
		configSwitch = new ConfigSwitch(8);
		// The injected controller and manager that initInviteData uses are only filled here when
		// the switch's first flag is on.
		if(configSwitch.isEnabled(0)){
			BabyApplication.inject((Object) this);
		}
	}
	
	@SuppressLint("NewApi")
	private void initInviteData(){
		// Without a launching URI the invite code stays null, and the share title and SMS text
		// then show "null".
		if (UIInterpreterParam.isFromUri(this.getIntent())) {
			inviteCode = UIInterpreterParam.getString(UIParam.SHARE_INVITE_CODE , this.getIntent());
		    LogUtils.debug("invite_code:" + inviteCode);
		} else {
			LogUtils.debug("not from Uri:");
		}
		  
		inviteUrl = mFriendInviteController.getInviteUrl();
		
		// The first entry of the returned timeline page supplies the picture; with an empty or
		// null page, picUrl stays null and the fixed logo is shared.
		List<TimeLineModel> list = timeAxisManager.getTimeLinePage(mFriendInviteController.getTimeJumpOffset(), mFriendInviteController.getBabySn(), 0, 2);
		ImageLoadParams imageLoadParams = new ImageLoadParams();
		imageLoadParams.defaultholder = imageLoadParams.failholder = new Integer(R.drawable.apk_time_default_invite);
		// The thumbnail is 100 dp square, e.g. density 3 gives a 300 px URL from buildThumbUrl.
		imageLoadParams.width = imageLoadParams.height =  ((int) (DeviceUtils.getDensity(this) * 100f));
		if(list != null && list.size() > 0){
			picUrl = list.get(0).getPicture_url();
			picData = BitmapUtil.buildThumbUrl(picUrl, imageLoadParams.width, imageLoadParams.height, imageLoadParams.width);
		}
		setFinishOnTouchOutside(true);
	}
	
	private void showShareDialog5() {
		// With no invite URL no dialog is shown, and the activity stays open.
		if (inviteUrl == null) {
			return;
		}
		BaseShareInfo shareInfo = new BaseShareInfo();
		shareInfo.setTopTitle("分享");
		shareInfo.setTitle(String.format("邀请码：%s", inviteCode));
		shareInfo.setContent(String.format("我在芽芽成长册上传了%s的照片，邀你一起见证宝贝的成长哦~", mFriendInviteController.getBabyNickname()));
		shareInfo.setFrom("芽芽成长册");
		shareInfo.setUrl(inviteUrl);
		
		SendInvitationDialog dialog = new SendInvitationDialog(activity, shareInfo , new ShareTypeChoseListener() {
			@Override
			public BaseShareInfo onChoose(ShareType type, BaseShareInfo share) {
				// Every channel but SMS gets an image: the timeline thumbnail when a picture was
				// found, otherwise a fixed logo URL. SMS carries only text, so the code and URL
				// are written into the content instead.
				if(type != ShareType.SMS){
					ShareImage shareMediaInfo = new ShareImage();
					if(!StringToolUtils.isEmpty(picUrl)){
						shareMediaInfo.setImageUrl(picData);
					}else {
						shareMediaInfo.setImageUrl("http://images.example/h5/img/new_baby_logo.png");
					}
					share.setShareMediaInfo(shareMediaInfo);
				}else{
					share.setContent("我在芽芽成长册上传了" + mFriendInviteController.getBabyNickname() + "的照片，邀你一起见证宝贝的成长哦~ 邀请码:" + inviteCode + " " + inviteUrl);
				}
				return share;
			}
		});
		
		// Both finish paths close this host activity, so it never remains on screen once the share
		// sheet is gone.
		dialog.setOnActivityFinishListener(new SendInvitationDialog.OnActivityFinishListener() {
			@Override
			public void onFinish() {
				ShareInviteActivity.this.finish();
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				ShareInviteActivity.this.finish();
			}
		});

		SocialService.getInstance().prepare(activity).showShareDialog(dialog);
	}
}
