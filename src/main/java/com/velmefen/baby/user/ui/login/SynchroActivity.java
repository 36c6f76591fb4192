/*
 * Runs the backup or recovery sync screen: it starts the sync work, spins an icon while a progress
 * bar advances, and ends in a success dialog or a retry state. launch stores its counts and flags
 * in static fields, then onCreate reads intent extras, builds the views and calls startSync. The
 * handler treats each message's what as the progress value and re-posts itself with growing
 * delays, so progress stalls near 100 until scheduleSpeedUp switches delay and step to FAST_STEP;
 * only then does a value past 100 lead to showSyncSuccess. Merge results arrive through
 * onEventMainThread, and showSyncFailed re-arms the icon for a retry.
 */
package com.velmefen.baby.user.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.GenerateInviteCodeEvent;
import com.velmefen.baby.common.event.RefreshTimeAxisEvent;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.controller.SynchroController;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 同步界面
 */
public class SynchroActivity extends BabyActivity {
	@Inject
	SynchroController synchroController;
	@Inject
	LoginController loginController;

	/**
	 * Set only by launch and shared by every instance, so the values persist until the next launch
	 * call.
	 */
	private static int netRecordCount;
	private static int localRecordCount;
	/**
	 * Static like the counts; syncFromPregnancy is overwritten from the intent in
	 * readIntentExtras, and saveUserOnFinish decides whether saveLoginState stores last_user_id.
	 */
	private static boolean extraFlagOne, saveUserOnFinish, extraFlagTwo, extraFlagThree, syncFromPregnancy;
	/**
	 * Read only in readIntentExtras when syncFromPregnancy is false, otherwise it keeps its
	 * previous value; when true, the finish dialog's OK button also opens the publish screen.
	 */
	static boolean needShowPublish;
	/**
	 * Keys inside the Bundle stored under BUNDLE_KEY; SYNC_FROM_PREGNANCY_KEY is read directly
	 * from the intent instead.
	 */
	public static final String ACCOUNT_KEY = "accountdo";
	public static final String BABY_INFO_KEY = "babyinfodo";
	public static final String BABY_INFO_LIST_KEY = "babyinfodo_list";
	public static final String BUNDLE_KEY = "bundle";
	public static final String SYNC_FROM_PREGNANCY_KEY = "sync_from_pregnancy";
	private static final String TAG = "SynchroActivity";
	/**
	 * DEFAULT_DELAY is the starting delay in ms between progress frames; FAST_STEP serves as both
	 * the sped-up delay and the step, and the completion check compares frameDelay to it exactly.
	 */
	private static final int DEFAULT_DELAY = 100;
	private static final int FAST_STEP = 5;
	/**
	 * Chooses recovery wording over backup wording for the title bar, state text and finish
	 * dialog; true until launch sets it.
	 */
	static boolean isRecoveryMode = true;

	public static void launch(Activity context, int netRecordCount, int localRecordCount, boolean isRecoveryMode,
			boolean extraFlagOne, boolean saveUserOnFinish, boolean extraFlagTwo, boolean extraFlagThree) {
		SynchroActivity.isRecoveryMode = isRecoveryMode;
		SynchroActivity.extraFlagOne = extraFlagOne;
		SynchroActivity.saveUserOnFinish = saveUserOnFinish;
		SynchroActivity.extraFlagTwo = extraFlagTwo;
		SynchroActivity.extraFlagThree = extraFlagThree;
		SynchroActivity.netRecordCount = netRecordCount;
		SynchroActivity.localRecordCount = localRecordCount;
		Intent intent = new Intent();
		intent.setClass(context, SynchroActivity.class);
		context.startActivity(intent);
	}

	private AccountDO accountInfo;
	private BabyInfoDO babyInfo;
	private ArrayList<BabyInfoDO> babyInfoList;
	private static int NO_VALUE = -1;

	ImageView bgOneView;
	ImageView bgTwoView;
	ImageView bgThreeView;

	ImageView smileView;

	LinearLayout mengbanLayout;

	TextView syncButton;

	ImageView syncIcon;

	SeekBar progressBar;
	TextView progressText;
	
