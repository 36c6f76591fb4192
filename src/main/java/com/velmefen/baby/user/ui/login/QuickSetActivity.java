/*
 * Collects a baby's nickname, birthday and gender, prefilled from intent extras or from a
 * SyncToQuickSetEvent, and saves them when the finish button is tapped. The finish handler first
 * checks the network, that all three fields are filled, the nickname length and, for a guest, a
 * stored virtual token. Only then does collectInput convert the fields. The baby info is updated
 * locally and posted through quickSetController, MineFragment's header is told to refresh, and the
 * home tab opens. The pickers fill the birthday and gender fields; gender is held as the text 男 or
 * 女 and mapped to a number on save.
 */
package com.velmefen.baby.user.ui.login;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.ClosePreviousEvent;
import com.velmefen.baby.common.event.UpdateMineFragmentHeaderEvent;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.common.widget.BabyDateDialog;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.controller.QuickSetController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.velmefen.baby.common.widget.GenderDialog;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.inject.Inject;

public class QuickSetActivity extends BaseUserActivity {


	@Inject
	QuickSetController quickSetController;
	/**
	 * Shared by every instance; formats the picked birthday as year-month-day for the birthday
	 * field.
	 */
	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");

	Context context;
	EditText nicknameEdit, birthdayEdit, genderEdit;
	private Calendar now = Calendar.getInstance();
	private AccountDO accountDO;

	private TextView finishButton;
	private ImageView birthdayIcon;
	private ImageView genderIcon;

	private boolean isFromRegister;

	/**
	 * Passed to the jump dispatcher when the home tab opens after saving.
	 */
	boolean isFromMineFragment;
	/**
	 * Read from the can_go_back extra; false hides the title back button and makes onBackPressed
	 * do nothing.
	 */
	private boolean canGoBack;

	/**
	 * Starting choice handed to the gender dialog and updated after each pick; it is not set from
	 * the extras.
	 */
	boolean isMale = true;

