/*
 * Plays one list position's ad video full screen in landscape, starting from the progress saved in
 * that position's VideoPlayStatus. start() leaves the position, model and config in static fields
 * that onCreate reads, so start() must run before the activity is created. Playing, pausing and
 * progress are written back into the same shared status object. finish() posts a
 * BackFullScreenEvent with the progress and an outcome, and the list learns of the result from
 * that event.
 */
package com.quavolix.crsdk.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.TextureView;
import android.view.Window;
import android.view.WindowManager;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.event.BackFullScreenEvent;
import com.oblatia.sdk.core.DeviceUtils;

import de.greenrobot.event.EventBus;

/**
 * 全屏播放列表中某个位置的广告视频，从记录的进度继续；返回时把进度和结果（播完、继续、停止）告诉列表。
 */
public class JCFullScreenActivity extends Activity {
    /**
     * The request config is not serializable, so start() hands it over here; only one full-screen
     * page exists at a time.
     */
    private static CRRequestConfig pendingConfig;
    private static CRModel pendingModel;
    private static int pendingPosition;

    private JCVideoView videoView;
    private CRRequestConfig config;
    private CRModel model;
    private int position;
    private boolean started;

    public static void start(Context context, int position, CRModel model, CRRequestConfig config) {
        // These are set before startActivity, because the Intent carries none of them.
        pendingPosition = position;
        pendingModel = model;
        pendingConfig = config;
        Intent intent = new Intent(context, JCFullScreenActivity.class);
        // The context passed in need not be an Activity, and starting an activity from another
        // kind of context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        config = pendingConfig;
        model = pendingModel;
        position = pendingPosition;
        // With no config, no model or no saved status for the position, the page closes at once;
        // finish() then skips the event because videoView is still null.
        if (config == null || model == null || config.getVideoStatuses() == null || config.getVideoStatuses().get(position) == null) {
            finish();
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.jc_activity_fullscreen);
        videoView = (JCVideoView) findViewById(R.id.v_fullscreen_video);
        // The long side is taken as the width whatever the current orientation, so a 1080x1920
        // screen gives 1920x1080 for landscape.
        int width = Math.max(DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenHeight(this));
        int height = Math.min(DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenHeight(this));
        videoView.setUp(true, width, height, new FullScreenViewListener(), new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
                videoView.onSurfaceTextureAvailable(surface, w, h);
                // A surface can be created again, for example after the page returns from the
                // background, and the flag keeps that from restarting playback.
                if (!started) {
                    started = true;
                    // Playback resumes from the saved progress; the status is marked playing only
                    // if play() reports success.
                    if (videoView.play(getStatus().progress)) {
                        getStatus().changeVideoPlayStatus(true, true, false, false);
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return videoView.onSurfaceTextureDestroyed(surface);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        }, new VideoCRDataListener() {
            @Override
            public int getPosition() {
                return position;
            }

            @Override
            public CRRequestConfig getRequestConfig() {
                return config;
            }

            @Override
            public CRModel getCRModel() {
                return model;
            }
        });
    }

    /**
     * This is valid only after onCreate has passed its null checks, since it dereferences config
     * and the status list.
     */
    private VideoPlayStatus getStatus() {
        return config.getVideoStatuses().get(position);
    }

    @Override
    public void finish() {
        // An early finish from onCreate has no videoView, so it posts no event.
        if (videoView != null && config != null && config.getVideoStatuses() != null && getStatus() != null) {
            VideoPlayStatus status = getStatus();
            int action;
            // Completed takes precedence over playing, and a video that is neither gets the stop
            // action.
            if (status.isCompleted) {
                action = BackFullScreenEvent.ACTION_COMPLETE;
            } else if (status.isPlaying) {
                action = BackFullScreenEvent.ACTION_CONTINUE;
            } else {
                action = BackFullScreenEvent.ACTION_STOP;
            }
            // With isPlaying false, later progress callbacks no longer overwrite the progress that
            // the event is about to carry.
            status.setIsPlaying(false);
            videoView.resetPlayer(false, false, true);
            videoView.releaseView();
            EventBus.getDefault().post(new BackFullScreenEvent(position, config, status.progress, action));
            // Clearing videoView makes a second finish() call skip the event.
            videoView = null;
        }
        // The statics are cleared so a later page can't reuse this model or config.
        pendingConfig = null;
        pendingModel = null;
        super.finish();
    }

    /**
     * 全屏时界面的操作
     */
    private class FullScreenViewListener implements ViewListener {
        @Override
        public void onClickPlay() {
            // Play resumes from the saved progress, and the status changes only when the player
            // accepts the click.
            if (videoView.onPlayClick(getStatus().progress)) {
                getStatus().changeVideoPlayStatus(true, true, false, false);
            }
        }

        @Override
        public void onClickPause() {
            if (getStatus().isPlaying) {
                // The flags become not playing, played and paused, and then the player is reset.
                getStatus().changeVideoPlayStatus(false, true, true, false);
                videoView.resetPlayer(false, false, false);
            }
        }

        @Override
        public void onClickStop() {
            getStatus().setIsPlaying(false);
        }

        @Override
        public void onClickReplay() {
            // Replay always starts from 0.
            if (videoView.onPlayClick(0)) {
                getStatus().changeVideoPlayStatus(true, true, false, false);
            }
        }

        @Override
        public void onClickFullScreen() {
        }

        @Override
        public void onClickAd() {
            // Click reports are skipped for extra ad models, but the page's click listener is
            // still called.
            if (!model.isExtraADModel) {
                CRController.getInstance().reportAction(model, ACTION.CLICK);
            }
            if (config.getOnCRClickListener() != null) {
                config.getOnCRClickListener().onCRClick(model);
            }
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoError() {
        }

        @Override
        public void onVideoPrepared() {
        }

        @Override
        public void onProgressUpdate(int progress) {
            // Progress is saved only while the status says playing, so values that arrive after a
            // pause or stop are dropped.
            if (getStatus().isPlaying) {
                getStatus().progress = progress;
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }
    }
}
