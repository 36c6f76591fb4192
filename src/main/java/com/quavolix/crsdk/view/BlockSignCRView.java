/*
 * Full-screen dialog that shows one ad image from a CRModel and closes on a tap, after a
 * countdown, when it stops, or when the app goes to the background. bindModel sets the countdown,
 * starts the image download, wires the two tap handlers and posts show() to the main-thread
 * handler. show registers with EventBus and schedules the auto-close, and dismiss unregisters and
 * clears every pending callback on that handler. The context must be an Activity, since each close
 * path casts it to check isFinishing.
 */
package com.quavolix.crsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;
import com.oblatia.framework.biz.event.AppBackgroundEvent;
import com.oblatia.sdk.core.DeviceUtils;

import de.greenrobot.event.EventBus;

/**
 * 签到广告弹窗：展示一张广告图，点击或超时后关闭
 */
public class BlockSignCRView extends Dialog {
    private final static String TAG = "BlockSignCRView";
    ImageView imageView;
    Handler handler;
    private View rootView;
    private int countdownSeconds;
    Context context;
    CRRequestConfig requestConfig;
    private ImageView scoreView;

    public BlockSignCRView(Context context, final CRRequestConfig requestConfig) {
        super(context);
        this.context = context;
        this.requestConfig = requestConfig;
        // Tied to the main Looper, so the posted show() and the auto-close run on the UI thread
        // whichever thread builds the dialog.
        handler = new Handler(context.getMainLooper());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.ad_block_sign_dialog);
        // Colour 0 is fully transparent, so only the layout's own views are visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setCancelable(true);

        rootView = findViewById(R.id.rootView);
        scoreView = (ImageView) findViewById(R.id.iv_sign_score);
        imageView = (ImageView) findViewById(R.id.iv_image);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the dialog when it stops while the Activity is still alive and the dialog is
        // showing.
        if (context != null && !((Activity) context).isFinishing() && isShowing()) {
            handler.removeCallbacksAndMessages(null);
            dismiss();
        }
    }

    //检测app进入后台，隐藏浮层
    public void onEventMainThread(AppBackgroundEvent event) {
        // EventBus delivers this on the main thread, and only while the dialog is registered, that
        // is between show() and dismiss().
        if (context != null && !((Activity) context).isFinishing() && isShowing()) {
            handler.removeCallbacksAndMessages(null);
            dismiss();
        }
    }

    private void clearState() {
    }

    public void bindModel(final CRModel model) {
        try {
            countdownSeconds = model.stay_seconds;
            if (countdownSeconds <= 0) {
                // A missing or non-positive stay time falls back to 5 seconds, so stay_seconds 0
                // closes after 5000ms.
                countdownSeconds = 5;
            }
            // Stays invisible until a bitmap arrives; a failed or null load keeps the image
            // hidden, but the dialog still shows.
            imageView.setVisibility(View.INVISIBLE);
            if (model.images != null && model.images.size() > 0) {
                String imgUrl = model.images.get(0);
                FrescoPainter.getInstance().loadImage(imgUrl, new PainterCallBack() {
                    @Override
                    public void onSuccess(String url, final Bitmap bitmap) {
                        if (bitmap != null) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String url, java.lang.Throwable t) {
                    }
                });
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 被点击了，直接关闭，
                        BlockSignCRView.this.dismiss();

                        // The dialog is dismissed before the host is notified and the click is
                        // reported.
                        if (requestConfig.getOnCRClickListener() != null) {
                            requestConfig.getOnCRClickListener().onCRClick(model);
                        }
                        CRModel newModel = new CRModel(model);
                        // The host's onCRClick has already received model, so only the reported
                        // newModel carries the config's forum id as a fallback.
                        if (newModel.getForum_id() <= 0) {
                            newModel.setForum_id(requestConfig.getForumId());
                        }
                        CRController.getInstance().reportAction(newModel, ACTION.CLICK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击关闭
                    if (context != null && !((Activity) context).isFinishing() && isShowing()) {
                        handler.removeCallbacksAndMessages(null);
                        dismiss();
                    }
                }
            });
            if (handler != null) {
                // Posting runs the sizing and show() on the main Looper after bindModel returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();// 获取对话框当前的参数值
                        // Stretches the window to the whole screen, so a tap on rootView outside
                        // the image closes it.
                        lp.width = DeviceUtils.getScreenWidth(context);
                        lp.height = DeviceUtils.getScreenHeight(context);
                        getWindow().setAttributes(lp);
                        show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
        // Registered on each show and unregistered in dismiss.
        EventBus.getDefault().register(this);
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (context != null && !((Activity) context).isFinishing() && isShowing()) {
                            dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, countdownSeconds * 1000);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Removing all callbacks cancels the pending auto-close, so it cannot fire after a
            // manual close.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
