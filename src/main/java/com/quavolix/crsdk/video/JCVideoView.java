/*
 * Drives automatic start and stop of an inline list video from its on-screen position, surface
 * lifetime, fragment visibility and full-screen events, keeping every play flag in the shared
 * per-position status entry. setVisibleBounds stores the window bounds and, for a position of at
 * most 3, posts a delayed check that starts the video once at least half of it lies inside the
 * window. Events broadcast through VideoEventController are acted on only when their position id,
 * backup id and forum id match this view's config, so other lists do not react. Play requests made
 * while no surface exists are parked in pendingPlay or autoPlayDisabled and completed in
 * onTextureAvailable.
 */
package com.quavolix.crsdk.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.event.BackFullScreenEvent;
import com.quavolix.crsdk.video.event.JumpToFullEvent;
import com.quavolix.crsdk.video.event.VideoEventController;
import com.quavolix.crsdk.video.event.VideoPlayCompleteEvent;
import com.oblatia.framework.biz.event.FragmentVisibleEvent;
import com.oblatia.sdk.core.NetWorkStatusUtil;

/**
 * Inline video view. Its play state lives in the entry for getPosition() in
 * getCRRequestConfig().getVideoStatuses(), so most paths call hasPlayStatus() before reading
 * that entry.
 */