	TextView stateText;
	TextView phoneCountText;
	
	TextView netCountText;

	TextView titleText;

	private TextView localRecordsText;
	private TextView serverRecordsText;

	/**
	 * Delay in ms before the next progress frame; while at or above DEFAULT_DELAY it grows with
	 * progress, and the value FAST_STEP marks fast mode.
	 */
	public int frameDelay = DEFAULT_DELAY;
	private int animDuration = 1500;
	boolean isSyncing = false;
	int currentProgress = 0;
	/**
	 * Added to the progress value each frame: 1 normally, FAST_STEP after scheduleSpeedUp, reset
	 * to 1 by showSyncFailed.
	 */
	int progressStep = 1;
	private final int DISMISS_PROGRESS_WHAT = 1001;
	/**
	 * Created during construction on the main thread, so messages run there; DISMISS_PROGRESS_WHAT
	 * is tested first because 1001 would otherwise fall into the past-100 branch.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == DISMISS_PROGRESS_WHAT) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			} else if (msg.what <= 100) {
				if (syncFailed) {
				}

				currentProgress = msg.what;
				progressBar.setProgress(msg.what);
				// The bar's max is 180, so the percent is what/180*100 truncated: 90 shows 50% and
				// 100 shows 55%; the jump to 100% comes from showSyncSuccess.
				float tmp = (float) msg.what / 180 * 100;
				int temp = (int) tmp;
				progressText.setText(temp + "%");
				LogUtils.info(TAG, "syn progress:" + msg.what+";persent:"+temp);
				// Frames chain only while isSyncing is true, so showSyncFailed and the merge
				// dialog stop the loop by clearing it.
				if (isSyncing) {
					// Normal mode slows as progress rises: up to 60 every 100 ms, 61 to 80 every
					// 200 ms, 81 to 99 every 1100 ms, and after 100 the next frame waits 100100
					// ms. Once frameDelay is FAST_STEP the >= DEFAULT_DELAY test skips all of
					// this.
					if (msg.what > 99 && frameDelay >= DEFAULT_DELAY) {
						frameDelay = DEFAULT_DELAY + 100000;
					} else if (msg.what > 80
							&& frameDelay >= DEFAULT_DELAY) {
						frameDelay = DEFAULT_DELAY + 1000;
					} else if (msg.what > 60 && frameDelay >= DEFAULT_DELAY) {
						frameDelay = DEFAULT_DELAY + 100 * 1;
					}
					handler.sendEmptyMessageDelayed(msg.what + progressStep,
							frameDelay);
				}
			} else {
				// Reached when progress passes 100. In fast mode this is success: sped up at 14
				// with step 5, frames go 19, 24 … 99, 104, and 104 lands here. Otherwise progress
				// restarts from 1 at 100 ms. A frame already queued with the long delay is not
				// rescheduled by the speed-up.
				syncIcon.clearAnimation();
				if (frameDelay == FAST_STEP) {
					showSyncSuccess();
				}else {
					frameDelay = 100;
					handler.sendEmptyMessageDelayed(1, frameDelay);
				}

			}
		}
	};

	/**
	 * Account, baby and baby list come from the BUNDLE_KEY bundle only for a non-pregnancy sync,
	 * which then needs that bundle present. babyInfo set here is what saveLoginState saves unless
	 * the merge path or a merge event replaces it.
	 */
	private void readIntentExtras() {
		syncFromPregnancy = getIntent().getBooleanExtra(SYNC_FROM_PREGNANCY_KEY, false);
		if (!syncFromPregnancy) {
			accountInfo = (AccountDO) getIntent().getBundleExtra(BUNDLE_KEY)
					.getSerializable(ACCOUNT_KEY);
			babyInfo = (BabyInfoDO) getIntent().getBundleExtra(BUNDLE_KEY)
					.getSerializable(BABY_INFO_KEY);
			babyInfoList = (ArrayList<BabyInfoDO>) getIntent().getBundleExtra(
					BUNDLE_KEY).getSerializable(BABY_INFO_LIST_KEY);
			needShowPublish = getIntent().getBundleExtra(BUNDLE_KEY).getBoolean("QUICKSET_NEED_JUMP_PUBLISH",
					false);
		}
		LogUtils.d("needShowPublishActivity", "needShowPublishActivity:"+needShowPublish);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sync);
		// Extras and views must be ready before startSync, which reads babyInfoList and touches
		// the views.
		readIntentExtras();
		initViews();
		startSyncSafely();
	}
	
	private void initViews() {
		try {
			if (isRecoveryMode) {
				titleBarCommon.setTitle(R.string.login2recovery);
			} else {
				titleBarCommon.setTitle(R.string.login2backup);
			}
			titleBarCommon.setButtonResources(-1, -1);

			titleText = (TextView) findViewById(R.id.synchronous_tv_title); 
	        localRecordsText = (TextView) findViewById(R.id.synchronous_tv_local_records);
	        serverRecordsText = (TextView) findViewById(R.id.synchronous_tv_server_records);
	        phoneCountText = (TextView) findViewById(R.id.tvPhoneCount);
	        // A negative count leaves the layout's own text in place.
	        if (localRecordCount >= 0) {
	            phoneCountText.setText("" + localRecordCount);
	        } 
	        netCountText = (TextView) findViewById(R.id.tvNetCountss);
	        if (netRecordCount >= 0) {
	            netCountText.setText("" + netRecordCount);
	        }
			
			smileView = (ImageView) findViewById(R.id.ivSmile);
			smileView.setVisibility(View.GONE); 
			mengbanLayout = (LinearLayout) findViewById(R.id.linearMengban);
			mengbanLayout.setVisibility(View.GONE);  
			progressText = (TextView) findViewById(R.id.synchronous_tv_progress);
			progressText.setText("");
			stateText = (TextView) findViewById(R.id.synchronous_tv_state);
			stateText.setText("");
			
			// Falls back to 亲 when the account has no screen name; the title is built but hidden
			// right after, and prepareSync keeps it hidden.
			String name = synchroController.getAccount().getScreenName();
			if (isRecoveryMode) {
				titleText.setText((TextUtils.isEmpty(name)?"亲":name)+"，"+getResources().getString(R.string.xiyou_welcome_back)); 
				stateText.setText(R.string.sync_recovery_ing);
			}else {
				titleText.setText(R.string.xiyou_welcome);
				stateText.setText(R.string.sync_backup_ing);
			}  
			titleText.setVisibility(View.GONE);
			
			progressBar = (SeekBar) findViewById(R.id.seekBar);
			// With max 180, the normal 0 to 100 run fills about 55% of the bar and success sets
			// 130; disabled so the user cannot drag it.
			progressBar.setMax(180);
			progressBar.setProgress(0);
			progressBar.setEnabled(false); 
			
			bgOneView = (ImageView) findViewById(R.id.ivSyncBgOne);
			bgTwoView = (ImageView) findViewById(R.id.ivSyncBgTwo);
			bgThreeView = (ImageView) findViewById(R.id.ivSyncBgThree);
			bgTwoView.setVisibility(View.GONE); 
			bgThreeView.setVisibility(View.GONE); 
			
			syncIcon = (ImageView) findViewById(R.id.synchronous_iv_sync);
			syncIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps do nothing while syncing; otherwise they restart the sync only after
					// showSyncFailed set canRetry, which a finished sync clears.
					if (isSyncing) {
						LogUtils.info(TAG, "您正在同步~~");
						return;
					}
					if (canRetry) {
						startSync();
					} else {
						LogUtils.info(TAG, "mRetry false~~");
					}
				}
			});
			syncIcon.setVisibility(View.VISIBLE);
			syncButton = (TextView) findViewById(R.id.synchronous_tv_sync);
			syncButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) { 
					finish();
				} 
			});
			syncButton.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps startSync for onCreate so an exception from missing views or controllers is only
	 * printed.
	 */
	private void startSyncSafely() {
		try {
			startSync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on create and on retry taps: prepareSync sets state and starts the work, then the
	 * first frame, value 0, is posted after 100 ms.
	 */
	final void startSync() {
		LogUtils.info(TAG, "开始执行同步~~"); 
		prepareSync();
		handler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * Resets the visuals, then takes one of three paths: pregnancy upload, account merge, or
	 * immediate local save.
	 */
	private void prepareSync() {
		try { 
			syncFailed = false; 
			titleText.setVisibility(View.GONE);
			smileView.setVisibility(View.GONE); 
			mengbanLayout.setVisibility(View.GONE); 
			progressText.setTextColor(getResources().getColor(R.color.xiyou_white)); 
			stateText.setTextColor(getResources().getColor(R.color.xiyou_white));
			
			bgOneView.setImageResource(R.drawable.synchronous_btn_bg_shadow);
			bgTwoView.setVisibility(View.GONE); 
			bgThreeView.setVisibility(View.GONE); 
			
			if (syncFromPregnancy) {
				this.scheduleSpeedUp();
				synchroController.uploadBabyData(7);
			}else {
				// temp_token applies only in the sample version, and a non-empty virtual_token
				// overrides it. saveLoginState empties virtual_token and clears the sample flag,
				// so after it runs the merge branch needs a new virtual_token.
				String virtualToken = "";
				String passport = synchroController.getAccountName();
				if (FileStoreProxy.getBoolean(
						"is_sample_version", false)) {
					virtualToken = FileStoreProxy.getString("temp_token");
				}
				if (!StringToolUtils
						.isEmpty(FileStoreProxy
								.getString("virtual_token"))) {
					virtualToken = FileStoreProxy
							.getString("virtual_token");
				} 
				if (!StringToolUtils.isEmpty(passport)
						&& !StringToolUtils
								.isEmpty(virtualToken)) {
					// The account has babies and the device brought one: the merge dialog lists both,
					// and nothing is merged before the user's choice there. The device's baby stays
					// the current one.
					BabyInfoDO deviceBaby = loginController.getBabyInfo();
					if (babyInfoList != null && !babyInfoList.isEmpty()
							&& loginController.isBabyInfoComplete(deviceBaby)) {
						babyInfo = deviceBaby;
						List<BabyInfoDO> babies = new ArrayList<BabyInfoDO>(babyInfoList);
						babies.add(deviceBaby);
						showMergeBabyDialog(babies);
						// Returns before isSyncing is set and the icon spins; startSync still
						// posts frame 0, which shows but sends no further frames.
						return;
					}
					// The result arrives later as SyncMergeBabyEvent; this branch schedules no
					// speed-up itself, so progress can complete only after onEventMainThread
					// handles a success.
					synchroController
							.syncMergeBabyData(passport,
									virtualToken);
				} else {
					// Nothing to wait for here: state is saved at once and the speed-up lets
					// progress finish shortly after 1.5 s.
					this.scheduleSpeedUp();
					saveLoginState();
				}
			}
            
			isSyncing = true;
			
			
			LogUtils.info(TAG, "开始动画~~");
			syncIcon.startAnimation(createRotateAnimation());
			if (isRecoveryMode) {
				stateText.setText(R.string.sync_recovery_ing);
			}else {
				stateText.setText(R.string.sync_backup_ing);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	/**
	 * After 1.5 s, switches the handler to fast mode by setting delay and step to FAST_STEP; the
	 * next frame sent picks them up, and the completion branch then sees frameDelay equal to
	 * FAST_STEP.
	 */
	private void scheduleSpeedUp() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				frameDelay = FAST_STEP;
				progressStep = FAST_STEP;
			}
		}, 1500);
	}

	/**
	 * canRetry is set by showSyncFailed and cleared once success is shown; syncFailed is reset by
	 * prepareSync and showSyncSuccess.
	 */
	boolean canRetry = false;
	boolean syncFinished = false;
	private int tempCount = 0;
	private int tempIndex = 0;
	int recordCount = 0;
	boolean syncFailed = false;

	/**
	 * Ends the frame loop by clearing isSyncing, resets progress, delay and step to their starting
	 * values, and re-arms the icon for a tap. With the network up, only controller error codes
	 * -168 and -3 produce a toast; any other code shows none.
	 */
	void showSyncFailed() {
		try {
			syncFailed = true;
			smileView.setVisibility(View.GONE); 
			bgOneView.setImageResource(R.drawable.synchronous_btn_bg_shadow);
			bgTwoView.clearAnimation();
			bgThreeView.clearAnimation();
			bgTwoView.setVisibility(View.GONE); 
			bgThreeView.setVisibility(View.GONE); 
			mengbanLayout.setVisibility(View.GONE); 
			progressText.setTextColor(getResources().getColor(R.color.xiyou_white)); 
			progressText.setText("");
			stateText.setTextColor(getResources().getColor(R.color.xiyou_white));
			stateText.setText(getResources().getString(R.string.sync_retry));  
			titleText.setVisibility(View.GONE);
			
			frameDelay = 100;
			currentProgress = 0;
			progressStep = 1;
			progressBar.setProgress(0);
			canRetry = true;
			isSyncing = false;
			LogUtils.info(TAG, "failed清除动画~~");
			syncButton.setVisibility(View.GONE);
			syncIcon.clearAnimation();
			syncIcon.setVisibility(View.VISIBLE);
			if (!NetWorkStatusUtil.isConnected(this)) {
				ToastUtils.show(this, getResources().getString(R.string.sync_network_broken));
			}else {
				if (synchroController.getErrorCode() == -168) {
					ToastUtils.show(this, getResources().getString(R.string.sync_network_slow));
				}
				if (synchroController.getErrorCode() == -3) {
					ToastUtils.show(this, getResources().getString(R.string.sync_failed));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	/**
	 * Posted when the user cancels the merge dialog; it carries no data.
	 */
	public static class DismissLoginDialogEvent {

	}

	/**
	 * Shows 100% at once, then after animDuration (1500 ms) switches to the final success view,
	 * hides the bar 200 ms later through DISMISS_PROGRESS_WHAT and opens the finish dialog; 130 of
	 * 180 is what the bar shows for done.
	 */
	void showSyncSuccess() {
		try {
			LogUtils.info(TAG, "发送同步成功通知----------》");

			syncFailed = false;
			bgOneView.setImageResource(R.drawable.synchronous_btn_bg_shadow);
			bgTwoView.setVisibility(View.VISIBLE); 
			bgTwoView.startAnimation(createRotateAnimation());
			
			progressText.setText("100%");  
			progressBar.setProgress(130);
			
			if (isRecoveryMode) {
				stateText.setText(R.string.sync_finish_100_recovery);
			}else {
				stateText.setText(R.string.sync_finish_100);
			}
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						bgOneView.setImageResource(R.drawable.synchronous_btn_bg_shadow);
						bgTwoView.setVisibility(View.GONE); 
						bgThreeView.setVisibility(View.GONE); 
						bgTwoView.clearAnimation();
						bgThreeView.clearAnimation();
						
						titleText.setVisibility(View.GONE);
						
						canRetry = false;
						mengbanLayout.setVisibility(View.GONE); 
						progressText.setTextColor(getResources().getColor(R.color.xiyou_white)); 
						progressText.setText(""); 
						stateText.setTextColor(getResources().getColor(R.color.xiyou_white));
						smileView.setVisibility(View.VISIBLE); 
						if (isRecoveryMode) {
							stateText.setText(R.string.sync_recovery_success);
						}else {
							stateText.setText(R.string.sync_backup_success);
						}

						syncFinished = true;
						isSyncing = false;
						progressBar.setProgress(130);
						handler.sendEmptyMessageDelayed(
								DISMISS_PROGRESS_WHAT, 200);
						LogUtils.info(TAG, "finish 清除动画~~");
						syncIcon.clearAnimation();
						syncIcon.setVisibility(View.VISIBLE);
						syncButton.setVisibility(View.GONE);
						netCountText.setText("" + recordCount);
						phoneCountText.setText("" + recordCount);

						showFinishDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, animDuration);   
		} catch (Exception e) {
			e.printStackTrace();
		}
 
	}

	/**
	 * 显示完成对话框
	 */
	final void showFinishDialog() {
		// Single-button dialog that cannot be cancelled, so OK is the only way on: it notifies
		// login, finishes, and opens publish when needShowPublish is set; onCancle has nothing to
		// do.
		String str = isRecoveryMode?"恢复完成！":"备份完成！";
		XiuAlertDialog alertDialog = new XiuAlertDialog(this, "提示", "太棒了，"+str);
		alertDialog.setOkText("开始使用");
		alertDialog.setContentGravity(Gravity.CENTER);
		alertDialog.showSingleButton();
		alertDialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {

			@Override
			public void onOk() {
				BabyUserJumpDispatcher.getInstance().notifyAccountLogin(SynchroActivity.this);
				finish();
				if (needShowPublish) { 
					BabyUserJumpDispatcher.getInstance().openPublish();
				}
			}

			@Override
			public void onCancle() { 

			}
		});
		alertDialog.setCancelable(false);
		alertDialog.show();

	}

	/**
	 * Returns a new full-turn spin around the view's centre, lasting animDuration and repeating
	 * endlessly at constant speed; each caller gets its own instance.
	 */
	private RotateAnimation createRotateAnimation() {
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(animDuration);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so it neither finishes the screen nor interrupts the sync; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops the frame loop, then shows a modal grid of babies that neither touch outside nor back
	 * can dismiss; one of its two buttons must be chosen.
	 */
	private void showMergeBabyDialog(final List<BabyInfoDO> babies) {
		isSyncing = false;
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = 0.5F;
		dialog.getWindow().setAttributes(params);
		dialog.setContentView(R.layout.dialog_merge_baby);
		GridView babyView = (GridView) dialog.findViewById(R.id.gv_baby);
		babyView.setAdapter(new MergeBabyAdapter(SynchroActivity.this, babies));
		dialog.findViewById(R.id.tv_continue_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// saveLoginState runs first and stores babyInfo, the device baby set in
						// prepareSync, before mergeBabies receives the combined list.
						saveLoginState();
						synchroController.mergeBabies(babies);
						BabyUserJumpDispatcher.getInstance().notifyAccountLogin(SynchroActivity.this);
						finish();
					}
				});
		dialog.findViewById(R.id.tv_cancel_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish(); 
						loginController.cancelLogin();
						EventBus.getDefault().post(new DismissLoginDialogEvent());
					}
				});
		dialog.show();
	}

	/**
	 * Marks login done in FileStoreProxy: welcome skip on, sample flag off, last_user_id stored
	 * only when saveUserOnFinish, virtual_token emptied; then saves babyInfo and posts refresh and
	 * invite-code events. With saveUserOnFinish set, loginController.getAccount() must be
	 * non-null.
	 */
	final void saveLoginState() {
		FileStoreProxy.setBoolean(
				"jump_welcome", true);
		if (FileStoreProxy.getBoolean(
				"is_sample_version", false)) {
			FileStoreProxy.setBoolean(
					"is_sample_version", false);
		}
		final AccountDO account = loginController
				.getAccount();

		if (saveUserOnFinish) {
			FileStoreProxy.setLong(
					"last_user_id", account
							.getUserId());
		}
		FileStoreProxy.setString("virtual_token",
				"");
		loginController.saveBabyInfo(
				babyInfo, 0);

		loginController.postDataSaveComplete();
		loginController.refreshMineHeader();

		EventBus.getDefault().post(new GenerateInviteCodeEvent());
		EventBus.getDefault().post(
				new RefreshTimeAxisEvent(null));
	}

	public void onEventMainThread(BabyUserController.SyncMergeBabyEvent event) {
		// babyInfo is replaced only on a successful merge that carries data. A failed merge shows
		// the failure state; otherwise the speed-up below is scheduled.
		if (!event.success) {
			showSyncFailed();
			return;
		}
		if (event.success && event.mergeData != null) {
			babyInfo = event.mergeData.baby_data;
			saveLoginState();
		}
		// Runs for every successful event, with or without merge data; it is what lets progress
		// pass 100 and reach showSyncSuccess.
		scheduleSpeedUp();
	}
}
