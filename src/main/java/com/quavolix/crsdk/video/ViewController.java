/*
 * Builds and drives a video player's controls inside a JCVideoPlayer layout: it looks up the
 * views, adds a TextureView in code, and sends clicks to a ViewListener according to the current
 * status. setStatus is the single place that shows and hides the controls for each ViewStatus.
 * Progress comes in as milliseconds, is drawn against the shared player's duration, and is passed
 * on to the listener. setVideoSize fits the texture to the video's aspect ratio inside the given
 * size or the player's own size.
 */
package com.quavolix.crsdk.video;

import android.content.Context;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * 播放器的界面：画面、封面、开始/暂停按钮、加载圈、进度条、时间、全屏按钮、播放完毕页和出错提示。
 * 界面的点击转给 ViewListener，状态由 setStatus 切换。
 */
public class ViewController implements View.OnClickListener {

    /**
     * 从全屏返回列表时的回调
     */
    public interface FullScreenListener {
        void onBackFromFullScreen();
    }

    private Context context;
    private JCVideoPlayer player;
    private TextureView textureView;
    private FrameLayout surfaceContainer;
    private LoaderImageView coverView;
    private ImageView startButton;
    private ProgressBar loadingView;
    private ProgressBar progressBar;
    private TextView timeView;
    private ImageView fullScreenButton;
    private View finishLayout;
    private TextView finishTitleView;
    private TextView replayView;
    private TextView errorView;

    private ViewListener viewListener;
    private FullScreenListener fullScreenListener;
    /**
     * The status is kept as the enum's int value, and it decides what a click on the start button
     * does.
     */
    private int status = ViewStatus.NORAML.value();
    private boolean fullScreen;
    private int width;
    private int height;

