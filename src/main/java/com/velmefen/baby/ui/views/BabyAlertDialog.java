/*
 * Builds and shows the app's alert dialogs: delete photo, login prompt, cloud album creation,
 * mobile-data upload warning and an invitation welcome. Each one inflates its own layout into a
 * Dialog with the publish_popup_dialog style. Button taps are passed to a DlgClickListener with
 * the dialog and the tapped view, and the dialog is dismissed after the callback returns. Three
 * methods store their dialog in the shared field and first dismiss whatever showing dialog it
 * still holds, so at most one of those three is on screen through it. The delete and login dialogs
 * live only in locals and are not tracked.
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

/**
 * 提示dialog
 */
public class BabyAlertDialog {
    /**
     * Body text of the upload warning dialog, set in code rather than taken from the layout.
     */
    private static final String NET_UPLOAD_WARNING = "您在当前网络下，上传照片\n将消耗您的流量；";
    /**
     * Holds the last dialog built by showCreateCloudPhotoDialog, showNetUploadDialog or
     * showRespondInviteDialog; each of those calls overwrites it.
     */
    Dialog dialog;
    private static BabyAlertDialog instance;
    public static BabyAlertDialog getInstance() {
        if (instance == null) {
            instance = new BabyAlertDialog();
        }
        return instance;
    }

    /**
     * onConfirm receives the positive button tap and onCancel the negative one, each with the
     * dialog being shown and the tapped view; one tap triggers at most one of them.
     */
    public interface DlgClickListener {
        void onConfirm(Dialog dialog, View v);

        void onCancel(Dialog dialog, View v);
    }

