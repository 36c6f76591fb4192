/*
 * Screen for editing a baby's avatar, nickname, birthday and gender, which also shows the uploaded
 * picture count. onCreate loads the baby info through the injected controller, records the
 * original values, fills the rows and wires the click handlers. Edits change the in-memory
 * BabyInfoDO; birthday and gender edits are also handed to the controller through setJumpBaby.
 * Both the back arrow and the back key go through checkAndSave, which submits only when hasChanges
 * reports an edit and the network is up. Results come back as EventBus events, and the
 * onEventMainThread handlers chain avatar upload, field submission and closing the screen.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.controller.BabyController;
import com.velmefen.baby.common.controller.EventBusCommander;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.ModifyBabyInfoEvent;
import com.velmefen.baby.common.event.UpdatePictureCountEvent;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.common.widget.BabyDateDialog;
import com.velmefen.baby.common.widget.GenderDialog;
import com.velmefen.baby.ui.R;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.framework.biz.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.biz.ui.photo.model.PhotoConfig;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * 宝宝信息，宝宝头像、备注名、生日、性别、上传图片
 */
public class BabyInformationActivity extends BabyActivity {

	@Inject
	BabyDetailInfoController babyDetailInfoController;
	BabyInfoDO babyInfo;
	/**
	 * The original nickname, birthday and gender are the baseline that hasChanges compares
	 * against. They are taken in bindData and taken again after each nickname edit.
	 */
	private String originalNickname;
	private String originalBirthday;
	private int originalGender;
	@Inject
	EventBusCommander mBusCommander;

