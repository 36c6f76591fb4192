/*
 * Base screen that wraps a subclass layout in a shared frame. onCreate inflates the frame, places
 * the view from getLayoutId in its content container, and sets up the title bar, the message box
 * and the skin. Each lifecycle callback tells WatcherManager its name, and pause and resume report
 * page timing to analytics. onStop checks the package of the top running task to decide whether
 * the app has left the foreground. The activity registers with the default EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.velmefen.seeyou.ui.activity.base;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.event.UtilEventDispatcher;
import com.velmefen.seeyou.util.Contants;
import com.oblatia.app.common.util.ExtendOperationController;
import com.velmefen.seeyou.util.R;
import com.velmefen.seeyou.util.Use;
import com.oblatia.app.common.skin.SkinEngine;
import com.velmefen.seeyou.util_seeyou.ViewUtilController;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.ui.webview.WebViewEvent;
import com.oblatia.framework.biz.watcher.ActvityStackWatcher;
import com.oblatia.sdk.common.watcher.WatcherManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";
	private RelativeLayout rootLayout;
	public LinearLayout contentLayout;

	private RelativeLayout boxLayout;
	private TextView msgCountView;
	private ImageView boxImage;
	/**
	 * Read in onCreate right after super.onCreate, so it must be set before that point to turn off
	 * the opening animation.
	 */
	public boolean noAnimation = false; // 是否关闭Activity切换动画
	public boolean finishing = false;
	private TitleBarCommon titleBar;
	private ImageView waveView;

	static {
		registerWatchers();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!noAnimation) {
			if (!Build.MODEL.equals("LT26i")) { // 索尼LT26i手机不使用默认动画
				// Only on API levels above DONUT; overridePendingTransition exists from API 5.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT)
					this.overridePendingTransition(R.anim.activity_animation_new_in, R.anim.activity_animation_old_out);
			}
		}

		// EventBus needs a subscriber method on this object; onEventMainThread(WebViewEvent) below
		// provides one.
		EventBus.getDefault().register(this);

		setContentView(R.layout.layout_base);

		titleBar = new TitleBarCommon(this, new TitleBarCommon.OnWaveSetListener() {

			@Override
			public void onWaveSet() {

			}
		});

		rootLayout = (RelativeLayout) findViewById(R.id.root_view);
		contentLayout = (LinearLayout) findViewById(R.id.baselayout_content);
		waveView = (ImageView) findViewById(R.id.baselayout_iv_wave);
		contentLayout.removeAllViews();
		// Inflated without a parent, so the root's XML layout params are ignored and replaced by
		// the fill-parent params in addView.
		View contentView = getLayoutInflater().inflate(getLayoutId(), null);
		// Called before the content view is added, so views a subclass puts in the container here
		// appear above the content.
		onContentReady(contentLayout);
		contentLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// initBox and applySkin look up views from the frame layout, so they must run after
		// setContentView; applySkin also uses boxImage from initBox.
		initBox();
		applySkin();

		// 调试时使用
		if (Contants.DEBUG) {
			ViewServer.get(this).addWindow(this);
		}

		WatcherManager.getInstance().notifyEvent("onCreate",(Object[]) null);
	}

	protected void onContentReady(LinearLayout contentLayout) {

	}

	/**
	 * The box starts hidden; tapping its image calls onEnter with the application context. A
	 * missing view throws inside the try, is printed, and the remaining setup steps are skipped.
	 */
	private void initBox() {
		try {
			boxLayout = (RelativeLayout) findViewById(R.id.rlBox_base);
			msgCountView = (TextView) findViewById(R.id.tvMsgCount_base);
			boxImage = (ImageView) findViewById(R.id.ivBox_base);
			boxImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UtilEventDispatcher.getInstance().onEnter(getApplicationContext());
				}
			});
			boxLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 返回layout id
	 */
	protected abstract int getLayoutId();

	/**
	 * A count of 0 or less hides the box; for example 3 shows it with a badge of 3. Errors, such
	 * as a call before onCreate when boxLayout is null, are caught and printed.
	 */
	public void updateMsgCount(int msgCount) {
		try {
			if (msgCount <= 0) {
				boxLayout.setVisibility(View.GONE);
			} else {
				boxLayout.setVisibility(View.VISIBLE);
				ViewUtilController.getInstance().showBadgeCount(getApplicationContext(), msgCountView, msgCount, 0, 0);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideBox() {
		try {
			boxLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
		WatcherManager.getInstance().notifyEvent("onPause",(Object[]) null);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		WatcherManager.getInstance().notifyEvent("onStart",(Object[]) null);
	}

	@Override
	public void onBackPressed() {
		try {
			// If the default back handling throws, the catch falls back to finishing the activity.
			super.onBackPressed();

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onResume() {
		try {
			MobclickAgent.onPageStart(getClass().getName());
			MobclickAgent.onResume(this);

			WatcherManager.getInstance().notifyEvent("onResume",(Object[]) null);

			UtilEventDispatcher.getInstance().onToggle(this, false);

			if (Contants.DEBUG) {
				ViewServer.get(this).setFocusedWindow(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// super.onResume runs last, after the analytics and watcher steps, even when those steps
		// throw.
		super.onResume();
	}

	@Override
	protected void onStop() {
		try {
			// Takes the first running task, which is the foreground one, and compares its top
			// activity's package with this app's.
			ActivityManager cf = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
			ActivityManager.RunningTaskInfo runningTaskInfo = cf.getRunningTasks(Integer.MAX_VALUE).get(0);
			String pnInfo = runningTaskInfo.topActivity.getPackageName().toString();
			String pnMine = this.getPackageName().toString();
			Use.log(TAG, "onStop getClass().package_other()：" + pnInfo + "-------->package_mine:" + pnMine);
			// This app's own package, or a package containing any of the listed substrings, counts
			// as still inside: the outside and background flags are cleared.
			if (pnInfo.equalsIgnoreCase(pnMine) || pnInfo.contains("tencent") || pnInfo.contains("sina") || pnInfo.contains("camera") || pnInfo.contains("gallery")
					|| pnInfo.contains("taobao")) {
				BeanManager.getInstance().setOutside(false);
				BeanManager.getInstance().setBackground(this, false);
			} else {
				// Otherwise the app is marked as in the background (only if not already), flagged
				// as outside, and the exit dispatcher runs.
				if (!BeanManager.getInstance().isBackground(getApplicationContext())) {
					BeanManager.getInstance().setBackground(this, true);
				}
				BeanManager.getInstance().setOutside(true);
				UtilEventDispatcher.getInstance().onExit(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so watchers get onStop even when the task lookup fails.
		WatcherManager.getInstance().notifyEvent("onStop",(Object[]) null);
		super.onStop();
	}

	public TitleBarCommon getTitleBar() {
		return titleBar;
	}

	public void applySkin() {
		// One try covers all steps, so a failure in the title bar skin skips the later
		// backgrounds.
		try {
			// 设置标题栏
			titleBar.applySkin();

			// 设置渐变条
			SkinEngine.getInstance().setViewBackground(getApplicationContext(), (View) waveView, R.drawable.apk_all_topline);
			// 根布局 背景
			SkinEngine.getInstance().setViewBackground(getApplicationContext(), rootLayout, R.drawable.bottom_bg);

			SkinEngine.getInstance().setViewBackground(getApplicationContext(), (View) boxImage, R.drawable.apk_newsbg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTransparentBackground() {
		// The null check lets this be called before onCreate has found the root view; in that case
		// it does nothing.
		if (rootLayout != null) {
			SkinEngine.getInstance().setViewBackground(getApplicationContext(), rootLayout, R.color.bg_transparent);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Both checks run before the background flag is cleared on the last line.
		if (BeanManager.getInstance().needExtendOperation(this)) {
			ExtendOperationController.getInstance().dispatchOperation(-15001, "");
		}

		if (BeanManager.getInstance().shouldHandleMessage()) {
			UtilEventDispatcher.getInstance().onEnter(this);
		}
		BeanManager.getInstance().setBackground(this, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, getTitleBar returns null.
		titleBar = null;
		EventBus.getDefault().unregister(this);

		// 调试时使用
		if (Contants.DEBUG) {
			ViewServer.get(this).removeWindow(this);
		}

		if (BeanManager.getInstance().shouldDispatchExit()) {
			UtilEventDispatcher.getInstance().onExit(this.getApplicationContext());
		}

		WatcherManager.getInstance().notifyEvent("onDestroy",(Object[]) null);
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the reverse animation pair on close; unlike onCreate, this does not check
		// noAnimation.
		if (!Build.MODEL.equals("LT26i")) { // 索尼LT26i手机不使用默认动画
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT)
				this.overridePendingTransition(R.anim.activity_animation_old_in, R.anim.activity_animation_new_out);
		}
	}

	/**
	 * finish当前Activity,同时设定finishing
	 */
	public void finishAndMark() {
		finishing = true;
		finish();
	}

	/**
	 * Empty by default; subclasses override it to receive WebViewEvent on the main thread.
	 */
	public void onEventMainThread(WebViewEvent event) {

	}

	/**
	 * Runs from the static initializer, so the activity-stack watcher is added when this class is
	 * initialized.
	 */
	static void registerWatchers() {
		WatcherManager.getInstance().addWatcher("activity-stack", new ActvityStackWatcher());
	}

}