    /**
     * 显示删除照片弹框
     */
    public void showDeletePhotoDialog(Context context, DlgClickListener listener) {
        // A local dialog, so it is neither stored in the field nor closed when a tracked dialog is
        // replaced.
        final Dialog dialog = new Dialog(context, R.style.publish_popup_dialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.dialog_detail_dele_photo, null);
        TextView dele_tv = (TextView) root.findViewById(R.id.dele_tv);
        TextView cancel_tv = (TextView) root.findViewById(R.id.cancel_tv);
        // The listener runs first and the dialog is dismissed afterwards, whether or not a
        // listener was given.
        dele_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(dialog, v);
                }
                dialog.dismiss();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(dialog, v);
                }
                dialog.dismiss();
            }
        });
        // A tap on the root view closes the dialog without calling either listener method.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Anchored to the bottom of the screen with its own animation style, unlike the centered
        // dialogs below.
        dialogWindow.getAttributes().windowAnimations = R.style.DialogBottomAnimation_NEW;
        dialog.show();
    }

    /**
     * Same pattern as the delete dialog: a local dialog, confirm on the add button, cancel on the
     * close image, and root taps closing it silently, but centered and with the default
     * touch-outside behaviour.
     */
    public void showNoLoginDialog(Context context, DlgClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.publish_popup_dialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.nologin_alert_dlg, null);
        ImageView cancel_img = (ImageView) root.findViewById(R.id.cancel_img);
        Button add_btn = (Button) root.findViewById(R.id.add_btn);
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(dialog, v);
                }
                dialog.dismiss();
            }
        });
        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(dialog, v);
                }
                dialog.dismiss();
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    public Dialog showCreateCloudPhotoDialog(Context context, long babyId, DlgClickListener listener) {
        // The previously tracked dialog is closed only if it is still on screen; one already
        // dismissed is simply replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.publish_popup_dialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.dialog_create_could_photo, null);
        // Captured so the button handler acts on this call's dialog even after a later call has
        // replaced the field.
        final Dialog shown = dialog;
        TextView num_info_tv = (TextView) root.findViewById(R.id.num_info_tv);
        // Shows the baby id as a plain number, for example 1024 becomes "1024".
        num_info_tv.setText(String.valueOf(babyId));
        RelativeLayout rl_content = (RelativeLayout) root.findViewById(R.id.rl_content);
        Button add_btn = (Button) root.findViewById(R.id.add_btn);
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(shown, v);
                }
                // This dismisses the dialog created by this call, not whatever the field holds now.
                shown.dismiss();
            }
        });
        // An empty listener makes the content area clickable, so taps inside it are consumed there
        // instead of reaching the root's dismiss listener.
        rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        // Unlike the delete dialog, touching outside the window cancels this one, and no listener
        // method is called then.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        // Returned so the caller can hold or dismiss this dialog itself.
        return dialog;
    }

    public Dialog showNetUploadDialog(Context context, final DlgClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.publish_popup_dialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.net_up_alert_dlg, null);
        final Dialog shown = dialog;
        TextView tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) root.findViewById(R.id.tvContent);
        tvTitle.setText("温馨提示");
        tvContent.setText(NET_UPLOAD_WARNING);
        Button btnCancle = (Button) root.findViewById(R.id.btnCancle);
        Button btnOK = (Button) root.findViewById(R.id.btnOK);
        // Title and both button labels are set in code, replacing whatever text the layout holds.
        btnCancle.setText("待WIFI网络自动上传");
        btnOK.setText("继续上传");
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The analytics event is sent only when a listener is present and before the
                    // callback; the dialog is dismissed in either case.
                    TongJi.onEvent("sctc-jxsc");
                    listener.onConfirm(shown, v);
                }
                shown.dismiss();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    TongJi.onEvent("sctc-wifi");
                    listener.onCancel(shown, v);
                }
                shown.dismiss();
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
        return dialog;
    }

    /**
     * 显示响应邀请弹框
     */
    @SuppressLint("NewApi")
    public void showRespondInviteDialog(Context context, String babyName, String extra, String firstImageUrl, final DlgClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.publish_popup_dialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.dialog_respond_invite, null);
        final Dialog shown = dialog;
        RelativeLayout viewRly = (RelativeLayout) root.findViewById(R.id.view_rly);
        TextView tvName = (TextView) root.findViewById(R.id.person_name_tv);
        TextView personTv1 = (TextView) root.findViewById(R.id.info_tv1);
        TextView personTv2 = (TextView) root.findViewById(R.id.info_tv2);
        TextView personTv3 = (TextView) root.findViewById(R.id.info_tv3);
        tvName.setText("亲爱的" + babyName);
        personTv1.setText("欢迎加入宝宝的云相册");
        personTv2.setText("常来看看宝宝哦");
        personTv3.setText("一起来上传宝宝的照片吧");
        Button add_btn = (Button) root.findViewById(R.id.add_btn);
        // Consumes taps on the content block, so only taps on the surrounding root close the
        // dialog.
        viewRly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(shown, v);
                }
                shown.dismiss();
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LoaderImageView iv_first_image = (LoaderImageView) root.findViewById(R.id.iv_first_image);
        ImageLoadParams ilp = new ImageLoadParams();
        ilp.defaultholder = ilp.failholder = R.color.trans_color;
        // The side is 100 times the device density; a density of 3.0 gives a 300 pixel square.
        ilp.width = ilp.height = (int) (DeviceUtils.getDensity(context) * 100);
        // Replaces the transparent default set just above, while the fail placeholder stays
        // transparent.
        ilp.defaultholder = R.drawable.apk_all_usericon;
        ilp.round = true;
        ilp.scaleType = ImageView.ScaleType.CENTER_CROP;
        // With no image address the literal "fail" is passed instead, so the loader still receives
        // a non-empty string.
        if (!StringUtils.isEmpty(firstImageUrl)) {
            ImageLoader.getInstance().loadImageToViewWithParams(BabyApplication.getContext(), iv_first_image, firstImageUrl, ilp, null);
        } else {
            ImageLoader.getInstance().loadImageToViewWithParams(BabyApplication.getContext(), iv_first_image, "fail", ilp, null);
        }
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

}