public class JCVideoView extends JCVideoPlayer implements VideoEventController.VideoEventListener {
    /**
     * Bounds stored by setVisibleBounds and read by the delayed visibility check: containerX and
     * containerY go to ViewUtil.getViewLocation, windowTop and windowBottom limit the visible
     * band.
     */
    private int containerX;
    private int containerY;
    private int windowTop;
    private int windowBottom;
    /**
     * Created in initView, which must run before setVisibleBounds posts to it.
     */
    private Handler delayCheckHandler;
    //轮询handler MessgeID
    private final int checkMessageId = 2500;
    private class DelayCheckHandler extends Handler {
        public DelayCheckHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case checkMessageId:
                    // The check gives up while the list scrolls, after the entry was marked
                    // scrolled, or before a Surface exists, since playback needs a surface to
                    // render into.
                    if (!hasPlayStatus()) {
                        return;
                    }
                    if (getCRRequestConfig().getVideoStatuses().get(getPosition()).isScrolled || surface == null || scrolling) {
                        return;
                    }
                    int[] location = ViewUtil.getViewLocation(getCRRequestConfig().getContainerView(),JCVideoView.this, getPosition(), containerX,0, containerY);
                    int pointX = location[0];
                    int pointY = location[1];
                    // At least half the view must be inside the window: with windowTop 100,
                    // windowBottom 1000 and height 400, pointY from -100 to 800 passes, so up to
                    // 200 px may hang over either edge; a pointX of 0 is rejected.
                    if (pointX != 0 && pointY >= windowTop - getHeight() / 2 && pointY + getHeight() / 2 <= windowBottom) {
                        setHadShow50Percent(true);
                        autoPlay(true);
                    }
                    break;
            }
        }
    }

    public JCVideoView(Context context) {
        super(context);
    }

    public JCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // Bound to the main looper so posting and every removeMessages call act on the same
        // UI-thread queue.
        delayCheckHandler = new DelayCheckHandler(Looper.getMainLooper());
    }

    @Override
    public int getLayoutId() {
        return R.layout.jc_layout_standard;
    }

    @Override
    public void setUp(boolean hadPraise, int closeByUben, int position, ViewListener viewListener, TextureView.SurfaceTextureListener surfaceTextureListener,VideoCRDataListener dataListener) {
        super.setUp(hadPraise, closeByUben, position, viewListener, surfaceTextureListener,dataListener);
        // Full-screen players leave the entry alone; the inline view installs a new
        // VideoEventController for its position and, if the entry was playing, restarts from its
        // saved progress.
        if (viewController == null || viewController.isFullScreen()) {
            return;
        }
        getCRRequestConfig().getVideoStatuses().get(getPosition()).setEventController(new VideoEventController(this, getPosition()));
        if (getCRRequestConfig().getVideoStatuses().get(getPosition()).isPlaying) {
            if (play(getCRRequestConfig().getVideoStatuses().get(getPosition()).progress)) {
                // The status is rewritten only when play reports success.
                getCRRequestConfig().getVideoStatuses().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
            }
        }
    }


    /**
     * 当前播放器注册Video业务相关的所有事件。
     */
    public void unmuteAfterDelay() {
        if (!hasPlayStatus()) {
            return;
        }
        getCRRequestConfig().getVideoStatuses().get(getPosition()).doRegisterEvents();
    }


    /**
     * 当前播放器注销Video业务相关的所有事件。
     */
    public void updateHardwareLayer() {
        if (!hasPlayStatus()) {
            return;
        }
        getCRRequestConfig().getVideoStatuses().get(getPosition()).doUnRegisterEvents();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewController == null || viewController.isFullScreen()) {
            return;
        }
        // Registers the entry's events on every attach, pairing with the unregister call in
        // onDetachedFromWindow.
        unmuteAfterDelay();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The queued check is dropped before the full-screen return so a detached view never
        // autoplays later.
        if (delayCheckHandler != null) {
            delayCheckHandler.removeMessages(checkMessageId);
        }
        if (viewController == null || viewController.isFullScreen()) {
            return;
        }
        updateHardwareLayer();
        if (dataListener == null) {
            return;
        }
        // A playing, unfinished video is marked stopped and its player reset when the view
        // detaches, unless the detach happens while scrolling.
        if (!scrolling && hasPlayStatus() && !getCRRequestConfig().getVideoStatuses().get(getPosition()).isCompleted && getCRRequestConfig().getVideoStatuses().get(getPosition()).isPlaying) {
            getCRRequestConfig().getVideoStatuses().get(getPosition()).changeVideoPlayStatus(false, true, false, false);
            resetPlayer(false, false, false);
        }
    }

    @Override
    protected void onTextureAvailable(SurfaceTexture st, int width, int height) {
        // Every new texture gets a fresh Surface; the flags below finish play requests that
        // arrived while no surface existed.
        setSurface(new Surface(st));
        if (hasPlayStatus() && dataListener != null && !scrolling) {
            // For pendingPlay, full screen attaches the surface and starts directly, while the
            // inline view goes through play with the stored progress.
            if (pendingPlay) {
                pendingPlay = false;
                if (!getCRRequestConfig().getVideoStatuses().get(getPosition()).isPlaying) {
                    if (viewController.isFullScreen()) {
                        attachSurface();
                        startPlayback();
                        getCRRequestConfig().getVideoStatuses().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
                    } else if (play(getCRRequestConfig().getVideoStatuses().get(getPosition()).progress)) {
                        getCRRequestConfig().getVideoStatuses().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
                    }
                }
            } else if (autoPlayDisabled) {
                // autoPlayDisabled is left true by onBackFullScreen when the surface was gone, so
                // the deferred resume runs here through onPlayClick.
                autoPlayDisabled = false;
                if (!getCRRequestConfig().getVideoStatuses().get(getPosition()).isPlaying) {
                    if (onPlayClick(getCRRequestConfig().getVideoStatuses().get(getPosition()).progress)) {
                        getCRRequestConfig().getVideoStatuses().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
                    }
                }
            }
        }
        // Read by onBackFullScreen and onFragmentVisible to decide whether playing is possible
        // right away.
        surfaceDestroyed = false;
    }

    @Override
    protected void onTextureDestroyed(SurfaceTexture surface) {
        super.onTextureDestroyed(surface);
        // Keeps a pending check from firing after the texture is gone.
        if (delayCheckHandler != null) {
            delayCheckHandler.removeMessages(checkMessageId);
        }
    }


    @Override
    public void onJumpToFull(JumpToFullEvent event) {
        if (dataListener == null) {
            return;
        }
        if (fullScreen) {
            return;
        }
        if (scrolling) {
            return;
        }
        // Events from other lists are ignored: position id, backup id and forum id must all match.
        if (!hasPlayStatus() || getCRRequestConfig().getPositionIdValue() != event.getCRRequestConfig().getPositionIdValue()
                || getCRRequestConfig().getPositionIdBackup() != event.getCRRequestConfig().getPositionIdBackup()
                || getCRRequestConfig().getForumId() != event.getCRRequestConfig().getForumId()) {
            return;
        }
        // Another position is going full screen while this one plays; isJumpFull lets an
        // ACTION_COMPLETE return resume this one in onBackFullScreen.
        if (event.getPosition() != getPosition() && getCRRequestConfig().getVideoStatuses().get(getPosition()).isPlaying) {
            getCRRequestConfig().getVideoStatuses().get(getPosition()).isJumpFull = true;
        } else {
            getCRRequestConfig().getVideoStatuses().get(getPosition()).isJumpFull = false;
        }
    }

    @Override
    public void onVideoPlayComplete(VideoPlayCompleteEvent event) {
        if (dataListener == null) {
            return;
        }
        if (fullScreen) {
            return;
        }
        if (scrolling) {
            return;
        }
        if (!hasPlayStatus() || getCRRequestConfig().getPositionIdValue() != event.getCRRequestConfig().getPositionIdValue()
                || getCRRequestConfig().getPositionIdBackup() != event.getCRRequestConfig().getPositionIdBackup()
                || getCRRequestConfig().getForumId() != event.getCRRequestConfig().getForumId()) {
            return;
        }
        // Only later positions react: if position 2 completes, positions 3 and up call autoPlay,
        // which still applies its visibility and network checks, while 0 to 2 return.
        if (event.getPosition() >= getPosition()) {
            return;
        }
        autoPlay(true);
    }

    @Override
    public void onBackFullScreen(BackFullScreenEvent event) {
        if (dataListener == null) {
            return;
        }
        if (fullScreen) {
            return;
        }
        if (!hasPlayStatus() || getCRRequestConfig().getPositionIdValue() != event.getCRRequestConfig().getPositionIdValue()
                || getCRRequestConfig().getPositionIdBackup() != event.getCRRequestConfig().getPositionIdBackup()
                || getCRRequestConfig().getForumId() != event.getCRRequestConfig().getForumId()) {
            return;
        }
        // Makes the next onFragmentVisible return once without acting, since that method clears
        // the flag.
        loopPlayback = true;
        if (getPosition() == event.getPosition()) {
            // The returning view adopts the progress reached in full screen.
            getCRRequestConfig().getVideoStatuses().get(getPosition()).progress = event.getProgress();
            if (event.getAction() == BackFullScreenEvent.ACTION_COMPLETE) {
                if (viewController.getFullScreenListener() != null) {
                    viewController.getFullScreenListener().onBackFromFullScreen();
                }
                resetPlayer(true, false, false);
            } else if (event.getAction() == BackFullScreenEvent.ACTION_CONTINUE) {
                // Set first and cleared only while the surface is alive; otherwise it stays true
                // and onTextureAvailable resumes playback when the texture returns.
                autoPlayDisabled = true;
                if (!surfaceDestroyed) {
                    autoPlayDisabled = false;
                    if (!getCRRequestConfig().getVideoStatuses().get(getPosition()).isPlaying) {
                        if (onPlayClick(getCRRequestConfig().getVideoStatuses().get(getPosition()).progress)) {
                            getCRRequestConfig().getVideoStatuses().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
                        }
                    }
                }
            } else {
                // Any other action only rewrites the status, without playing.
                getCRRequestConfig().getVideoStatuses().get(getPosition()).changeVideoPlayStatus(false, true, true, false);
            }
        } else {
            // A view that was playing when another went full screen resumes once that full-screen
            // video completes.
            if (event.getAction() == BackFullScreenEvent.ACTION_COMPLETE && getCRRequestConfig().getVideoStatuses().get(getPosition()).isJumpFull) {
                getCRRequestConfig().getVideoStatuses().get(getPosition()).isJumpFull = false;
                autoPlayDisabled = true;
                if (!surfaceDestroyed) {
                    autoPlayDisabled = false;
                    if (!getCRRequestConfig().getVideoStatuses().get(getPosition()).isPlaying) {
                        if (onPlayClick(getCRRequestConfig().getVideoStatuses().get(getPosition()).progress)) {
                            getCRRequestConfig().getVideoStatuses().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFragmentVisible(FragmentVisibleEvent event) {
        if (fullScreen) {
            return;
        }
        // Consumes the one-shot flag set by onBackFullScreen.
        if (loopPlayback) {
            loopPlayback = false;
            return;
        }
        if (dataListener == null || !hasPlayStatus()) {
            return;
        }
        try {
            // Only the two home position ids react: the visible fragment's name must contain the
            // matching marker or playback stops; other ids do nothing.
            if (getCRRequestConfig().getPositionIdValue() == CR_ID.COMUNITY_HOME.value()) {
                if (!event.getFragmentName().contains("CommunityMain")) {
                    stopPlayback(false);
                } else {
                    // A destroyed surface cannot play, so the video is stopped instead.
                    if (!surfaceDestroyed) {
                        autoPlay(true);
                    } else {
                        stopPlayback(false);
                    }
                }
            } else if (getCRRequestConfig().getPositionIdValue() == CR_ID.HOME.value()) {
                if (!event.getFragmentName().contains("HomeFragment")) {
                    stopPlayback(false);
                } else {
                    if (!surfaceDestroyed) {
                        autoPlay(true);
                    } else {
                        stopPlayback(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }







    public void autoPlay(boolean auto) {
        if (dataListener == null) {
            return;
        }
        if (viewController.getViewStatus() == ViewStatus.ERROR.value()) {
            return;
        }
        if (!hasPlayStatus() || getCRRequestConfig().getVideoStatuses().get(getPosition()).isCompleted || getCRRequestConfig().getVideoStatuses().get(getPosition()).isPaused) {
            return;
        }

        // A video that is scrolling or not yet half shown is stopped rather than started.
        if (scrolling || !hadShown50Percent) {
            stopPlayback(false);
            return;
        }
        if (getCRRequestConfig().getVideoStatuses().get(getPosition()).isPlaying) {
            return;
        }
        boolean sameCurrentAndProgress = false;
        // For automatic requests, a shared media player that is already playing blocks the start;
        // an exception from that query counts as not playing.
        if (auto) {
            try {
                if (JCMediaManager.getInstance().getMediaPlayer() != null && JCMediaManager.getInstance().isPlaying()) {
                    sameCurrentAndProgress = true;
                }
            } catch (Exception e) {
            }
        }
        if (!sameCurrentAndProgress) {
            // On Wi-Fi any video starts; on other networks only an entry whose isPlayed is already
            // set resumes.
            if (NetWorkStatusUtil.isWifi(getContext().getApplicationContext())) {
                if (onPlayClick(getCRRequestConfig().getVideoStatuses().get(getPosition()).progress)) {
                    getCRRequestConfig().getVideoStatuses().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
                }
            } else {
                if (getCRRequestConfig().getVideoStatuses().get(getPosition()).isPlayed) {
                    if (onPlayClick(getCRRequestConfig().getVideoStatuses().get(getPosition()).progress)) {
                        getCRRequestConfig().getVideoStatuses().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
                    }
                }
            }
        }
    }

    public void stopPlayback(boolean stopByUser) {
        // Runs before the dataListener check so the queued visibility check is removed on every
        // call.
        if (delayCheckHandler != null) {
            delayCheckHandler.removeMessages(checkMessageId);
        }
        if (dataListener == null) {
            return;
        }
        // Non-user stops always apply; a user stop acts only while scrolling.
        if (!stopByUser || scrolling) {
            if (hasPlayStatus() && !getCRRequestConfig().getVideoStatuses().get(getPosition()).isCompleted && getCRRequestConfig().getVideoStatuses().get(getPosition()).isPlaying) {
                getCRRequestConfig().getVideoStatuses().get(getPosition()).changeVideoPlayStatus(false, true, false, false);
                resetPlayer(false, false, false);
            }
        }
    }


    /**
     * 记录可视区域边界并注册事件；首次初始化时延迟检查是否可以自动播放。
     */
    public void setVisibleBounds(int containerX, int containerY, int windowTop, int windowBottom) {
        this.containerX = containerX;
        this.containerY = containerY;
        this.windowTop = windowTop;
        this.windowBottom = windowBottom;
        unmuteAfterDelay();
        // Runs once per entry through isInited, for unscrolled positions up to 3; removing first
        // keeps a single pending check, fired 150 ms later.
        if (hasPlayStatus() && getPosition() <= 3  && !getCRRequestConfig().getVideoStatuses().get(getPosition()).isScrolled && !getCRRequestConfig().getVideoStatuses().get(getPosition()).isInited) {
            getCRRequestConfig().getVideoStatuses().get(getPosition()).isInited = true;
            delayCheckHandler.removeMessages(checkMessageId);
            delayCheckHandler.sendEmptyMessageDelayed(checkMessageId, 150);
        }
    }

}