    public ViewController(Context context, JCVideoPlayer player) {
        this.context = context;
        this.player = player;
        surfaceContainer = (FrameLayout) player.findViewById(R.id.surface_container);
        coverView = (LoaderImageView) player.findViewById(R.id.iv_cover);
        startButton = (ImageView) player.findViewById(R.id.iv_start);
        loadingView = (ProgressBar) player.findViewById(R.id.pb_loading);
        progressBar = (ProgressBar) player.findViewById(R.id.pb_progress);
        timeView = (TextView) player.findViewById(R.id.tv_time);
        fullScreenButton = (ImageView) player.findViewById(R.id.iv_fullscreen);
        finishLayout = player.findViewById(R.id.ll_finish);
        finishTitleView = (TextView) player.findViewById(R.id.tv_finish_title);
        replayView = (TextView) player.findViewById(R.id.tv_replay);
        errorView = (TextView) player.findViewById(R.id.tv_video_error);

        // The TextureView is created here and centered in the surface container, which lets
        // setVideoSize shrink it to the video's aspect ratio.
        textureView = new TextureView(context);
        surfaceContainer.addView(textureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        startButton.setOnClickListener(this);
        surfaceContainer.setOnClickListener(this);
        coverView.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        finishTitleView.setOnClickListener(this);
        replayView.setOnClickListener(this);
        errorView.setOnClickListener(this);
        setStatus(ViewStatus.NORAML);
    }

    @Override
    public void onClick(View v) {
        // Before a listener is set, or after release(), clicks do nothing.
        if (viewListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_start) {
            // Start button: while playing it pauses, once complete it replays, while preparing it
            // does nothing, and in any other status it plays.
            if (status == ViewStatus.PLAYING.value()) {
                viewListener.onClickPause();
            } else if (status == ViewStatus.COMPLETE.value()) {
                viewListener.onClickReplay();
            } else if (status != ViewStatus.PREPARE.value()) {
                viewListener.onClickPlay();
            }
        } else if (id == R.id.tv_replay) {
            viewListener.onClickReplay();
        } else if (id == R.id.tv_video_error) {
            // Tapping the error or no-network message tries to play again.
            viewListener.onClickPlay();
        } else if (id == R.id.iv_fullscreen) {
            // The button is also hidden in full screen, and this check ignores it there.
            if (!fullScreen) {
                viewListener.onClickFullScreen();
            }
        } else {
            // 画面、封面和播放完毕页的标题都进入广告
            viewListener.onClickAd();
        }
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public LoaderImageView getCoverView() {
        return coverView;
    }

    public TextView getFinishTitleView() {
        return finishTitleView;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        fullScreenButton.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ViewListener getViewListener() {
        return viewListener;
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public FullScreenListener getFullScreenListener() {
        return fullScreenListener;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    /**
     * getStatus and getViewStatus return the same value.
     */
    public int getStatus() {
        return status;
    }

    public int getViewStatus() {
        return status;
    }

    /**
     * 切换界面状态
     */
    public void setStatus(ViewStatus viewStatus) {
        status = viewStatus.value();
        // This is read before any visibility changes; a cover that is GONE counts as absent, but
        // COMPLETE always counts it as present.
        boolean hasCover = coverView.getVisibility() != View.GONE || viewStatus == ViewStatus.COMPLETE;
        loadingView.setVisibility(viewStatus == ViewStatus.PREPARE ? View.VISIBLE : View.GONE);
        finishLayout.setVisibility(viewStatus == ViewStatus.COMPLETE ? View.VISIBLE : View.GONE);
        errorView.setVisibility(viewStatus == ViewStatus.ERROR || viewStatus == ViewStatus.NO_NET ? View.VISIBLE : View.GONE);
        if (viewStatus == ViewStatus.ERROR) {
            errorView.setText(R.string.jc_video_error);
        } else if (viewStatus == ViewStatus.NO_NET) {
            errorView.setText(R.string.jc_video_no_net);
        }
        switch (viewStatus) {
            case PLAYING:
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(R.drawable.jc_click_pause_selector);
                progressBar.setVisibility(View.VISIBLE);
                // The cover is made INVISIBLE rather than GONE, so the later states can still tell
                // that there is a cover and show it again.
                if (coverView.getVisibility() == View.VISIBLE) {
                    coverView.setVisibility(View.INVISIBLE);
                }
                break;
            case PREPARE:
                startButton.setVisibility(View.GONE);
                break;
            case COMPLETE:
                startButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // A cover that is GONE stays GONE at completion; only a hidden one comes back.
                if (hasCover && coverView.getVisibility() == View.INVISIBLE) {
                    coverView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // Any other status shows the cover; of these, only NORAML shows the play button.
                startButton.setVisibility(viewStatus == ViewStatus.NORAML ? View.VISIBLE : View.GONE);
                startButton.setImageResource(R.drawable.jc_click_play_selector);
                progressBar.setVisibility(View.GONE);
                if (coverView.getVisibility() == View.INVISIBLE) {
                    coverView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 播放进度（毫秒）：更新进度条和时间，并告诉数据层
     */
    public void setProgress(int progress) {
        try {
            // The duration comes from the shared MediaPlayer, and the progress bar is left
            // unchanged until that duration is positive.
            int duration = JCMediaManager.getInstance().getMediaPlayer().getDuration();
            if (duration > 0) {
                // The long multiplication keeps progress * 100 from overflowing; 30000 of 120000
                // ms gives 25, and the time shows the 01:30 that remain.
                progressBar.setProgress((int) (progress * 100L / duration));
                timeView.setText(JCUtils.stringForTime(duration - progress));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener gets the progress even when the duration is unknown.
        if (viewListener != null) {
            viewListener.onProgressUpdate(progress);
        }
    }

    public void stopProgress() {
        // This stops the shared manager's progress ticks; the player itself keeps its state.
        JCMediaManager.getInstance().setPlaying(false);
    }

    public void resetProgress() {
        progressBar.setProgress(0);
        timeView.setText("");
    }

    /**
     * 按视频的宽高比在播放器内居中显示画面
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        // A size set by setWidth and setHeight takes precedence over the player's measured size,
        // which may still be 0 before layout.
        int w = width > 0 ? width : player.getWidth();
        int h = height > 0 ? height : player.getHeight();
        if (w <= 0 || h <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        // Aspect ratios are compared by cross-multiplying: a 1920x1080 video in 1000x500 gives
        // 960000 < 1080000, so the texture is 500 high and 500 * 1920 / 1080 = 888 wide.
        if (videoWidth * h > w * videoHeight) {
            params.width = w;
            params.height = w * videoHeight / videoWidth;
        } else {
            params.height = h;
            params.width = h * videoWidth / videoHeight;
        }
        textureView.setLayoutParams(params);
    }

    public void release() {
        viewListener = null;
        fullScreenListener = null;
        // Detaching the listeners stops clicks and surface callbacks from reaching the old owner.
        textureView.setSurfaceTextureListener(null);
    }
}