	private RelativeLayout birthdayLayout;
	private RelativeLayout genderLayout;
	/**
	 * Filled by collectInput just before saving; gender is 1 for 男, 2 for 女 and 0 otherwise.
	 */
	String nickname;
	String birthday;
	int gender;
	private Calendar birthdayCalendar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_quick_set;
	}

	@Override
	protected void initViews() {
		titleBarCommon.getTitle().setText(R.string.quick_set);
		birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
		birthdayEdit = (EditText) findViewById(R.id.tv_birthday);
		genderLayout = (RelativeLayout) findViewById(R.id.rl_gender);
		genderEdit = (EditText) findViewById(R.id.tv_gender);
		finishButton = (TextView) findViewById(R.id.tv_finish);
		nicknameEdit = (EditText) findViewById(R.id.et_baby_nickname);

		birthdayIcon = (ImageView) findViewById(R.id.imgBirday);
		genderIcon = (ImageView) findViewById(R.id.imgGender);
	}

	@Override
	protected void initData() {
		// readIntentExtras writes into the edit texts, so the views found in initViews must
		// already exist.
		readIntentExtras();
		context = this;
		accountDO = quickSetController.getAccount();
		birthdayCalendar = (Calendar) Calendar.getInstance().clone();
		if (!canGoBack) {
			titleBarCommon.hideLeftButton();
		}
		setupEditorListener();
	}

	private void readIntentExtras() {
		String nickname = getIntent().getStringExtra("nick");
		String birthday = getIntent().getStringExtra("birthday");
		// A gender of 0 leaves the field empty, 1 shows 男 and any other value shows 女.
		int gender = getIntent().getIntExtra("gender", 0);
		isFromRegister = getIntent().getBooleanExtra("is_from_register", false);
		isFromMineFragment = getIntent().getBooleanExtra(
				"is_from_mine_fragment", false);
		canGoBack = getIntent().getBooleanExtra("can_go_back", false);
		nicknameEdit.setText(StringUtils.isNull(nickname) ? "" : nickname);
		birthdayEdit.setText(StringUtils.isNull(birthday) ? "" : birthday);
		genderEdit.setText(gender == 0 ? "" : (gender == 1 ? "男" : "女"));
	}

	private void setupEditorListener() {
		nicknameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Finishing the nickname with the keyboard's done action opens the birthday
				// picker; returning false leaves the action unconsumed, so default handling still
				// runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					showBirthdayPicker();
				}
				return false;
			}
		});
		
	}



	@Override
	protected void initListeners() {
		nicknameEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TongJi.onEvent("kssd-bbxm");
			}
		});
		birthdayIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBirthdayPicker();
				TongJi.onEvent("kssd-bbsr");
			}
		});
		genderIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showGenderPicker();
			}
		});
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TongJi.onEvent("kssd-wc");
				// The checks run in order, and each failure shows a toast and returns with nothing
				// saved.
				if (!NetWorkStatusUtil.isConnected(BabyApplication.getContext())) {
					ToastUtils.show(context, R.string.network_broken);
					return;
				}
				if (StringUtils
						.isNull(nicknameEdit.getText().toString())
						|| StringUtil.isNull(birthdayEdit.getText().toString())
						|| StringUtil.isNull(genderEdit.getText().toString())) {
					ToastUtils.show(context,
							R.string.toast_please_fill_baby_info);
					return;
				} else {
					// A nickname longer than 16, as measured by StringUtils.getTextLength, is
					// refused.
					if (StringUtils
							.getTextLength(nicknameEdit.getText().toString()) > 16) {
						ToastUtils.show(context, R.string.toast_name_too_long);
						return;
					}
					// A guest without a stored virtual token triggers a token request and must tap
					// finish again.
					if (!quickSetController.isLoggedIn()
							&& StringUtils.isEmpty(FileStoreProxy.getValue("virtual_token"))) {
						quickSetController.requestVirtualToken();
						ToastUtils.show(context, "网络异常，请重试。");
						return;
					}
				}

				// Set only after every check has passed, before any baby info is saved.
				FileStoreProxy.setBooleanValue("jump_welcome", true);

				// collectInput must run first, because the setters below read the fields it fills.
				collectInput();
				BabyInfoDO info = quickSetController.getBabyInfo();
				info.setNickname(nickname);
				info.setBirthday(birthday);
				info.setGender(gender);
				// Logged-in users keep the baby_sn already on the info and get register_finished
				// set. Guests take temp_baby_sn instead and also keep a local temporary copy of
				// the values.
				if (quickSetController.isLoggedIn()) {
					info.setBaby_sn(info.getBaby_sn());
					FileStoreProxy.saveBoolean("register_finished", true);
				} else {
					info.setBaby_sn(FileStoreProxy.getString("temp_baby_sn"));
					quickSetController.saveTempBabyInfo(nickname, birthday, gender);
				}
				// The info is saved locally under the account id and then sent along with its
				// existing avatar and the new values.
				quickSetController.setBabyInfo(
						quickSetController.getAccountId(), info);
				quickSetController.postMultiBabyInfo(info.getAvatar(), nickname,
						birthday, gender, info.getBaby_sn());
				EventBus.getDefault().post(
						new UpdateMineFragmentHeaderEvent());
				// Opens the home tab before this screen closes.
				BabyUserJumpDispatcher.getInstance().onTabSelected(context, "home", isFromMineFragment);
				finish();
			}
		});
	}

	final void showBirthdayPicker() {
		Calendar c;
		// The picker starts from the date in the field, or from today when the field is empty.
		if (!StringToolUtils.isEmpty(birthdayEdit.getText().toString())) {
			c = CalendarUtil.parseDate(birthdayEdit.getText().toString());
		} else {
			c = Calendar.getInstance();
		}
		int year = c.get(Calendar.YEAR);
		// Calendar months count from 0 and the dialog takes them from 1, so January is 0 here and
		// 1 in the dialog; the 1 is subtracted again when a date comes back.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		new BabyDateDialog(this, year, month, day, R.string.set_up_baby_birthday, false) {
			@Override
			public void onDateSelected(boolean result, final int year, final int month,
					final int day) {
				if (result) {
					Calendar birthday = (Calendar) Calendar.getInstance()
							.clone();
					birthday.set(year, month - 1, day);
					// A negative day count from the picked day to today is refused with a toast
					// about future days; today and earlier days fill the field.
					if (DateUtils.daysBetween(birthday,
							Calendar.getInstance()) < 0) {
						ToastUtils.show(QuickSetActivity.this, "不能选择未来的日子哦~");
					} else {
						birthdayEdit.setText(DATE_FORMAT.format(birthday
								.getTime()));
					}
				}
			}
		}.show();
	}

	final void showGenderPicker() {
		GenderDialog dialog = new GenderDialog(this,isMale);
		dialog.setOnDialogClickListener(new GenderDialog.OnDialogClickListener() {
			@Override
			public void onGenderChosen(boolean result) {
				// A true result means 男 and false means 女.
				genderEdit.setText(result ? "男" : "女");
				TongJi.onEvent(result ? "kssd-bbxbn" : "kssd-bbxbnv");
				isMale = result;
			}
		});
		dialog.show();
	}

	final void collectInput() {
		nickname = nicknameEdit.getText().toString();
		birthday = birthdayEdit.getText().toString();
		// Any other text, including an empty field or the gender hint, maps to 0.
		if (genderEdit.getText().toString().equals("男")) {
			gender = 1;
		} else if (genderEdit.getText().toString().equals("女")) {
			gender = 2;
		} else {
			gender = 0;
		}
	}

	/**
	 * Empty nickname and birthday leave those fields empty and show their hints. An empty gender
	 * is replaced with the hint string, which still maps to 0 in collectInput.
	 */
	public void onEventMainThread(LoginController.SyncToQuickSetEvent event) {
		// The incoming values replace whatever the fields held, including text taken from the
		// intent extras.
		nicknameEdit.setHint(getResources().getString(R.string.baby_nickname_hint));
		nicknameEdit.setText(StringUtils.isNull(event.nickname) ? "" : event
				.nickname);
		birthdayEdit.setHint(getResources().getString(R.string.baby_birthday_hint));
		birthdayEdit
				.setText(StringUtils.isNull(event.birthday) ? "" : event.birthday);
		genderEdit.setText(event.gender == 0 ? getResources().getString(R.string.baby_gender_hint) : (event.gender == 1 ? "男"
				: "女"));
	}

	/**
	 * 重写此方法，只有当 canGoBack 时候，才可以按返回键销毁活动
	 */
	@Override
	public void onBackPressed() {
		if (canGoBack) {
			super.onBackPressed();
		}
	}

	/**
	 * Any ClosePreviousEvent received closes this screen.
	 */
	public void onEventMainThread(ClosePreviousEvent event) {
		this.finish();
	}

}