	private RelativeLayout avatarLayout, nicknameLayout, birthdayLayout,
			genderLayout;
	private TextView nicknameView, uploadCountView;
	LoaderImageView avatarView;
	TextView birthdayView, genderView;
	/**
	 * Set when the picked file's name differs from the stored avatar. It is cleared after a
	 * successful upload so that the second pass of submitBabyInfo skips the upload.
	 */
	boolean avatarChanged;
	Calendar birthdayCalendar;
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());
	String avatarFileName;// 保存在手机那边图片的名称
	private boolean nicknameChanged = false;// 昵称是否改变
 
	/**
	 * The last photo chosen in the picker; only its thumbnail URL is used, for the preview.
	 */
	PhotoModel selectedPhoto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_informaiton);
		findViews();
		bindData();
		setListeners();
	}

	protected void bindData() {
		babyInfo = loadBabyInfo();// 加载宝宝数据
		rememberOriginal(babyInfo);
		// Starts at today's date; a valid choice in the birthday dialog overwrites the date, and
		// dateFormat renders it as text.
		birthdayCalendar = (Calendar) Calendar.getInstance().clone();
		nicknameView
				.setText(StringUtils.isEmpty(babyInfo.getNickname()) ? getResources()
						.getString(R.string.baby_info_nickname_hint) : babyInfo
						.getNickname());
		birthdayView
				.setText(StringUtils.isEmpty(babyInfo.getBirthday()) ? getResources()
						.getString(R.string.baby_birthday_hint) : babyInfo
						.getBirthday());
		// A negative gender shows the hint, 1 shows 男, and any other value shows 女.
		genderView.setText(babyInfo.getGender() < 0 ? getResources()
				.getString(R.string.baby_gender_hint)
				: babyInfo.getGender() == 1 ? "男" : "女");
		uploadCountView.setText(String.format(
				getString(R.string.upload_pic_count),
				babyInfo.getPicture_count()));
		babyDetailInfoController.loadAvatar(this, avatarView);

		babyDetailInfoController.requestTimeAxis(6);
	}

	protected void findViews() {
		titleBarCommon.setTitle(R.string.baby_information);
		avatarLayout = (RelativeLayout) findViewById(R.id.rl_baby_avatar);
		nicknameLayout = (RelativeLayout) findViewById(R.id.rl_baby_nickname);
		birthdayLayout = (RelativeLayout) findViewById(R.id.rl_baby_birthday);
		genderLayout = (RelativeLayout) findViewById(R.id.rl_baby_gender);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		birthdayView = (TextView) findViewById(R.id.tv_birthday);
		genderView = (TextView) findViewById(R.id.tv_gender);
		uploadCountView = (TextView) findViewById(R.id.tv_upload_count);

		avatarView = (LoaderImageView) findViewById(R.id.edit_iv_head_pic);

		ImageView ivBack = (ImageView) findViewById(R.id.baselayout_iv_left);
		ivBack.setVisibility(View.VISIBLE);
		// The title bar's back arrow runs the same save check as the back key, so both ways out
		// behave alike.
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAndSave();
			}
		});
	}

	protected void setListeners() {
		// 点击头像
		avatarLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TongJi.onEvent("bbxx-bbtx");
				pickAvatar();
			}
		});

		// 点击昵称
		nicknameLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TongJi.onEvent("bbxx-bbnc");
				Intent intent = new Intent(BabyInformationActivity.this,
						BabyNicknameActivity.class);
				intent.putExtra("nickname", babyInfo.getNickname());
				intent.putExtra("isSubmit", false);
				startActivity(intent);
			}
		});

		// 点击生日
		birthdayLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TongJi.onEvent("bbxx-bbsr");
				showBirthdayDialog();

			}
		});

		// 点击性别
		genderLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showGenderDialog();
			}
		});

	}

	private BabyInfoDO loadBabyInfo() {
		return babyDetailInfoController.getBabyInfo();
	}

	final void showBirthdayDialog() {
		// These defaults apply when no birthday is stored. The dialog uses a 1-based month, so a
		// stored date is read with MONTH + 1 and written back with month2 - 1.
		int year = 1990;
		int month = 6;
		int day = 15;
		String birthday = babyInfo.getBirthday();
		if ((birthday != null) && !birthday.equals("")) {
			Calendar c = CalendarUtil.parseCalendar(birthday);
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH) + 1;
			day = c.get(Calendar.DAY_OF_MONTH);
		}

		BabyDateDialog dlg = new BabyDateDialog(this, year, month, day,
				R.string.set_up_baby_birthday, false) {

			@Override
			public void onDateSelected(boolean success, int year2, int month2,
					int day2) {
				if (success) {
					Calendar calendar = (Calendar) Calendar.getInstance()
							.clone();
					calendar.set(year2, month2 - 1, day2);
					// Only today or an earlier day is accepted. For example, choosing 2020, 3, 5
					// sets March 5; if DateUtils.daysBetween from that date to now is negative,
					// the date lies ahead and only the toast is shown.
					if (DateUtils.daysBetween(calendar, Calendar.getInstance()) >= 0) {
						birthdayCalendar.set(year2, month2 - 1, day2);
						birthdayView.setText(dateFormat.format(birthdayCalendar
								.getTime()));
						babyInfo.setBirthday(dateFormat
								.format(birthdayCalendar.getTime()));
						babyDetailInfoController.setJumpBaby(babyInfo, 0);
					} else {
						ToastUtils.show(BabyInformationActivity.this,
								"不能选择未来的日子哦~");
					}
				}
			}
		};
		if (!dlg.isShowing()) {
			dlg.show();
		}
	}

	// 显示性别选择框
	final void showGenderDialog() {
		// Any gender other than 2, including an unset negative value, preselects male in the
		// dialog.
		boolean isMale = babyInfo.getGender() != 2;
		GenderDialog dlg = new GenderDialog(BabyInformationActivity.this,
				isMale);
		dlg.setOnDialogClickListener(new GenderDialog.OnDialogClickListener() {

			public void onGenderChosen(boolean isMale) {
				genderView.setText(isMale ? "男" : "女");
				// Stores the codes that bindData reads back: 1 for male, 2 for female.
				babyInfo.setGender(isMale ? 1 : 2);
				babyDetailInfoController.setJumpBaby(babyInfo, 0);
				TongJi.onEvent(isMale ? "bbxx-bbxbn" : "bbxx-bbxbnv");

			}
		});
		if (!dlg.isShowing()) {
			dlg.show();
		}
	}

	// 修改宝宝头像
	final void pickAvatar() {
		PhotoConfig photoConfig = new PhotoConfig(
				1, true,
				babyDetailInfoController.getTimeJumpOffset());
		PhotoActivity.enterActivity(BabyApplication.getContext(),
				new ArrayList(), photoConfig,
				new OnSelectPhotoListener() {

					@Override
					public void onResultSelect(List<PhotoModel> photos) {
						// This callback only drives the preview; the compressed file path that is
						// later submitted arrives separately in onResultSelectCompressPath.
						if (photos != null && photos.size() != 0) {
							selectedPhoto = photos.get(0);
							babyDetailInfoController
									.loadAvatarWithPlaceholder(
											BabyInformationActivity.this,
											avatarView, selectedPhoto.UrlThumbnail,
											R.drawable.apk_all_usericon);
						}
					}

					@Override
					public void onResultSelectCompressPath(List<String> paths) {
						if (paths != null && paths.size() != 0) {
							File file = new File(paths.get(0));
							avatarFileName = file.getName();// 选择的新照片名字
							if (!babyDetailInfoController
									.isTimeJumpEnabled()) {
								// Without time jump the picked file is kept on the device under
								// two keys: its name, and its full path, which loadAvatar reads
								// back when the baby has no avatar.
								FileStoreProxy.setValue(
										"temp_baby_avatar_file_name",
										avatarFileName);
								FileStoreProxy.setValue(
										"temp_baby_avatar_full_file_name",
										file.getPath());
							}

							if (!TextUtils.isEmpty(avatarFileName)) {
								// 服务器上的头像地址
								String previousAvatarFileName = babyInfo
										.getAvatar();
								// The stored avatar is compared with the bare file name, so
								// choosing a file whose name equals the stored value counts as no
								// change.
								avatarChanged = !StringUtils.isEqual(
										previousAvatarFileName, avatarFileName)
										&& avatarFileName != null;

							}
						}
					}

					@Override
					public void onCancel() {
					}
				});
	}

	private void rememberOriginal(BabyInfoDO bido) {
		originalNickname = bido.getNickname();
		originalGender = bido.getGender();
		originalBirthday = bido.getBirthday();
	}

	private boolean hasChanges() {
		// The two flags are needed because isBabyInfoChanged returns false when any compared
		// string is null, and because a nickname edit resets the baseline.
		return babyDetailInfoController.isBabyInfoChanged(originalNickname,
				babyInfo.getNickname(), originalBirthday,
				babyInfo.getBirthday(), originalGender, babyInfo.getGender())
				|| avatarChanged || nicknameChanged;
	}

	@Override
	public void onBackPressed() {
		checkAndSave();

	}

	final void checkAndSave() {
		if (hasChanges()) {
			// Without a network the screen still closes, and the mine screen and birthday
			// listeners are notified, but nothing is submitted. With no edits the screen simply
			// closes.
			if (NetWorkStatusUtil.isNetworkAvailable(this)) {
				// This progress dialog is closed by the upload-failure handler or by the handler
				// for the post result.
				PhoneProgressDialog.show(this, "提交宝宝信息中", null);
				submitBabyInfo();
			} else {
				super.onBackPressed();
				babyDetailInfoController.updateMineFragment();
				mBusCommander.postBirthdayChange();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Runs in two phases. With time jump enabled, a changed avatar is uploaded first, and the
	 * upload-success handler clears the flag and calls this again to post the fields; otherwise
	 * the avatar stays on the device and the fields are posted at once. notifyBabyInfoChanged
	 * therefore runs on each call.
	 */
	private void submitBabyInfo() {
		babyDetailInfoController.updateMineFragment();
		if (avatarChanged) {
			if (babyDetailInfoController.isTimeJumpEnabled()) {
				String fileName = FileStoreProxy
						.getValue("temp_baby_avatar_file_name");

				// For a baby flagged with is_new 1, the file name saved at pick time, if one
				// exists, replaces avatarFileName before the upload.
				if (fileName != null && babyInfo.getIs_new() == 1) {
					avatarFileName = fileName;
				}
				LogUtils.d("VelmefenActivity", "babyAvatarFileName:"
						+ avatarFileName);
				// Type 2 makes the controller's success handler write the uploaded avatar into the
				// baby info before the result event reaches this screen.
				babyDetailInfoController.uploadAvatar(
						avatarFileName, 2);
			} else {
				postBabyInfo();
			}
		} else {
			postBabyInfo();
		}
		// This runs on both passes, so a save that uploads an avatar first notifies the birthday
		// listeners twice.
		mBusCommander.postBirthdayChange();
	}

	private void postBabyInfo() {
		// Every field is read from the controller's getBabyInfo rather than from this screen's
		// babyInfo field. On the upload path, the avatar is read after the controller's success
		// handler has set it through the same getter.
		BabyInfoDO temp = babyDetailInfoController.getBabyInfo();
		String nickname = temp.getNickname();
		String birthday = temp.getBirthday();
		int gender = temp.getGender();
		String avatar = babyDetailInfoController.getBabyInfo().getAvatar();
		babyDetailInfoController.postMultiBabyInfo(avatar, nickname, birthday,
				gender, temp.getBaby_sn());
	}

	/**
	 * 事件说明：更新宝宝昵称
	 */
	public void onEventMainThread(ModifyBabyInfoEvent.UpdateBabyNicknameEvent event) {
		babyInfo.setNickname(event.nickname);
		// The baseline is taken again right after the edit, so nicknameChanged is what records
		// this edit for hasChanges.
		rememberOriginal(babyDetailInfoController.getBabyInfo());
		nicknameView.setText(event.nickname);
		nicknameChanged = true;
	}

	/**
	 * 事件说明：更新图片上传数
	 */
	public void onEventMainThread(UpdatePictureCountEvent event) {
		if (event != null && event.babyInfo != null) {
			// Hands the refreshed info to the controller, then updates the count label from the
			// same event.
			babyDetailInfoController.setJumpBaby(event.babyInfo,0);
			uploadCountView.setText(String.format(
					getString(R.string.upload_pic_count),
					event.babyInfo.getPicture_count()));
		}
	}

	/**
	 * 事件说明：加载宝宝的头像事件
	 */
	public void onEventMainThread(ModifyBabyInfoEvent.LoadBabyAvatarEvent event) {
		// Only type 2 events, the ones loadAvatar posts, update this screen's avatar.
		if (event.avatarType == 2) {
			babyDetailInfoController.loadAvatarWithPlaceholder(
					BabyInformationActivity.this, avatarView, event.avatarPath,
					R.drawable.apk_all_usericon);
		}
	}
	
	/**
	 * 事件说明：上传头像到服务器的结果事件
	 */
	public void onEventMainThread(BabyController.UploadAvatarEvent event) {
		if (!event.success) {
			PhoneProgressDialog.dismiss2(this);
			ToastUtils.show(this, "修改宝宝头像失败，请重试");
		} else {
			// Clearing the flag first makes the re-entered submitBabyInfo take the postBabyInfo
			// branch instead of uploading again.
			avatarChanged = false;
			submitBabyInfo();
			babyDetailInfoController.updateBabyAvatar(babyDetailInfoController.getBabyInfo().getAvatar());
		}
	}

	/**
	 * 事件说明：提交宝宝信息(昵称、生日、性别)的结果事件
	 */
	public void onEventMainThread(BabyController.PostBabyInfoSuccessEvent event) {
			// The dialog shown in checkAndSave closes on either outcome. Only a success with a
			// non-null result finishes the screen; a failure keeps the edits on screen for another
			// try.
			PhoneProgressDialog.dismiss2(BabyInformationActivity.this);
			if (event.success && event.result != null) {
				ToastUtils.show(this, "修改成功");
				finish();
			} else {
				ToastUtils.show(this, "修改失败，请重试");
			}
	}



}
