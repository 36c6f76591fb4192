package com.velmefen.baby.ui.main.quickset;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.baby.common.app.PermissionEnum;
import com.velmefen.baby.common.controller.BabyController;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.event.ClosePreviousEvent;
import com.velmefen.baby.common.event.CreateBabyAlbumEvent;
import com.velmefen.baby.common.event.DataSaveCompleteEvent;
import com.velmefen.baby.common.event.UpdateMineFragmentHeaderEvent;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.baby.common.widget.GenderDialog;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * 输入宝宝姓名、生日、性别界面
 */

public class QuickSetActivity extends BabyActivity {

	Context context;
	private TextView finishButton;

	/**
	 * Formats a picked birthday as yyyy-MM-dd. That text is what gets sent as the birthday string.
	 */
	final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");
	boolean isFromRegister; // 是否从引导页进来
	String nickname;
	String birthday;
	/**
	 * Gender code: 0 means unset, 1 and 2 match the two labels checked in readInputFields.
	 */
	int gender;
	@Inject
	QuickSetController quickSetController;
	EditText birthdayView;
	EditText genderView;
	EditText nicknameView;
	private ImageView birthdayIcon;
	private ImageView genderIcon;
	BabyInfoDO babyInfo;

	boolean needJumpPublish = false;
	
