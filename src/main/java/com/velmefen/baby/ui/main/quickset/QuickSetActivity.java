/*
 * Shows the form where a baby's nickname, birthday and gender are entered. The form is prefilled
 * from intent extras, from URI parameters that replace them, or, outside the register flow, from
 * the controller's stored baby info. Gender travels as a code: 0 unset, 1 male shown as "男", 2
 * female shown as "女". The pickers chain: nickname, then birthday, then gender while none is set.
 * The finish button posts through QuickSetController, and the onEventMainThread handlers then
 * create the album and, on its result, jump home and finish.
 */
package com.velmefen.baby.ui.main.quickset;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.PermissionCallBack;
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
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.common.widget.BabyDateDialog;
import com.velmefen.baby.common.widget.GenderDialog;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishActivity;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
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

	/**
	 * Set to this in initData and used as the context for toasts, jumps and the publish screen,
	 * also by the static listener classes.
	 */
	Context context;
	private TextView finishButton;

	/**
	 * Pattern used when the birthday picker writes its result into birthdayView; a picked month
	 * index 2 and day 5 give text ending in -03-05.
	 */
	final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * Changes back navigation: when true, both the title back button and the back key lead to the
	 * home screen.
	 */
	boolean isFromRegister; // 是否从引导页进来
	String nickname;
	String birthday;
	/**
	 * Gender code: 0 unset, 1 male, 2 female; set by loadIntentArgs, the gender dialog and
	 * readInputFields.
	 */
	int gender;
	@Inject
	QuickSetController quickSetController;
	EditText birthdayView;
	EditText genderView;
	EditText nicknameView;
	private ImageView birthdayIcon;
	private ImageView genderIcon;
	/**
	 * The controller's baby info, fetched again by FinishClick and updated with the entered fields
	 * before posting.
	 */
	BabyInfoDO babyInfo;

	/**
	 * When true, a successful album creation also requests camera and gallery permission and opens
	 * the publish screen once it is granted.
	 */
	boolean needJumpPublish = false;
	
	/**
	 * Initial selection of GenderDialog; starts as male and then follows the last choice made in
	 * the dialog.
	 */
	boolean isMaleSelected = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_set);
		// initViews must run before initData, because loadIntentArgs writes into the views it
		// looks up; click listeners are attached last.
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
		// Extras are read first; a missing gender extra defaults to 0, meaning no gender.
		String nick = getIntent().getStringExtra("nick");
		String birt = getIntent().getStringExtra("birthday");
		int gen = getIntent().getIntExtra("gender", 0);
		needJumpPublish = getIntent().getBooleanExtra("QUICKSET_NEED_JUMP_PUBLISH", false);
		isFromRegister = getIntent().getBooleanExtra(
				"is_from_register", false);
		// For a URI launch with parsable parameters every value is replaced, so keys absent from
		// the URI become false, empty text or gender 0 instead of keeping the extras.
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
			// Outside the register flow, stored baby info wins over both the extras and the URI
			// values whenever it exists.
			nick = quickSetController.getBabyInfo().getNickname();
			birt = quickSetController.getBabyInfo().getBirthday();
			gen = quickSetController.getBabyInfo().getGender();
		}
		// The field is set here so BirthdayPickerDialog sees a prefilled gender and does not open
		// the gender dialog again.
		gender = gen;
		nicknameView.setText(StringToolUtils.isEmpty(nick) ? "" : nick);
		birthdayView.setText(StringToolUtils.isEmpty(birt) ? "" : birt);
		// Any nonzero code other than 1 shows female, so 2 shows "女"; 0 leaves the field blank,
		// which FinishClick treats as unfilled.
		genderView.setText(gen == 0 ? "" : (gen == 1 ? "男" : "女"));
	}

	private void bindEditorListeners() {
		// 宝宝昵称和宝宝生日编辑框的完成监听
		nicknameView.setOnEditorActionListener(new NicknameNextAction(this));
		// Editor actions mirror the picker chain: next on the nickname opens the birthday picker,
		// next on the birthday opens the gender dialog.
		birthdayView.setOnEditorActionListener(new BirthdayNextAction(this));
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
		titleBarCommon.getIvLeft().setOnClickListener(new TitleBackClick(this));
		nicknameView.setOnClickListener(new NicknameClick(this));
		birthdayIcon.setOnClickListener(new BirthdayIconClick(this));
		genderIcon.setOnClickListener(new GenderIconClick(this));
		finishButton.setOnClickListener(new FinishClick(this));
	}

	/**
	 * 显示选择生日的dialog
	 */
	final void showBirthdayPicker() {
		Calendar calnedar = null;
		// An empty field starts the picker on today; otherwise the current text, as written by
		// DATE_FORMAT, is parsed back into a calendar.
		if (!StringToolUtils.isEmpty(birthdayView.getText().toString())) {
			calnedar = CalendarUtil.parseDate(birthdayView.getText().toString());
		} else {
			calnedar = Calendar.getInstance();
		}

		int mYear = calnedar.get(Calendar.YEAR);
		// Calendar months are 0-based and the dialog takes 1-based ones, so MONTH 2 is passed as
		// 3. BirthdayPickerDialog subtracts 1 again.
		int mMonth = calnedar.get(Calendar.MONTH) + 1;
		int mDay = calnedar.get(Calendar.DAY_OF_MONTH);
		// The activity is passed both as the owner whose fields the dialog updates and as the
		// dialog's context; false is the cyclic flag.
		new BirthdayPickerDialog(this, QuickSetActivity.this, mYear, mMonth, mDay,
				R.string.set_up_baby_birthday, false).show();
	}

	/**
	 * 选择宝宝性别
	 */
	final void showGenderDialog() {
		// The dialog opens on the last male or female choice, and its listener writes the result
		// back into the views and fields.
		final GenderDialog dialog = new GenderDialog(QuickSetActivity.this, isMaleSelected);
		dialog.setOnDialogClickListener(new GenderChosenListener(this));
		dialog.show();
	}

	/**
	 * 读取界面上的宝宝信息字段
	 */
	final void readInputFields() {
		// Turns the displayed gender text back into its code; any other text, blank included,
		// gives 0.
		this.nickname = nicknameView.getText().toString();
		this.birthday = birthdayView.getText().toString();
		if (genderView.getText().toString().equals("男")) {
			this.gender = 1;
		} else if (genderView.getText().toString().equals("女")) {
			this.gender = 2;
		} else {
			this.gender = 0;
		}
	}

	public void onEventMainThread(ClosePreviousEvent event) {
		// Closes this screen when ClosePreviousEvent is posted elsewhere in the app.
		finish();
	}

	/*
	 * 修改宝宝信息成功后关闭之前弹出窗口
	 */
	public void onEventMainThread(BabyController.PostBabyInfoSuccessEvent event) {
		// Dismissed whatever the outcome, closing the dialog shown by FinishClick.
		PhoneProgressDialog.dismiss2(this);
		// Only a successful post with returned baby info continues: the order toast, then
		// createBabyAlbum with commitToServer 0, whose CreateBabyAlbumEvent decides the next
		// screen, then the register flags.
		if (event.success && event.babyInfo != null) {
			// the account's id, also a guest's (the time-jump offset is 0 for a guest, whose baby
			// then never became the current one)
			event.babyInfo.setUserId(BabyTimeJumpDispatcher.getInstance().getJumpTime());
			ToastUtils.show(this, "我是第" + event.babyInfo.getBaby_order() + "个柚宝宝相册哦");
			quickSetController.createBabyAlbum(event.babyInfo, 0);

			markRegistrationDone();
			FileStoreProxy.setBoolean("register_finished", true);
		}
		// A server message is shown whether or not the post succeeded; an exception while reading
		// it is ignored.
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

	/**
	 * Stores that the welcome step is done, clears the stored virtual token, and posts events that
	 * refresh saved data and the mine header.
	 */
	private void markRegistrationDone() {
		FileStoreProxy.setBoolean("jump_welcome", true);
		FileStoreProxy.setString("virtual_token", "");
		EventBus.getDefault().post(new DataSaveCompleteEvent());
		EventBus.getDefault().post(new UpdateMineFragmentHeaderEvent());
	}

	public void onEventMainThread(CreateBabyAlbumEvent event) {
		// On success the app jumps home and this screen finishes, with the publish permission
		// request made first when needJumpPublish is set. On failure only a log entry is written
		// and the form stays open.
		if (event.success) {

			BabyTimeJumpDispatcher.getInstance().jumpTo(context,
					"home");
			if (needJumpPublish){
				requestPermission(QuickSetActivity.this, PermissionEnum.CAMERA_GALLERY, new PublishPermissionCallback(this));
			}
			finish();
		} else {
			LogUtils.e("上传宝宝信息失败");
			return;
		}

	}

	@Override
	public void onBackPressed() {
		// The activity finishes through super first; in the register flow the home screen is
		// opened as well.
		super.onBackPressed();
		if (isFromRegister) {
			BabyTimeJumpDispatcher.getInstance().jumpTo(QuickSetActivity.this, "home");
		}
	}

	private static class NicknameNextAction implements TextView.OnEditorActionListener {
		final QuickSetActivity activity;

		NicknameNextAction(QuickSetActivity activity) {
			this.activity = activity;
		}

		public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
			boolean flag;
			// 5 is EditorInfo.IME_ACTION_NEXT; only that action opens the birthday picker and is
			// consumed by returning true, while other actions keep their default handling.
			if (i == 5) {
				activity.showBirthdayPicker();
				flag = true;
			} else {
				flag = false;
			}
			return flag;
		}
	}

	private static class BirthdayNextAction implements TextView.OnEditorActionListener {
		final QuickSetActivity activity;

		BirthdayNextAction(QuickSetActivity activity) {
			this.activity = activity;
		}

		public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
			boolean flag;
			// Same IME_ACTION_NEXT check, here moving on to the gender dialog.
			if (i == 5) {
				activity.showGenderDialog();
				flag = true;
			} else {
				flag = false;
			}
			return flag;
		}
	}

	private static class TitleBackClick implements View.OnClickListener {
		final QuickSetActivity activity;

		TitleBackClick(QuickSetActivity activity) {
			this.activity = activity;
		}

		public void onClick(View view) {
			// Unlike the back key, in the register flow this jumps home without finishing the
			// activity.
			if (activity.isFromRegister) {
				BabyTimeJumpDispatcher.getInstance().jumpTo(activity, "home");
			} else {
				activity.finish();
			}
		}
	}

	private static class NicknameClick implements View.OnClickListener {
		final QuickSetActivity activity;

		NicknameClick(QuickSetActivity activity) {
			this.activity = activity;
		}

		public void onClick(View view) {
			// Only records an analytics event; typing is unaffected.
			TongJi.onEvent("kssd-bbxm");
		}
	}

	private static class BirthdayIconClick implements View.OnClickListener {
		final QuickSetActivity activity;

		BirthdayIconClick(QuickSetActivity activity) {
			this.activity = activity;
		}

		public void onClick(View view) {
			activity.showBirthdayPicker();
			TongJi.onEvent("kssd-bbsr");
		}
	}

	private static class GenderIconClick implements View.OnClickListener {
		final QuickSetActivity activity;

		GenderIconClick(QuickSetActivity activity) {
			this.activity = activity;
		}

		public void onClick(View view) {
			activity.showGenderDialog();
		}
	}

	private static class FinishClick implements View.OnClickListener {
		final QuickSetActivity activity;

		FinishClick(QuickSetActivity activity) {
			this.activity = activity;
		}

		public void onClick(View view) {
			TongJi.onEvent("kssd-wc");
			// 如果没网，则提示网络异常
			if (!NetWorkStatusUtil.isNetworkAvailable(BabyApplication.getContext())) {
				ToastUtils.showRes(activity.context, R.string.network_broken);
				return;
			}
			// 如果有数据没填则提示，否则提交数据
			if (!StringUtils.isNull(activity.nicknameView.getText().toString()) && !StringUtils.isEmpty(activity.birthdayView.getText().toString()) &&
					!StringUtils.isEmpty(activity.genderView.getText().toString())) {
				// 添加16字限制
				if (StringUtils.getTextLength(activity.nicknameView.getText().toString()) > 16) {
					ToastUtils.showRes(activity.context, R.string.toast_name_too_long);
					return;
				}
				// Reads the gender code from the displayed text, so a prefilled gender is kept
				// even if the dialog is never opened.
				activity.readInputFields();
				activity.babyInfo = activity.quickSetController.getBabyInfo();
				// When no baby info is stored, nothing is updated locally and the post goes out
				// with a null avatar.
				if (activity.babyInfo != null) {
					activity.babyInfo.setNickname(activity.nickname);
					activity.babyInfo.setBirthday(activity.birthday);
					activity.babyInfo.setGender(activity.gender);
				}
				// The progress dialog stays until the PostBabyInfoSuccessEvent handler dismisses
				// it.
				PhoneProgressDialog.show(activity, activity.getString(R.string.submitting), null);
				String s = activity.quickSetController.getBabySn();
				// Posts the entered fields together with the stored avatar, if any, and the value
				// of getBabySn from the controller.
				activity.quickSetController.postMultiBabyInfo(activity.babyInfo != null ? activity.babyInfo.getAvatar() : null, activity.nickname, activity.birthday, activity.gender, s);
			} else {
				ToastUtils.showRes(activity.context, R.string.toast_please_fill_baby_info);
			}
		}
	}

	private static class BirthdayPickerDialog extends BabyDateDialog {
		final QuickSetActivity activity;

		BirthdayPickerDialog(QuickSetActivity activity, final Activity context,
				final int year, final int month, final int day, final int titleRes, final boolean cyclic) {
			super(context, year, month, day, titleRes, cyclic);
			this.activity = activity;
		}

		/**
		 * Acts only when flag is true. j is the 1-based month, so j 3 and k 5 set month index 2,
		 * day 5, and the text gets -03-05; the time of day stays the current one.
		 */
		public void onDateSelected(boolean flag, int i, int j, int k) {
			if (flag) {
				Calendar calendar = (Calendar) Calendar.getInstance().clone();
				calendar.set(i, j - 1, k);
				Calendar calendar1 = Calendar.getInstance();
				// A negative compareDays of the chosen day against today refuses the date with a
				// toast and leaves the field unchanged.
				if (DateUtils.compareDays(calendar, calendar1) < 0) {
					ToastUtils.show(activity, "\u4E0D\u80FD\u9009\u62E9\u672A\u6765\u7684\u65E5\u5B50\u54E6~");
				} else {
					activity.birthdayView.setText(QuickSetActivity.DATE_FORMAT.format(calendar.getTime()));
					// Opens the gender dialog next only while no gender code is set.
					if (activity.gender == 0) {
						activity.showGenderDialog();
					}
				}
			}
		}
	}

	private static class GenderChosenListener implements GenderDialog.OnDialogClickListener {
		final QuickSetActivity activity;

		GenderChosenListener(QuickSetActivity activity) {
			this.activity = activity;
		}

		public void onGenderChosen(boolean flag) {
			// true means male: text "男", code 1, event kssd-bbxbn; false means female: "女", code
			// 2, event kssd-bbxbnv.
			activity.genderView.setText(flag ? "\u7537" : "\u5973");
			String s;
			if (flag) {
				s = "kssd-bbxbn";
			} else {
				s = "kssd-bbxbnv";
			}
			TongJi.onEvent(s);
			// Remembered so the dialog reopens on the same choice. The gender code is also set
			// directly for BirthdayPickerDialog's check.
			activity.isMaleSelected = flag;
			if (flag) {
				activity.gender = 1;
				return;
			} else {
				activity.gender = 2;
				return;
			}
		}
	}

	private static class PublishPermissionCallback implements PermissionCallBack {
		final QuickSetActivity activity;

		PublishPermissionCallback(QuickSetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPermissionGranted() {
			// Opens the publish screen with the activity's stored context.
			TimeAxisPublishActivity.start(activity.context);
		}

		/**
		 * Nothing happens on denial, so no publish screen is opened.
		 */
		@Override
		public void onPermissionDenied() {

		}
	}
}
