/*
 * Shows a new-version prompt built from a VersionUpdate passed in by launch, with a close icon and
 * an update button. onCreate runs optional injection first, then reads the version from the
 * intent, then fills the views, so the listeners see both versionManager and versionUpdate.
 * Closing records the dismissed version. Updating clears the downloaded-update folder, hands the
 * download to DownloadManager with a progress notification, then finishes.
 */
package com.velmefen.baby.user.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.data.VersionUpdate;
import com.velmefen.baby.user.manager.my.VersionManager;
import com.oblatia.framework.biz.download.DownloadConfig;
import com.oblatia.framework.biz.download.DownloadManager;
import com.oblatia.framework.biz.ui.ConfigSwitch;
import com.oblatia.framework.biz.util.imageuploader.ImageUploaderUtil;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

import javax.inject.Inject;

/**
 * 功能简述:宝宝版本更新提示
 *
 */
public class BabyVersionUpdateActivity extends Activity {
	@Inject
	VersionManager versionManager;
	protected ConfigSwitch configSwitch;
	private Activity activity;

	private RelativeLayout headerLayout;
	private RelativeLayout footerLayout;

	private ImageView closeImage;
	
	private TextView versionText;
	private TextView contentText;
	private Button updateButton;
	VersionUpdate versionUpdate ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_version_update);
		activity = this;
		initSwitch();
		loadVersionUpdate();
		initViews();
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context; the bundle is always
	 * attached, empty when versionUpdate is null, under the key bundel that loadVersionUpdate
	 * reads back.
	 */
	public static void launch(Context context, VersionUpdate versionUpdate){
		Intent intent = new Intent();
		intent.setClass(context, BabyVersionUpdateActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		if (versionUpdate != null) {
			bundle.putSerializable("version",versionUpdate);
		}
		
		intent.putExtra("bundel", bundle);
		context.startActivity(intent);
	}
	/**
	 * 读取传入的版本信息
	 */
	private void loadVersionUpdate() {
		if (getIntent().getBundleExtra("bundel")!=null) {
			versionUpdate = (VersionUpdate) getIntent().getBundleExtra("bundel").getSerializable("version");
		}
	}

	/**
	 * versionManager, used by the update button, is filled only when isOpen(0) is true.
	 */
	private void initSwitch() {
		configSwitch = new ConfigSwitch(8);

		if (configSwitch.isOpen(0)) {
			// 注入模块
			BabyApplication.inject(this);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void initViews() {
		
		// Touching outside the window does not dismiss the prompt.
		setFinishOnTouchOutside(false);
		
		
		
		closeImage = (ImageView) findViewById(R.id.imgClose);
		versionText = (TextView) findViewById(R.id.tvVersion);
		contentText = (TextView) findViewById(R.id.tvContent);
		updateButton = (Button) findViewById(R.id.btnUpdate);
		// A null or empty version or what's-new value leaves the layout's own text in place; a
		// version such as 2.1 shows as NEW 2.1.
		if (versionUpdate != null) {
			if (versionUpdate.getVersion() != null && !versionUpdate.getVersion().equals("")) {
				versionText.setText("NEW "+versionUpdate.getVersion());
			}
			if (versionUpdate.getWhats_new() != null && !versionUpdate.getWhats_new().equals("")) {
				contentText.setText(versionUpdate.getWhats_new());
			}
		}
		
		closeImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Saves the dismissed version under cancel_updata_version before closing.
				if (versionUpdate != null && versionUpdate.getVersion() != null) {
					FileStoreProxy.setValue("cancel_updata_version", versionUpdate.getVersion());
				}
				BabyVersionUpdateActivity.this.finish();
			}
		});
		
		updateButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clears the update-notified flag first, even when there is nothing to download.
				versionManager.setUpdateNotified(false);
				if (versionUpdate == null) {
					BabyVersionUpdateActivity.this.finish();
					return;
				}
				DownloadConfig config = new DownloadConfig();
				config.url = versionUpdate.getDownload_url();
				// The update directory is deleted with its contents and then recreated empty, so
				// each download starts in a fresh folder.
				config.dirPath = ImageUploaderUtil.getFile(BabyApplication.getContext(),"update").getAbsolutePath();
				deleteFilePath(config.dirPath);
      			  File dir = new File(config.dirPath);
      			  if(!dir.exists())
      				  dir.mkdirs();
				config.isShowNotificationProgress = true;
				config.notify_icon_res = R.drawable.logo;
				config.notify_title = getString(R.string.app_name);
				DownloadManager.getInstance().download(BabyApplication.getContext(), config);
				BabyVersionUpdateActivity.this.finish();
			}
		});
	}
	/**
	 * 删除单个文件或文件夹和文件夹里面的所有文件
	 */
	final String deleteFilePath(String filePath){
		// Null or empty paths are skipped and delete errors are only printed; the method always
		// returns an empty string.
		if (!StringUtils.isEmpty(filePath)) {
			try {
				FileUtils.deleteFile(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	};
	
}