	/**
	 * Preselection handed to GenderDialog. It changes only through the dialog callback.
	 */
	boolean isMaleSelected = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_set);
		// initViews must run first, because loadIntentArgs writes into the EditTexts it looks up.
		initViews();
		initData();
		bindClickListeners();
	}

	protected void initData() {
		loadIntentArgs();
		context = this;
		bindEditorListeners();
	}

	private void loadIntentArgs() {
		String nick = getIntent().getStringExtra("nick");
		String birt = getIntent().getStringExtra("birthday");
		int gen = getIntent().getIntExtra("gender", 0);
		needJumpPublish = getIntent().getBooleanExtra("QUICKSET_NEED_JUMP_PUBLISH", false);
		isFromRegister = getIntent().getBooleanExtra(
				"is_from_register", false);
		// URI params replace the intent extras wholesale. A key missing from the JSON becomes
		// false, "" or 0, not the extra's value.
		if (BabyUriParseUtil.isUriCall(getIntent())) {
			JSONObject object = BabyUriParseUtil.getParamsFromIntent(getIntent());
			if (object != null) {
				isFromRegister = object.optBoolean("is_from_register");
				nick = object.optString("nick");
				birt = object.optString("birthday");
				gen = object.optInt("gender", 0);
				needJumpPublish = object.optBoolean("QUICKSET_NEED_JUMP_PUBLISH");
			}
		}
		// 兼容以前宝宝的数据自动填充到新的宝宝资料页 
		if (!isFromRegister && quickSetController.getBabyInfo() != null) {
			nick = quickSetController.getBabyInfo().getNickname();
			birt = quickSetController.getBabyInfo().getBirthday();
			gen = quickSetController.getBabyInfo().getGender();
		}
		// The raw code is kept so the birthday picker can tell whether to open the gender dialog
		// next.
		gender = gen;
		nicknameView.setText(StringToolUtils.isEmpty(nick) ? "" : nick);
		birthdayView.setText(StringToolUtils.isEmpty(birt) ? "" : birt);
		// Any nonzero code other than 1 shows as the second label.
		genderView.setText(gen == 0 ? "" : (gen == 1 ? "男" : "女"));
	}

	private void bindEditorListeners() {
		// 宝宝昵称和宝宝生日编辑框的完成监听
		nicknameView.setOnEditorActionListener(new QuickSetActivity$1(this));
		birthdayView.setOnEditorActionListener(new QuickSetActivity$2(this));
	}

	protected void initViews() {
		titleBarCommon.getTitle().setText(R.string.time_aixs_quick_set);
		birthdayView = (EditText) findViewById(R.id.tv_birthday);
		genderView = (EditText) findViewById(R.id.tv_gender);
		finishButton = (TextView) findViewById(R.id.tv_finish);
		nicknameView = (EditText) findViewById(R.id.et_baby_nickname);
		birthdayIcon = (ImageView) findViewById(R.id.imgBirday);
		genderIcon = (ImageView) findViewById(R.id.imgGender);
	}

	protected void bindClickListeners() {
		titleBarCommon.getIvLeft().setOnClickListener(new QuickSetActivity$3(this));
		nicknameView.setOnClickListener(new QuickSetActivity$4(this));
		birthdayIcon.setOnClickListener(new QuickSetActivity$5(this));
		genderIcon.setOnClickListener(new QuickSetActivity$6(this));
		finishButton.setOnClickListener(new QuickSetActivity$7(this));
	}

	/**
	 * 显示选择生日的dialog
	 */
	final void showBirthdayPicker() {
		Calendar calnedar = null;
		// An empty field starts the picker at today, otherwise at the stored date.
		if (!StringToolUtils.isEmpty(birthdayView.getText().toString())) {
			calnedar = CalendarUtil.parseDate(birthdayView.getText().toString());
		} else {
			calnedar = Calendar.getInstance();
		}

		int mYear = calnedar.get(Calendar.YEAR);
		// Calendar months are 0-based and the dialog takes 1-based ones, so MONTH 2 is passed as
		// 3. QuickSetActivity$8 subtracts 1 again.
		int mMonth = calnedar.get(Calendar.MONTH) + 1;
		int mDay = calnedar.get(Calendar.DAY_OF_MONTH);
		new QuickSetActivity$8(this, QuickSetActivity.this, mYear, mMonth, mDay,
				R.string.set_up_baby_birthday, false).show();
	}

	/**
	 * 选择宝宝性别
	 */
	final void showGenderDialog() {
		final GenderDialog dialog = new GenderDialog(QuickSetActivity.this, isMaleSelected);
		dialog.setOnDialogClickListener(new QuickSetActivity$9(this));
		dialog.show();
	}

	/**
	 * 读取界面上的宝宝信息字段
	 */
	final void readInputFields() {
		this.nickname = nicknameView.getText().toString();
		this.birthday = birthdayView.getText().toString();
		// Any text other than the two labels maps back to 0.
		if (genderView.getText().toString().equals("男")) {
			this.gender = 1;
		} else if (genderView.getText().toString().equals("女")) {
			this.gender = 2;
		} else {
			this.gender = 0;
		}
	}

	public void onEventMainThread(ClosePreviousEvent event) {
		finish();
	}

	/*
	 * 修改宝宝信息成功后关闭之前弹出窗口
	 */
	public void onEventMainThread(BabyController.PostBabyInfoSuccessEvent event) {
		// Dismissed whatever the outcome, closing the dialog shown by QuickSetActivity$7.
		PhoneProgressDialog.dismiss2(this);
		if (event.success && event.babyInfo != null) {
			// the account's id, also a guest's (the time-jump offset is 0 for a guest, whose baby
			// then never became the current one)
			event.babyInfo.setUserId(BabyTimeJumpDispatcher.getInstance().getJumpTime());
			ToastUtils.show(this, "我是第" + event.babyInfo.getBaby_order() + "个柚宝宝相册哦");
			// Passes 0 as commitToServer. The CreateBabyAlbumEvent that results decides the jump
			// and the finish.
			quickSetController.createBabyAlbum(event.babyInfo, 0);

			markRegistrationDone();
			FileStoreProxy.setBoolean("register_finished", true);
		}
		// The server message is shown whether or not the save succeeded. Any exception while
		// reading it is ignored.
		if (event.result != null && event.result.getResult() != null) {
			try {
				EncryptDO msgEncryptDO = event.result.getResult();
				if (msgEncryptDO != null) {
					ToastUtils.show(this, msgEncryptDO.message);
				}
			} catch (Exception e) {
			}
		}
	}

	private void markRegistrationDone() {
		// These flags are written only after a successful save.
		FileStoreProxy.setBoolean("jump_welcome", true);
		FileStoreProxy.setString("virtual_token", "");
		EventBus.getDefault().post(new DataSaveCompleteEvent());
		EventBus.getDefault().post(new UpdateMineFragmentHeaderEvent());
	}

	public void onEventMainThread(CreateBabyAlbumEvent event) {
		if (event.success) {

			BabyTimeJumpDispatcher.getInstance().jumpTo(context,
					"home");
			// The publish page opens only if the permission is granted. The activity finishes
			// right after the request either way.
			if (needJumpPublish){
				requestPermission(QuickSetActivity.this, PermissionEnum.CAMERA_GALLERY, new QuickSetActivity$10(this));
			}
			finish();
		} else {
			// On failure the screen stays open so the form can be submitted again.
			LogUtils.e("上传宝宝信息失败");
			return;
		}

	}

	@Override
	public void onBackPressed() {
		// The super call already finishes the activity. Coming from registration, the home page is
		// opened as well.
		super.onBackPressed();
		if (isFromRegister) {
			BabyTimeJumpDispatcher.getInstance().jumpTo(QuickSetActivity.this, "home");
		}
	}
}
