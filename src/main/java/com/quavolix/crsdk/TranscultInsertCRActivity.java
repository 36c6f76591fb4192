/*
 * Shows one CRModel, passed in the launch intent, either as a text alert (trigger_type 1) or as a
 * full-screen image dialog, and passes the user's choice to a static listener. start() stores the
 * listener before launching, onCreate reads the model back from the intent, and each button or
 * cancel path calls the listener and then finish(). Both dialog kinds report a SHOW action to
 * CRController. The listener lives in one static field, so it is shared by every instance of this
 * page.
 */
package com.quavolix.crsdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.event.AppBackgroundEvent;
import com.oblatia.framework.biz.ui.VelmefenActivity;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 承载插屏广告对话框的页面，对话框关闭或应用切到后台时结束
 *
 */
public class TranscultInsertCRActivity extends VelmefenActivity {
    /**
     * Key under which start() puts the model and initData() reads it back as a serializable extra.
     */
    public static final String INSERT_DATA_EXTRA = "TranscultInsertData";

    /**
     * Only one of the two dialogs is created per instance, chosen by trigger_type; onRestart and
     * the background handler dismiss whichever one is non-null.
     */
    public Dialog dialog;
    public XiuAlertDialog alertDialog;

    public CRModel model;
    /**
     * Static so that it carries over from start() into the new instance; a later start() replaces
     * it, and onDestroy of any instance sets it back to null.
     */
    public static OnInsertCRListener listener;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this run from a context that is not an activity; the listener is
     * stored before startActivity so it is already set when onCreate runs.
     */
    public static void start(Context context, CRModel model,OnInsertCRListener listener) {
        Intent intent = new Intent();
        intent.setClass(context, TranscultInsertCRActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INSERT_DATA_EXTRA, model);
        TranscultInsertCRActivity.listener = listener;
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content is set, so it comes before super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Swaps the open transition for the empty animation so the dialog appears without a page
        // slide; the version check skips the call on the oldest API levels.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.DONUT) {
            overridePendingTransition(R.anim.activity_animation_none,R.anim.activity_animation_none);
        }
        hideTitleBar();
        initData();
    }

    @Override
    public void finish() {
        // The transition override must follow super.finish() to apply to this closing.
        super.finish();
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.DONUT) {
            overridePendingTransition(R.anim.activity_animation_none,R.anim.activity_animation_none);
        }
    }

    private void hideTitleBar() {
        // titleBarCommon comes from the base activity; hiding it keeps a title bar from showing
        // behind the dialog.
        titleBarCommon.setVisibility(View.GONE);
    }

    /**
     * A missing model, or any exception while reading the extra, ends the page at once instead of
     * leaving it open with no dialog.
     */
    private void initData() {
        try {
            model = (CRModel) getIntent().getSerializableExtra(INSERT_DATA_EXTRA);
            if (model == null) {
                finish();
            } else {
                showInsertAd(model);
            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public void showInsertAd(final CRModel model) {
        // Only trigger_type 1 selects the text alert; every other value, 0 included, shows the
        // image dialog.
        if (model.trigger_type == 1) {
            showAlertDialog(model);
        } else {
            showImageDialog(model);
        }
    }

    private void showImageDialog(final CRModel model) {
        try {
            View dialogView = View.inflate(this, R.layout.main_insert_ad_dialog, null);
            ImageView ivColse = (ImageView) dialogView.findViewById(R.id.ivColse);
            LoaderImageView ivAD = (LoaderImageView) dialogView.findViewById(R.id.ivAD);

            String url = null;
            // Only the first image is used; with no images, url stays null and the pen is built
            // from null.
            if (model.getImages() != null && model.getImages().size() != 0) {
                url = model.getImages().get(0);
            }

            FrescoPainterPen frescoPainterPen = FrescoPainterPen.fromUrl(url).setOverlayScaleType(ScalingUtils.ScaleType.FIT_XY);

            if (!StringUtil.isEmpty(url)) {
                ImageSize imageSize = UrlUtil.getImageSize(url);
                // When a size is known for the URL, the image is 300dp wide and its height follows
                // the aspect ratio, e.g. 300dp = 900px on a 3x screen, so a 600x900 image gets
                // 900*900/600 = 1350px.
                if (imageSize != null) {
                    //按image原来的宽高比设置imageview 大小
                    int resizeWidth = DeviceUtils.dpToPx(getApplicationContext(), 300.0F);
                    frescoPainterPen.setResizeWidth(resizeWidth)
                            .setResizeHeight((resizeWidth * imageSize.getHeight()) / imageSize.getWidth());
                }
            }
            FrescoPainter.getInstance().paint(ivAD, frescoPainterPen);

            dialog = new Dialog(this, R.style.Dialog_Fullscreen);
            dialog.setContentView(dialogView);
            // Cancelable lets Back cancel the dialog, which runs the cancel listener below;
            // touches outside the dialog are ignored.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // Tapping the image confirms; dismiss() also fires the dismiss listener, so finish()
            // is reached from both places.
            ivAD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm(model);
                    }
                    dialog.dismiss();
                    finish();
                }
            });
            ivColse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClose(model);
                    }
                    dialog.dismiss();
                    finish();
                }
            });
            // Covers dismissals from other paths, such as onRestart or the background handler, so
            // the page ends along with its dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            // A Back cancel is reported as onClose, the same as the close button.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (listener != null) {
                        listener.onClose(model);
                    }
                    finish();
                }
            });
            // SHOW is sent only after the dialog is shown and wired; an exception before this
            // point skips the report.
            CRController.getInstance().reportAction(model, ACTION.SHOW);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAlertDialog(final CRModel model) {
        try {
            // Unlike the image path, SHOW is reported before the dialog is built, so it is sent
            // even if building the dialog fails.
            CRController.getInstance().reportAction(model, ACTION.SHOW);
            alertDialog = new XiuAlertDialog(this, model.title, model.content);
            // The labels fall back to the built-in OK and Cancel text when btn_name or cancel_btn
            // is empty.
            String btnName = "确定";
            if (!com.oblatia.sdk.core.StringUtils.isEmpty(model.btn_name)) {
                btnName = model.btn_name;
            }
            alertDialog.setOkText(btnName);
            String canCelBtnName = "取消";
            if (!com.oblatia.sdk.core.StringUtils.isEmpty(model.cancel_btn)) {
                canCelBtnName = model.cancel_btn;
            }
            alertDialog.setCancelText(canCelBtnName);
            // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus.
            alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(false);
            // OK maps to onConfirm and Cancel to onCancel; this path has no onClose call, and a
            // Back cancel reaches only the dismiss listener, so the listener gets no call for it.
            alertDialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onOk() {
                    if (listener != null) {
                        listener.onConfirm(model);
                    }
                    alertDialog.dismiss();
                    finish();
                }

                @Override
                public void onCancle() {
                    if (listener != null) {
                        listener.onCancel(model);
                    }
                    alertDialog.dismiss();
                    finish();
                }
            });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the caller's listener is not kept after the page is gone.
        listener = null;
    }


    /**
     * On coming back to this page after it was stopped, the ad is not shown again: any open dialog
     * is dismissed and the page ends.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event-bus style main-thread handler for AppBackgroundEvent; it runs the same teardown as
     * onRestart.
     */
    public void onEventMainThread(AppBackgroundEvent event) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
