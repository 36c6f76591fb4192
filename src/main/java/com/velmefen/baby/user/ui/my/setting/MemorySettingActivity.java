/*
 * Shows how much cache and file space can be freed and offers to clear it. initListeners starts
 * two asynchronous size computations on the controller. Each result arrives as an event on
 * onEventMainThread, which hides its spinner, shows the formatted size and sets the flag that
 * unlocks its button. Clearing the cache waits for a ClearCacheEvent, then shows a success dialog
 * and restarts the cache computation. The file button only opens a confirmation dialog, and both
 * of its answers are logged as statistics.
 */
package com.velmefen.baby.user.ui.my.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.common.widget.BabyXiuAlertDialog;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.setting.MemorySettingController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.ToastUtils;

import java.text.DecimalFormat;

import javax.inject.Inject;

public class MemorySettingActivity extends BaseUserActivity {
	/**
	 * Holds the alert dialog currently in use; each show method replaces it, so the click
	 * listeners dismiss the newest one.
	 */
	BabyXiuAlertDialog dialog;
	TextView cleanCacheText;
	TextView cleanCacheInfo;
	TextView cleanCacheSize;
	TextView cleanFileText;
	TextView cleanFileInfo;
	TextView cleanFileSize;
	TextView photoCountText;
	ProgressBar cacheProgress;
	ProgressBar fileProgress;
	@Inject
	MemorySettingController controller;
	/**
	 * Set only by the size events and checked by the click handlers, so taps before a result
	 * arrives do nothing. cacheComputed is cleared again while a recompute runs.
	 */
	boolean cacheComputed = false;
	boolean fileComputed = false;
	/**
	 * Static launcher, called from CommonSettingActivity.
	 */
	public static void start(Context activity) {
		Intent intent = new Intent(activity, MemorySettingActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_memory_setting;
	}

	@Override
	protected void initViews() {
		titleBarCommon.setTitle(R.string.title_set_free_memory);
		cleanCacheText = (TextView)findViewById(R.id.tv_clean_cache);
		cleanCacheInfo = (TextView)findViewById(R.id.tv_clean_cache_info);
		cleanCacheSize = (TextView)findViewById(R.id.tv_clean_cache_size);
		cacheProgress = (ProgressBar)findViewById(R.id.progressBar1);
		cleanFileText = (TextView)findViewById(R.id.tv_clean_file);
		cleanFileInfo = (TextView)findViewById(R.id.tv_clean_file_info);
		cleanFileSize = (TextView)findViewById(R.id.tv_clean_file_size);
		fileProgress = (ProgressBar)findViewById(R.id.progressBar2);
		photoCountText = (TextView)findViewById(R.id.tv_photo_count);
	}

	@Override
	protected void initListeners() {
		resetCacheState();
		controller.computeFileSize();
	}

	/**
	 * Returns the cache row to its computing state before asking for a new size, so the button
	 * stays locked until the next GetCacheSizeEvent.
	 */
	private void resetCacheState() {
		cacheComputed = false;
		cleanCacheInfo.setText(getText(R.string.compute_ceche));
		cacheProgress.setVisibility(View.VISIBLE);
		cleanCacheSize.setVisibility(View.GONE);
		controller.computeCacheSize();
	}

	@Override
	protected void initData() {
		cleanCacheText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cacheComputed) {
					TongJi.onEvent("sfkj-qchc");
					controller.clearCache();
				}
			}
		});

		cleanFileText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fileComputed) {
					TongJi.onEvent("sfkj-sfsjkj");
					showCleanFileDialog();
				}
			}
		});
	}

	public void showCleanMemorySuccessDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.dismiss();
		}
		if (dialog != null) {
			dialog = null;
		}
		dialog = new BabyXiuAlertDialog(this, "提示", getString(R.string.clean_memory_success));
		dialog.setOkText(getString(R.string.clean_memory_ok));
		dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {

			@Override
			public void onOk() {
				dialog.dismiss();
			}

			@Override
			public void onCancle() {
				dialog.dismiss();
			}

		});

		dialog.showSingleButton();
	}

	public void showCleanFileDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.dismiss();
		}
		if (dialog != null) {
			dialog = null;
		}
		dialog = new BabyXiuAlertDialog(this, getString(R.string.clean_file_dlg_title), getString(R.string.clean_file_dlg_info));
		dialog.setOkText(getString(R.string.clean_file_dlg_ok));
		dialog.setCancelTextRes(R.string.clean_file_dlg_cancel);
		// Both answers show the same thanks toast and dismiss the dialog; only the logged event
		// name differs.
		dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {

			@Override
			public void onOk() {
				ToastUtils.show(BabyApplication.getContext(), "感谢您的反馈");
				TongJi.onEvent("sftc-y");
				dialog.dismiss();
			}

			@Override
			public void onCancle() {
				TongJi.onEvent("sftc-my");
				ToastUtils.show(BabyApplication.getContext(), "感谢您的反馈");
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		dialog.show();
	}

	public String formatSize(long size) {
		String fileSizeString = "";
		// Zero and negative sizes return a fixed "0.00B". Units are whole values floored by
		// integer division and printed as floats. For example, 5,000,000 gives k=4882, m=4 (4.77
		// floored) and g=0, so "4.0MB"; 1536 gives "1.0KB".
		if (size <= 0) {
			return "0.00B";
		} else {
			float k = (float) Math.round(size / 1024); // kb
			float m = (float) Math.round(size / 1024 / 1024); // m
			float g = (float) Math.round(m / 1024); // g
			if (k < 1) {
				// Below 1 KB the byte count goes through formatDecimal, so 500 becomes "500.00B".
				fileSizeString = formatDecimal(size) + "B";
			} else if (k >= 1 && m < 1) {
				fileSizeString = k + "KB";
			} else if (m >= 1 && g < 1) {
				fileSizeString = m + "MB";
			} else if (g >= 1) {
				fileSizeString = g + "GB";
			}
			return fileSizeString;
		}
	}

	/**
	 * Formats to two decimals with DecimalFormat; on any exception it falls back to the float's
	 * own string form.
	 */
	private String formatDecimal(float size) {
		String result;
		try {
			DecimalFormat df = new DecimalFormat("##.00");
			result = df.format(size);
		} catch (Exception e) {
			e.printStackTrace();
			result = "" + size;
		}
		return result;
	}
	public void onEventMainThread(MemorySettingController.ClearCacheEvent event) {
		showCleanMemorySuccessDialog();
		// The cache size is recomputed after clearing, which shows the new size and relocks the
		// button until the result arrives.
		resetCacheState();
	}

	public void onEventMainThread(MemorySettingController.GetCacheSizeEvent event) {
		cacheComputed = true;
		cacheProgress.setVisibility(View.GONE);
		cleanCacheSize.setVisibility(View.VISIBLE);
		cleanCacheInfo.setText(getText(R.string.can_set_free));
		cleanCacheSize.setText(formatSize(event.size));
		// The background switches to the pink selector once a size is known.
		cleanCacheText.setBackgroundResource(R.drawable.selector_btn_pink);
	}

	public void onEventMainThread(MemorySettingController.GetFileSizeEvent event) {
		fileComputed = true;
		fileProgress.setVisibility(View.GONE);
		cleanFileSize.setVisibility(View.VISIBLE);
		cleanFileInfo.setText(getText(R.string.can_set_free));
		showPhotoCount(event.photoCount);
		photoCountText.setVisibility(View.VISIBLE);
		cleanFileSize.setText(formatSize(event.size));
		cleanFileText.setBackgroundResource(R.drawable.selector_btn_pink);
	}

	private void showPhotoCount(int count) {
		// Colors the first N characters red, where N is the number of digits in count; for 128
		// that is the first 3 characters of the formatted text.
		String format = String.format(getString(R.string.back_photo_count), count);
		int startColor = String.valueOf(count).length();
		SpannableStringBuilder style=new SpannableStringBuilder(format);//设置字体颜色
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_a)),0,startColor, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		photoCountText.setText(style);
	}
}
