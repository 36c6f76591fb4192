/*
 * Shows one open-screen ad full screen with a skip label that counts down each second, and closes
 * on timeout, on skip or on a tap of the ad. start() parks the request config in a static field
 * and passes the serializable model and the cached flag in the intent. onCreate takes the config
 * back and clears the field, loads the first image, reports a show and tells the listener.
 * Timeout, skip and ad tap all go through close(), whose closed flag makes the close callback and
 * finish happen only once.
 */
package com.quavolix.crsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.quavolix.crsdk.listener.OnOpenScreenListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.oblatia.framework.biz.ui.VelmefenActivity;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * 开屏广告页：全屏显示广告图片，停留 stay_seconds 秒（未给出时3秒）后关闭，可跳过；显示时上报展示，点击时上报点击。
 * 开屏的各个阶段告诉请求配置中的开屏监听。
 */
public class CRActivity extends VelmefenActivity {
    public static final String EXTRA_MODEL = "cr_open_screen_model";
    public static final String EXTRA_CACHED = "cr_open_screen_cached";
    /**
     * Used when the model's stay_seconds is zero or negative.
     */
    private static final int DEFAULT_STAY_SECONDS = 3;

    /**
     * The request config is not serializable, so start() hands it over here; one open screen
     * shows at a time.
     */
    private static CRRequestConfig pendingConfig;

    private CRModel model;
    private CRRequestConfig config;
    private boolean cached;
    private boolean closed;
    private int remainSeconds;
    private TextView skipView;
    private final Handler handler = new Handler();

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // With a stay of 3, the ticks leave 2, then 1, then 0. The page closes about three
            // seconds after onCreate, while the label has shown 3, 2 and 1.
            remainSeconds--;
            if (remainSeconds <= 0) {
                close();
            } else {
                skipView.setText(getString(R.string.open_screen_skip, remainSeconds));
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * @param cached 广告来自上次请求缓存的
     */
    public static void start(Context context, boolean cached, CRModel model, CRRequestConfig config) {
        // Held until the next onCreate takes it, so starts must not overlap: a second start before
        // then replaces the held config.
        pendingConfig = config;
        Intent intent = new Intent(context, CRActivity.class);
        // Needed so that a context which is not an activity can start this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_MODEL, model);
        intent.putExtra(EXTRA_CACHED, cached);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag are set before super.onCreate and setContentView,
        // because requestWindowFeature fails once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        config = pendingConfig;
        // Cleared so the static field does not keep the config and its listener alive after the
        // hand-over.
        pendingConfig = null;
        try {
            model = (CRModel) getIntent().getSerializableExtra(EXTRA_MODEL);
            cached = getIntent().getBooleanExtra(EXTRA_CACHED, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no image there is nothing to show: the page finishes without reporting and without
        // any listener call.
        if (model == null || model.images == null || model.images.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.cr_activity_open_screen);
        titleBarCommon.setVisibility(View.GONE);
        LoaderImageView imageView = (LoaderImageView) findViewById(R.id.iv_open_screen);
        skipView = (TextView) findViewById(R.id.tv_open_screen_skip);
        // Only the first image of the list is shown.
        FrescoPainterPen pen = FrescoPainterPen.newPen(model.images.get(0)).setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        FrescoPainter.getInstance().load(imageView, pen);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        OnOpenScreenListener listener = getListener();
        if (listener != null) {
            listener.onOpenScreenStart();
        }
        remainSeconds = model.stay_seconds > 0 ? model.stay_seconds : DEFAULT_STAY_SECONDS;
        skipView.setText(getString(R.string.open_screen_skip, remainSeconds));
        handler.postDelayed(countdown, 1000);
        // The listener hears onOpenScreenStart before the countdown starts, and onOpenScreenShow
        // only after the show has been reported.
        CRController.getInstance().reportAction(model, ACTION.SHOW);
        if (listener != null) {
            listener.onOpenScreenShow(model);
        }
    }

    private OnOpenScreenListener getListener() {
        return config != null ? config.getOpenScreenListener() : null;
    }

    private void onAdClick() {
        // Taps after close are ignored, so a click is reported at most once.
        if (closed) {
            return;
        }
        CRController.getInstance().reportAction(model, ACTION.CLICK);
        OnOpenScreenListener listener = getListener();
        if (listener != null) {
            listener.onOpenScreenClick(model);
        }
        close();
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        // Stops the pending tick so the label is no longer updated once the page is closing.
        handler.removeCallbacks(countdown);
        OnOpenScreenListener listener = getListener();
        if (listener != null) {
            listener.onOpenScreenClose(model);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // 开屏期间不响应返回
    }

    @Override
    protected void onDestroy() {
        // Also removes the tick when the page is destroyed by some route other than close().
        handler.removeCallbacks(countdown);
        super.onDestroy();
    }
}
