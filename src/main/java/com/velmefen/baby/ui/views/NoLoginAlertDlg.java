/*
 * Builds and shows four kinds of centred popup dialogs from layouts: a login prompt, an
 * uploaded-photo count, an invite welcome with a round picture, and a mobile-data upload warning.
 * Each show method inflates its layout, fills in text and wires small static click classes. Those
 * classes forward button taps to a DlgClickListener and then dismiss the dialog. The cloud-photo,
 * invite and upload-warning methods share the instance field `dialog`, and each first dismisses
 * whatever that field still shows, so only one of them is up at a time. The login prompt keeps its
 * dialog local and is not affected by the others.
 */
package com.velmefen.baby.ui.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.ui.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class NoLoginAlertDlg {
	/**
	 * Created lazily by getInstance on first use and reused afterwards, so the `dialog` field
	 * below is shared by every caller.
	 */
	private static NoLoginAlertDlg instance;
	/**
	 * Body text of the upload-warning dialog, a two-line notice that uploading photos on the
	 * current network uses mobile data.
	 */
	private static final String netUploadWarning = "您在当前网络下，上传照片\n将消耗您的流量；";

	public static NoLoginAlertDlg getInstance() {
		if (instance == null) {
			instance = new NoLoginAlertDlg();
		}
		return instance;
	}

	/**
	 * The dialog most recently shown by the cloud-photo, invite or upload-warning methods. Their
	 * click classes read this field at click time rather than keeping their own reference.
	 */
	Dialog dialog;

	/**
	 * Shows the login prompt: the add button reports a positive click and the cancel image a
	 * negative click. Either tap, or a tap on the root view, dismisses the dialog.
	 */
	public void showNoLoginAlert(final Context context,
			final DlgClickListener listener) {
		// Kept local and handed to each click class, so this dialog is never stored in the shared
		// field and the other show methods neither replace nor dismiss it.
		final Dialog dialog = new Dialog(context, R.style.publish_popup_dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater
				.inflate(R.layout.nologin_alert_dlg, null);
		ImageView cancelImg = (ImageView) dialogView
				.findViewById(R.id.cancel_img);
		Button btn = (Button) dialogView.findViewById(R.id.add_btn);
		btn.setOnClickListener(new NoLoginAddClick(this, listener, dialog));
		cancelImg.setOnClickListener(new NoLoginCancelClick(this, listener, dialog));
		// With no clickable content area, any tap on the layout outside the button and cancel
		// image reaches this listener and closes the dialog.
		dialogView.setOnClickListener(new NoLoginRootClick(this, dialog));
		dialog.setContentView(dialogView );
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		dialog.show();
	}

	/**
	 * Shows how many photos have been uploaded and returns the dialog so the caller can keep or
	 * dismiss it.
	 */
	public Dialog showCloudPhotoAlert(final Context context, long uploaded,
			final DlgClickListener listener) {
		// Dismisses any dialog still open from an earlier call before the shared field is
		// overwritten, so the old one is not left on screen unreachable.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new Dialog(context, R.style.publish_popup_dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_create_could_photo,
				null);
		TextView num_info_tv = (TextView) dialogView
				.findViewById(R.id.num_info_tv);
		// The count is shown as a plain decimal string, e.g. 12 becomes "12".
		num_info_tv.setText(String.valueOf(uploaded));
		RelativeLayout contentLayout = (RelativeLayout) dialogView
				.findViewById(R.id.rl_content);
		Button btn = (Button) dialogView.findViewById(R.id.add_btn);
		btn.setOnClickListener(new CloudPhotoAddClick(this, listener));
		// An empty listener makes the content area clickable, so taps inside it are consumed there
		// and do not fall through to the root listener that dismisses.
		contentLayout.setOnClickListener(new CloudPhotoContentClick(this));
		dialogView.setOnClickListener(new CloudPhotoRootClick(this));
		dialog.setContentView(dialogView);
		// A tap outside the window cancels the dialog without calling the listener.
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		dialog.show();
		return dialog;
	}

	/**
	 * 
	 * 显示通知邀请成功弹出
	 * 
	 * @param babysName 显示在“亲爱的”之后
	 * @param babysInfo 未使用
	 * @param imgUrl 图片地址
	 * @param listener 确定按钮点击监听
	 */
	@SuppressLint("NewApi")
	public void showRespondInviteDialog(final Context context, String babysName, final String babysInfo,
			final String imgUrl, final DlgClickListener listener) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new Dialog(context, R.style.publish_popup_dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_respond_invite,
				null);
		RelativeLayout viewRly = (RelativeLayout) dialogView
				.findViewById(R.id.view_rly);
		TextView person_name_tv = (TextView) dialogView
				.findViewById(R.id.person_name_tv);
		TextView info_tv1 = (TextView) dialogView.findViewById(R.id.info_tv1);
		TextView info_tv2 = (TextView) dialogView.findViewById(R.id.info_tv2);
		TextView info_tv3 = (TextView) dialogView.findViewById(R.id.info_tv3);
		// The name is joined to the greeting prefix. A null name would appear as the text "null",
		// because Java string concatenation converts null that way.
		person_name_tv.setText("亲爱的" + babysName + "");
		info_tv1.setText("欢迎加入宝宝的云相册");
		info_tv2.setText("常来看看宝宝哦");
		// TODO 国际化需要修改
		info_tv3.setText("一起来上传宝宝的照片吧");
		Button btn = (Button) dialogView.findViewById(R.id.add_btn);
		viewRly.setOnClickListener(new InviteContentClick(this));
		btn.setOnClickListener(new InviteOkClick(this, listener));
		dialogView.setOnClickListener(new InviteRootClick(this));
		final LoaderImageView iv_first_image = (LoaderImageView) dialogView
				.findViewById(R.id.iv_first_image);
		ImageLoadParams params = new ImageLoadParams();
		params.defaultholder = params.defaultholder = R.color.trans_color;
		// The image is requested as a square as wide as the screen, e.g. a 1080-pixel-wide screen
		// gives a 1080 by 1080 load.
		float screenwidth = DeviceUtils.getScreenWidth(context);
		params.height = params.width = (int) screenwidth;
		params.failholder = R.drawable.apk_all_usericon;
		params.round = true;
		params.scaleType = ImageView.ScaleType.CENTER_CROP;
		// With no URL, the literal "fail" is passed instead, so displayImage is still called. The
		// params carry the user icon as their failure image.
		if (!StringUtils.isEmpty(imgUrl)) {
			ImageLoader.getInstance().displayImage(BabyApplication.getContext(),
					iv_first_image, imgUrl, params, null);
		} else {
			ImageLoader.getInstance().displayImage(BabyApplication.getContext(),
					iv_first_image, "fail", params, null);
		}
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		dialog.show();
	}

	/**
	 * Asks whether to upload over the current network. Positive means continue now and negative
	 * means wait for WiFi.
	 */
	public Dialog showNetUploadAlert(final Context context,
			final DlgClickListener listener) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new Dialog(context, R.style.publish_popup_dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.net_up_alert_dlg, null);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
		tvTitle.setText("温馨提示");
		TextView tvContent = (TextView) dialogView
				.findViewById(R.id.tvContent);
		tvContent.setText(netUploadWarning);
		Button btnCancle = (Button) dialogView.findViewById(R.id.btnCancle);
		Button btn = (Button) dialogView.findViewById(R.id.btnOK);
		btnCancle.setText("待WIFI网络自动上传");
		btn.setText("继续上传");
		
		btn.setOnClickListener(new ContinueUploadClick(this, listener));
		btnCancle.setOnClickListener(new WaitForWifiClick(this, listener));
		dialogView.setOnClickListener(new NetUploadRootClick(this));
		// Unlike the cloud and invite dialogs, this one has no clickable content area and no
		// cancel-on-outside setting, so taps on the layout other than the buttons go to the root
		// listener.
		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		dialog.show();
		return dialog;
	}

	/**
	 * The callbacks receive the dialog and the tapped view, and run before the dialog is
	 * dismissed, so the dialog can still be inspected inside them.
	 */
	public interface DlgClickListener {
		public void onPositiveClick(Dialog dialog, View view);

		public void onNegativeClick(Dialog dialog, View view);
	}

	/**
	 * Holds the dialog passed in at construction rather than reading the shared field, which
	 * matches the local dialog in showNoLoginAlert.
	 */
	private static class NoLoginAddClick implements View.OnClickListener {
		final NoLoginAlertDlg outer;
		final NoLoginAlertDlg.DlgClickListener listener;
		final Dialog dialog;

		NoLoginAddClick(NoLoginAlertDlg outer, NoLoginAlertDlg.DlgClickListener listener, Dialog dialog) {
			this.outer = outer;
			this.listener = listener;
			this.dialog = dialog;
		}

		/**
		 * The listener runs first and the dialog is dismissed afterwards, even when no listener
		 * was given.
		 */
		@Override
		public void onClick(View arg0) {
			if (listener != null) {
				listener.onPositiveClick(dialog, arg0);
			}

			dialog.dismiss();
		}
	}

	private static class NoLoginCancelClick implements View.OnClickListener {
		final NoLoginAlertDlg outer;
		final NoLoginAlertDlg.DlgClickListener listener;
		final Dialog dialog;

		NoLoginCancelClick(NoLoginAlertDlg outer, NoLoginAlertDlg.DlgClickListener listener, Dialog dialog) {
			this.outer = outer;
			this.listener = listener;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View arg0) {
			if (listener != null) {
				listener.onNegativeClick(dialog, arg0);
			}

			dialog.dismiss();
		}
	}

	private static class NoLoginRootClick implements View.OnClickListener {
		final NoLoginAlertDlg outer;
		final Dialog dialog;

		NoLoginRootClick(NoLoginAlertDlg outer, Dialog dialog) {
			this.outer = outer;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View arg0) {
			dialog.dismiss();
		}
	}

	/**
	 * Uses outer.dialog as it is when tapped. Because every show method dismisses the previous
	 * dialog before replacing the field, that is normally the dialog holding this button.
	 */
	private static class CloudPhotoAddClick implements View.OnClickListener {
		final NoLoginAlertDlg outer;
		final NoLoginAlertDlg.DlgClickListener listener;

		CloudPhotoAddClick(NoLoginAlertDlg outer, NoLoginAlertDlg.DlgClickListener listener) {
			this.outer = outer;
			this.listener = listener;
		}

		@Override
		public void onClick(View arg0) {
			if (listener != null) {
				listener.onPositiveClick(outer.dialog, arg0);
			}
			outer.dialog.dismiss();
		}
	}

	/**
	 * Does nothing on purpose; it only consumes taps on the content area.
	 */
	private static class CloudPhotoContentClick implements View.OnClickListener {
		final NoLoginAlertDlg outer;

		CloudPhotoContentClick(NoLoginAlertDlg outer) {
			this.outer = outer;
		}

		@Override
		public void onClick(View v) {
		}
	}

	private static class CloudPhotoRootClick implements View.OnClickListener {
		final NoLoginAlertDlg outer;

		CloudPhotoRootClick(NoLoginAlertDlg outer) {
			this.outer = outer;
		}

		@Override
		public void onClick(View arg0) {
			outer.dialog.dismiss();
		}
	}

	/**
	 * Does nothing on purpose; it keeps taps on the invite content from reaching InviteRootClick.
	 */
	private static class InviteContentClick implements View.OnClickListener {
		final NoLoginAlertDlg outer;

		InviteContentClick(NoLoginAlertDlg outer) {
			this.outer = outer;
		}

		@Override
		public void onClick(View arg0) {
		}
	}

	private static class InviteOkClick implements View.OnClickListener {
		final NoLoginAlertDlg outer;
		final NoLoginAlertDlg.DlgClickListener listener;

		InviteOkClick(NoLoginAlertDlg outer, NoLoginAlertDlg.DlgClickListener listener) {
			this.outer = outer;
			this.listener = listener;
		}

		@Override
		public void onClick(View arg0) {
			if (listener != null) {
				listener.onPositiveClick(outer.dialog, arg0);
			}
			outer.dialog.dismiss();
		}
	}

	private static class InviteRootClick implements View.OnClickListener {
		final NoLoginAlertDlg outer;

		InviteRootClick(NoLoginAlertDlg outer) {
			this.outer = outer;
		}

		@Override
		public void onClick(View arg0) {
			outer.dialog.dismiss();
		}
	}

	private static class ContinueUploadClick implements View.OnClickListener {
		final NoLoginAlertDlg outer;
		final NoLoginAlertDlg.DlgClickListener listener;

		ContinueUploadClick(NoLoginAlertDlg outer, NoLoginAlertDlg.DlgClickListener listener) {
			this.outer = outer;
			this.listener = listener;
		}

		/**
		 * The analytics event is recorded only when a listener is present. The dismiss below runs
		 * in both cases.
		 */
		@Override
		public void onClick(View arg0) {
			if (listener != null) {
				TongJi.onEvent("sctc-jxsc");// 统计继续上传
				listener.onPositiveClick(outer.dialog, arg0);
			}

			outer.dialog.dismiss();
		}
	}

	private static class WaitForWifiClick implements View.OnClickListener {
		final NoLoginAlertDlg outer;
		final NoLoginAlertDlg.DlgClickListener listener;

		WaitForWifiClick(NoLoginAlertDlg outer, NoLoginAlertDlg.DlgClickListener listener) {
			this.outer = outer;
			this.listener = listener;
		}

		/**
		 * Mirrors ContinueUploadClick but records its own event and reports a negative click.
		 */
		@Override
		public void onClick(View arg0) {
			if (listener != null) {
				TongJi.onEvent("sctc-wifi");// 统计等待WIFI
				listener.onNegativeClick(outer.dialog, arg0);
			}

			outer.dialog.dismiss();
		}
	}

	/**
	 * A tap on the warning layout outside the buttons dismisses without notifying the listener.
	 */
	private static class NetUploadRootClick implements View.OnClickListener {
		final NoLoginAlertDlg outer;

		NetUploadRootClick(NoLoginAlertDlg outer) {
			this.outer = outer;
		}

		@Override
		public void onClick(View arg0) {
			outer.dialog.dismiss();
		}
	}
}
