/*
 * Runs the about screen: it shows the current version or a new-version hint, opens the app-market
 * page for rating, opens the statement and agreement pages in WebViewActivity, and runs a manual
 * version check. checkVersion shows a progress dialog and asks the controller to check. The answer
 * comes back later as a VersionUpdateEvent to onEventMainThread, which closes the dialog, reports
 * the result and redraws the version row. updateVersionView is called from setup, from the rating
 * click and from the event handler, and each call re-reads the controller's state.
 */
package com.velmefen.baby.user.ui.my.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.my.AboutController;
import com.velmefen.baby.user.manager.my.VersionManager;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

/**
 * 关于Activity
 */
public class AboutActivity extends BaseUserActivity  {
	@Inject
	AboutController aboutController;
	private TextView commentText; // 评价
	private TextView statementText; // 免责声明
	private TextView agreementText; // 用户协议
	private TextView versionText;// 版本
	private TextView findNewVersionText;
	private TextView nameText;
	private LinearLayout checkVersionLayout;// 检查版本
	/**
	 * Serves only as a marker that a check was started: the dialog itself is shown and dismissed
	 * through static PhoneProgressDialog calls, and the handler dismisses only when this field is
	 * non-null.
	 */
	private PhoneProgressDialog mProgressDialog;
	/**
	 * Application context cached in initListeners and used for the event handler's toast.
	 */
	private Context context;// 上下文


	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void styleTitleBar() {
		super.styleTitleBar();
		titleBarCommon.setTitle(R.string.set_item_about_xiyou);
	}

	@Override
	protected void initViews() {
		commentText = (TextView) findViewById(R.id.tv_comment);
		versionText = (TextView) findViewById(R.id.tv_version);
		findNewVersionText = (TextView) findViewById(R.id.tv_find_new_version);
		checkVersionLayout = (LinearLayout) findViewById(R.id.ll_check_version);
		statementText = (TextView) findViewById(R.id.tv_statement);
		agreementText = (TextView) findViewById(R.id.tv_agreement);
		nameText = (TextView) findViewById(R.id.tv_name);
	}

	@Override
	protected void initListeners() {
		context = BabyApplication.getContext();
		updateVersionView();
	}

	@Override
	protected void initData() {
		// 评价点击事件
		commentText.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// The version row is redrawn before leaving for the market page.
				updateVersionView();
				openMarket();
			}
		});

		// 检查版本点击事件
		checkVersionLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				checkVersion();
			}
		});

		// 免责声明点击事件
		statementText.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				WebViewActivity.enterActivity(AboutActivity.this, API.USER_STATEMENT.getUrl(), "", true, true, true);
			}
		});

		// 用户协议点击事件
		agreementText.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				WebViewActivity.enterActivity(AboutActivity.this, "http://view.babyalbum.example/help/user_agreement_yuer.html", "", true, true, true);
			}
		});
	}
	/**
	 * 检查新版本
	 */
	final void checkVersion() {

		// With no network, only a toast is shown; no dialog or check is started, so no event is
		// awaited.
		if (!NetWorkStatusUtil.isNetworkAvailable(BabyApplication.getContext())) {
			ToastUtils.show(BabyApplication.getContext(), R.string.network_error_no_network);
		} else {
			mProgressDialog = new PhoneProgressDialog();
			PhoneProgressDialog.show(this, "正在检查版本...", new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {

				}
			});
			aboutController.checkNewVersion();
		}
	}
	/**
	 * 更新版本号
	 */
	final void updateVersionView() {
		// Exactly one of the two labels is visible: the new-version hint when the controller
		// reports an update, and the current-version text otherwise. Both text views still receive
		// the version name below.
		if (aboutController.hasNewVersion()){
			findNewVersionText.setVisibility(View.VISIBLE);
			versionText.setVisibility(View.GONE);
		} else {
			findNewVersionText.setVisibility(View.GONE);
			versionText.setVisibility(View.VISIBLE);
		}
		String versionName = aboutController.getVersionName();
		versionText.setText(StringToolUtils.buildString(new Object[]{"当前V", versionName}));
		nameText.setText(StringToolUtils.buildString(new Object[]{"柚宝宝相册v", versionName}));
		versionText.setTextColor(getResources().getColor(R.color.black_a));
	}

	/**
	 * 打开应用市场
	 */
	final void openMarket() {
		Uri uri = Uri.parse("market://details?id=com.velmefen.baby");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			// startActivity throws when no installed app handles the market URI; the exception is
			// caught and turned into a toast instead of a crash.
			startActivity(intent);
		} catch (Exception e) {
			ToastUtils.show(this, "没有找到市场相关应用");
		}
	}

	/**
	 * 收到版本检查结果
	 */
	public void onEventMainThread(VersionManager.VersionUpdateEvent event) {
		if (mProgressDialog != null) {
			PhoneProgressDialog.dismiss2(this);
		}
		// Only TYPE_FORCE events give feedback: a null update means the app is already current,
		// otherwise the controller shows its update dialog. Every event type still refreshes the
		// version row afterwards.
		if (event.requestType == VersionManager.VersionUpdateEvent.TYPE_FORCE) {
			if (event.update == null) {
				ToastUtils.show(context,"您当前已经是最新版本了哦~");
			} else {
				aboutController.showVersionUpdate(this,event.update);
			}
		}
		updateVersionView();
	}
}
