/*
 * Abstract FrameLayout video view that inflates a subclass layout, listens to its TextureView's
 * surface and drives the shared JCMediaManager player for one list item, the one at the position
 * its data listener reports. That item's play state lives in the request config's video status
 * map, keyed by that position. setUp must supply the data listener first; until then every play
 * path does nothing. onPlayClick or play leads to prepareVideo, which installs a player listener
 * and plays either the cached file or the streamed URL while a background download runs. Losing
 * the surface pauses a playing item and marks it pending; a new surface resumes it unless the list
 * is scrolling.
 */
package com.quavolix.crsdk.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.video.event.VideoPlayCompleteEvent;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.sdk.common.download.utils.NetUtil;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：视频播放器
 */
public abstract class JCVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final String TAG = "JCVideoPlayer";

    /**
     * Created in initView; status, progress, full-screen flag, cover, title and texture view are
     * all read and written through it.
     */
    protected ViewController viewController; //布局控制器
    /**
     * Set only by setUp; while null, getPosition returns -1, the config and model getters return
     * null and hasPlayStatus is false, so the play methods do nothing.
     */
    protected VideoCRDataListener dataListener; //数据控制器
    /**
     * Built in setUp from the model's video field; prepareVideo uses it for the cache check, the
     * cache path and the background download.
     */
    protected VideoDownManager downManager; //下载管理器

    /**
     * Set when a playing item loses its surface; the next onTextureAvailable clears it and resumes
     * once the list is not scrolling.
     */
    protected boolean pendingPlay = false;  //等待播放
    /**
     * Recomputed by updateHardwareLayer at the start of every play attempt; while true, play and
     * onPlayClick show ERROR instead of preparing.
     */
    protected boolean softwareRendering = false; //是否软件渲染
    /**
     * One-shot flag: the next onTextureDestroyed clears it and returns early, leaving play status,
     * pendingPlay and the stored surface untouched.
     */
    protected boolean skipNextDestroy = false; //跳过下一个销毁操作

    /**
     * Wraps the TextureView's SurfaceTexture; handed to the player by attachSurface and inside
     * every JCVideoInfo built by prepareVideo.
     */
    public Surface surface;

    /**
     * Sent unchanged with every JCVideoInfo, for both the cached path and the streamed URL.
     */
    public Map<String, String> headers = new HashMap<>();

    /**
     * While true, both texture callbacks skip their pause and resume handling.
     */
    protected boolean scrolling = false; //是否滚动中

    protected boolean hadShown50Percent = false; //是否展现了50%以上

    protected boolean autoPlayDisabled = false;

    protected boolean loopPlayback = false;

    /**
     * True from the destroy callback until the next available callback finishes.
     */
    protected boolean surfaceDestroyed = false; //是否surface销毁

    protected boolean fullScreen;

    /**
     * Passes the application context to initView, so the inflated layout and the ViewController
     * never hold the activity context.
     */
    public JCVideoPlayer(Context context) {
        super(context);
        initView(getContext().getApplicationContext()); //先初始化view
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getContext().getApplicationContext());
    }

    /**
     * Runs inside the superclass constructor chain, before subclass fields are initialised, so a
     * subclass's getLayoutId must not depend on its own instance fields.
     */
    protected void initView(Context context) {
        LogUtils.log(TAG, "初始化");
        addView(LayoutInflater.from(context.getApplicationContext()).inflate(getLayoutId(), null));
        // The ViewController is created after the layout is added, so it can look up the inflated
        // child views.
        viewController = new com.quavolix.crsdk.video.ViewController(context.getApplicationContext(), this);
    }

    public abstract int getLayoutId(); //获取布局id

    /**
     * Guards almost every status lookup: all three links (listener-backed config, its status map,
     * the entry for this position) must be non-null. With no listener the first check already
     * fails.
     */
    public boolean hasPlayStatus() {
        return getCRRequestConfig() != null && getCRRequestConfig().getVideoStatuses() != null && getCRRequestConfig().getVideoStatuses().get(getPosition()) != null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Delegates to a protected method so subclasses can change resume behaviour without
        // re-registering the listener.
        onTextureAvailable(surfaceTexture, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        onTextureDestroyed(surfaceTexture);
        // Returning true tells TextureView to release the SurfaceTexture itself after this
        // callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * 设置SurfaceHolder回调
     *
     * @param callback 传空则取内置的作回调
     */
    private void setSurfaceHolderCallback(TextureView.SurfaceTextureListener callback) {
        // A null argument makes this player the listener; otherwise the caller's listener receives
        // the surface callbacks.
        if (callback == null)
            viewController.getTextureView().setSurfaceTextureListener(this);
        else
            viewController.getTextureView().setSurfaceTextureListener(callback);
    }

    /**
     * textureview创建
     */
    protected void onTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
        // A new Surface is wrapped every time, because the old SurfaceTexture was released when
        // the previous one was destroyed.
        setSurface(new Surface(surfaceTexture));
        if (hasPlayStatus() && dataListener != null) {
            // While scrolling, pendingPlay stays set, so a later available callback can still
            // resume the item.
            if (!scrolling) {  //等待状态开始播放
                if (pendingPlay) {
                    // Cleared before resuming so that a repeated available callback cannot start a
                    // second preparation.
                    pendingPlay = false;
                    if (!getCRRequestConfig().getVideoStatuses().get(getPosition()).isPlaying) {  //没播放
                        // In full screen the shared player already holds the video, so only the
                        // new surface is attached and playback continues; in the windowed case the
                        // video is prepared again from the saved progress.
                        if (viewController.isFullScreen()) { //全屏时重新绑定surface并继续播放
                            attachSurface();
                            startPlayback();
                            getCRRequestConfig().getVideoStatuses().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
                        } else {
                            //从记录的进度开始播放
                            if (JCVideoPlayer.this.play(getCRRequestConfig().getVideoStatuses().get(getPosition()).progress)) { //开始播放
                                getCRRequestConfig().getVideoStatuses().get(getPosition()).changeVideoPlayStatus(true, true, false, false);
                            }
                        }
                    }
                }
            }
        }
        // Cleared on every path, whether or not playback resumed.
        surfaceDestroyed = false;
    }

    /**
     * textureview 销毁
     */
    protected void onTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Set before any early return, so the flag is true even when skipNextDestroy swallows the
        // rest.
        surfaceDestroyed = true;
        if (hasPlayStatus() && dataListener != null) {
            if (!scrolling) { //滚动中不处理
                if (skipNextDestroy) {
                    skipNextDestroy = false;
                    // Returning here also skips setSurface(null), so the old surface reference is
                    // kept.
                    return;
                }
                // Only an item marked playing is paused and made pending; idle or completed items
                // just lose the surface.
                if (getCRRequestConfig().getVideoStatuses().get(getPosition()).isPlaying) { //之前播放了
                    resetToNormal();
                    pendingPlay = true; //等待继续播放
                    getCRRequestConfig().getVideoStatuses().get(getPosition()).changeVideoPlayStatus(false, true, false, false);
                }
            }
        }
        setSurface(null);
    }

    /**
     * 设置surface
     *
     * @param surface
     */
    public synchronized void setSurface(Surface surface) {
        // Synchronized so the surface field is swapped under the object lock; null clears it,
        // anything else replaces it.
        if (surface != null) {
            this.surface = surface;
        } else {
            this.surface = null;
        }
    }

    /**
     * 绑定surface
     */
    public void attachSurface() {
        // Unmutes first, then points the shared player at the current surface; any exception is
        // printed and ignored.
        try {
            unmuteAfterDelay();
            JCMediaManager.getInstance().getMediaPlayer().setSurface(surface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any play call: it stores the data listener, builds the download manager from
     * the model's video and sets the controller's full-screen flag and size. The status, title,
     * cover and surface listener are set only when the position has a play status.
     */
    public void setUp(boolean isFull, int width, int height, final com.quavolix.crsdk.video.ViewListener viewListener, TextureView.SurfaceTextureListener surfaceTextureListener, VideoCRDataListener dataListener) {
        this.dataListener = dataListener;
        this.downManager = new VideoDownManager(getContext().getApplicationContext(), getCRModel().video);
        viewController.setFullScreen(isFull);
        viewController.setWidth(width);
        viewController.setHeight(height);
        if (hasPlayStatus()) {
            // Completed wins over playing, so a finished item always opens on the COMPLETE view.
            if (getCRRequestConfig().getVideoStatuses().get(getPosition()).isCompleted) {
                viewController.setStatus(ViewStatus.COMPLETE);
            } else if (getCRRequestConfig().getVideoStatuses().get(getPosition()).isPlaying) {
                viewController.setStatus(ViewStatus.PLAYING);
            } else {
                viewController.setStatus(ViewStatus.NORAML);
            }
            viewController.setViewListener(viewListener);
            // An empty title falls back to the default text; longer titles keep their first four
            // characters, e.g. "立即下载应用" becomes "立即下载...".
            if (StringUtil.isEmpty(getCRModel().video_finish_title)) {
                viewController.getFinishTitleView().setText("了解更多");
            } else if (getCRModel().video_finish_title.length() > 4) {
                viewController.getFinishTitleView().setText(getCRModel().video_finish_title.substring(0, 4) + "...");
            } else {
                viewController.getFinishTitleView().setText(getCRModel().video_finish_title);
            }
            if (getCRModel().images != null && getCRModel().images.size() > 0) { //有背景图
                viewController.getCoverView().setVisibility(VISIBLE);
                FrescoPainterPen painterPen = FrescoPainterPen.newPen(getCRModel().images.get(0)).setFailureRes(R.color.black_f);
                // Full screen letterboxes the cover with FIT_CENTER; the windowed view stretches
                // it with FIT_XY to fill the cell.
                if (isFull) {
                    viewController.getCoverView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                    painterPen.setOverlayScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                } else {
                    viewController.getCoverView().setScaleType(ImageView.ScaleType.FIT_XY);
                    painterPen.setOverlayScaleType(ScalingUtils.ScaleType.FIT_XY);
                }
                ImageSize size = UrlUtil.getImageSize(getCRModel().images.get(0));
                if (size != null) { //设置缩放比
                    // Height keeps the image's aspect ratio at the view width, multiplied before
                    // dividing to limit integer truncation: width 720, image 1280x720 gives
                    // 720*720/1280 = 405.
                    painterPen.setResizeWidth(width).setResizeHeight(size.getHeight() * width / size.getWidth());
                }
                FrescoPainter.getInstance().load(viewController.getCoverView(), painterPen);
            } else {
                viewController.getCoverView().setVisibility(GONE);
            }
            // setUp installs the surface listener only inside this branch, so without a play
            // status no texture callback reaches this player from setUp.
            setSurfaceHolderCallback(surfaceTextureListener);
        }
    }

    public boolean isPlaying2() {
        // Reads the view status, not the media player, so it is true only after onPrepared or
        // startPlayback set PLAYING.
        return viewController.getStatus() == ViewStatus.PLAYING.value();
    }

    /**************
     * 播放状态变化回调
     ******************/

    /**
     * 播放
     *
     * @return 是否播放
     */
    public boolean play(int progress) {
        // Resume path used by onTextureAvailable: unlike onPlayClick, it ignores the current
        // status and reports nothing. It returns true as soon as preparation is requested, even
        // though it completes later and may still fail.
        boolean play = false;
        try {
            if (dataListener != null) {
                updateHardwareLayer();
                if (!softwareRendering) { //非软件播放
                    prepareVideo(progress);
                    play = true;
                } else { //软件渲染
                    if (viewController.isFullScreen()) { //全屏
                        // A full-screen item is reset before the ERROR view is shown; the return
                        // value stays false.
                        resetPlayer(false, false, false); //重置状态
                    }
                    viewController.setStatus(ViewStatus.ERROR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return play;
    }

    /**
     * 点击开始播放
     */
    public boolean onPlayClick(int progress) {
        // Click path: it prepares only from NORMAL, ERROR or COMPLETE, but returns true for any
        // status once the play status exists, so clicking while preparing or playing reports
        // success without starting anything.
        boolean play = false;
        try {
            if (dataListener != null) { //数据对象是否存在
                updateHardwareLayer();
                if (!softwareRendering) { //非软件播放
                    if (hasPlayStatus()) {
                        if (viewController.getStatus() == ViewStatus.NORAML.value() || viewController.getStatus() == ViewStatus.ERROR.value() || viewController.getStatus() == ViewStatus.COMPLETE.value()) {
                            // Progress 0 marks a fresh start: missing forum and topic ids (zero or
                            // below) are filled from the config, then VIDEO_PLAY is reported.
                            // Resumes from a saved position are not reported.
                            if (progress == 0) {
                                if (getCRModel().getForum_id() <= 0) {
                                    getCRModel().setForum_id(getCRRequestConfig().getForumId());
                                }
                                if (getCRModel().getTopic_id() <= 0) {
                                    getCRModel().setTopic_id(getCRRequestConfig().getTopicId());
                                }
                                CRController.getInstance().reportAction(getCRModel(), ACTION.VIDEO_PLAY); //上报数据
                            }
                            prepareVideo(progress);
                        }
                        play = true;
                    }
                } else { //软件渲染
                    if (viewController.isFullScreen()) { //全屏
                        resetPlayer(false, false, false); //重置状态
                    }
                    viewController.setStatus(ViewStatus.ERROR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return play;
    }

    /**
     * 准备视频
     */
    private void prepareVideo(final int progress) {
        // Tells the previously installed player listener to pause and clears the shared player's
        // video info before this item installs its own listener, so only one player view owns the
        // shared player at a time.
        try {
            LogUtils.log(TAG, "--->prepareVideo");
            if (JCMediaManager.getInstance() != null) {
                if (JCMediaManager.getInstance().getListener() != null) {
                    JCMediaManager.getInstance().getListener().onPause();
                }
                JCMediaManager.getInstance().setVideoInfo(getContext().getApplicationContext(), false, null);
            }
            if (hasPlayStatus()) {
                JCMediaManager.getInstance().setListener(new JCMediaManager.JCMediaPlayerListener() {
                    @Override
                    public void onPrepared() {
                        LogUtils.log(TAG, "--->onPrepared");
                        // If the view already shows PLAYING, the prepared callback does nothing,
                        // so the player is not started twice.
                        if (!isPlaying2()) {
                            JCMediaManager.getInstance().getMediaPlayer().start(); //启动
                            if (progress != 0) { //进度控制
                                // Clamps the seek target: beyond the duration goes to duration-1
                                // (or 0 when that is not positive), negatives go to 0. Duration
                                // 10000 with progress 12000 seeks to 9999; progress -5 seeks to 0.
                                JCMediaManager.getInstance().getMediaPlayer().seekTo(progress >= JCMediaManager.getInstance().getMediaPlayer().getDuration() ? JCMediaManager.getInstance().getMediaPlayer().getDuration() - 1 > 0 ? JCMediaManager.getInstance().getMediaPlayer().getDuration() - 1 : 0 : progress >= 0 ? progress : 0);
                            }
                            viewController.setStatus(ViewStatus.PLAYING);
                        }
                    }

                    @Override
                    public void onPause() {
                        LogUtils.log(TAG, "--->onPause");
                        // A pause from the shared player is forwarded to the view listener as a
                        // stop.
                        if (viewController.getViewListener() != null)
                            viewController.getViewListener().onClickStop();
                    }

                    @Override
                    public void onAutoCompletion() {
                        LogUtils.log(TAG, "--->onAutoCompletion");
                        onCompletion();
                    }

                    @Override
                    public void onCompletion() {
                        LogUtils.log(TAG, "--->onCompletion");
                        if (hasPlayStatus()) {
                            getCRRequestConfig().getVideoStatuses().get(getPosition()).changeComplete();
                            if (viewController.getViewListener() != null)
                                viewController.getViewListener().onVideoComplete();
                            resetPlayer(true, false, false);
                            // Only the windowed player posts the completion event, carrying this
                            // position and config.
                            if (!viewController.isFullScreen()) { //全屏时不发送播放完毕事件
                                EventBus.getDefault().post(new VideoPlayCompleteEvent(getPosition(), getCRRequestConfig())); //发送当前播放完成事件
                            }
                        }
                    }

                    @Override
                    public void onProgressUpdate(int progress) {
                        // Progress is drawn only while PLAYING, so late updates after a reset
                        // cannot move the bar.
                        if (viewController.getStatus() == ViewStatus.PLAYING.value()) {
                            viewController.setProgress(progress);
                        }
                    }

                    @Override
                    public void onSeekComplete() {
                    }

                    @Override
                    public void onVideoSizeChanged() {
                        LogUtils.log(TAG, "--->onVideoSizeChanged");
                        int vwidth = JCMediaManager.getInstance().videoWidth;
                        int vheight = JCMediaManager.getInstance().videoHeight;
                        // Zero dimensions are ignored, so the view keeps its last known video
                        // size.
                        if (vwidth != 0 && vheight != 0) {
                            viewController.setVideoSize(vwidth, vheight);
                        }
                    }

                    @Override
                    public void onError(int what, int extra) {
                        LogUtils.d(TAG, "--->onError what:" + what);
                        if (viewController.isFullScreen()) {
                            resetPlayer(false, false, false);
                        }
                        if (viewController.getViewListener() != null) {
                            viewController.getViewListener().onClickStop();
                        }
                        // The two listed codes show the NO_NET view; every other error shows
                        // ERROR.
                        if (what == -110 || what == 100) {
                            viewController.setStatus(ViewStatus.NO_NET);
                        } else {
                            viewController.setStatus(ViewStatus.ERROR);
                        }
                        try {
                            // The file at the cache path is deleted after any error; failures
                            // while deleting are printed and ignored.
                            File file = new File(downManager.getCachePath());
                            if (file.exists()) {
                                file.delete(); //删除该文件
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // PREPARE is shown before the source is chosen; each failure branch below replaces
                // it with ERROR or NO_NET.
                viewController.setStatus(ViewStatus.PREPARE); //准备播放
                unmuteAfterDelay();
                // Without a surface nothing can render, so the view listener is told to stop and
                // ERROR is shown.
                if (surface != null) {
                    // A cached file is played from its local path; otherwise the URL is streamed
                    // and the same file is downloaded on a new thread, but only when the network
                    // type is not 0.
                    if (downManager.isCached()) {
                        JCMediaManager.getInstance().setVideoInfo(getContext().getApplicationContext(), true, new JCVideoInfo(downManager.getCachePath(), true, headers, surface, getCRRequestConfig().getSessionId())); //设置播放信息
                    } else {
                        if (NetUtil.getNetworkType(getContext()) != 0) { //有网络才准备播放
                            JCMediaManager.getInstance().setVideoInfo(getContext().getApplicationContext(), true, new JCVideoInfo(getCRModel().video, false, headers, surface, getCRRequestConfig().getSessionId()));  //初始化设置播放信息
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    downManager.download();
                                }
                            }).start();
                        } else {
                            if (viewController.getViewListener() != null) {
                                viewController.getViewListener().onClickStop();
                            }
                            viewController.setStatus(ViewStatus.NO_NET);
                        }
                    }
                } else {
                    if (viewController.getViewListener() != null) {
                        viewController.getViewListener().onClickStop();
                    }
                    viewController.setStatus(ViewStatus.ERROR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置播放进度
     */
    public void setProgress(int progress) {
        // Only updates the controller's progress display; the player position is not changed.
        viewController.setProgress(progress);
    }


    /**
     * 延迟取消静音
     */
    private void unmuteAfterDelay() {
        // Full screen waits 1000 ms before unmuting and making STREAM_MUSIC solo; the windowed
        // view posts it to the next loop pass. new Handler() needs a Looper on the calling thread;
        // otherwise the catch swallows the exception.
        try {
            if (viewController.isFullScreen()) { //全屏
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JCUtils.getAudioManager(getContext().getApplicationContext()).setStreamMute(AudioManager.STREAM_MUSIC, false);
                        JCUtils.getAudioManager(getContext().getApplicationContext()).setStreamSolo(AudioManager.STREAM_MUSIC, true);
                        LogUtils.log(TAG, "取消静音:" + JCUtils.getMuteState());
                    }
                }, 1000);
            } else {
                new android.os.Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        JCUtils.getAudioManager(getContext().getApplicationContext()).setStreamMute(AudioManager.STREAM_MUSIC, false);
                        JCUtils.getAudioManager(getContext().getApplicationContext()).setStreamSolo(AudioManager.STREAM_MUSIC, true);
                        LogUtils.log(TAG, "取消静音:" + JCUtils.getMuteState());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts only if the shared player is not already playing, keeping the manager's playing flag
     * and the PLAYING view in step with the player.
     */
    public void startPlayback() {
        try {
            if (!JCMediaManager.getInstance().getMediaPlayer().isPlaying()) {
                JCMediaManager.getInstance().setPlaying(true);
                JCMediaManager.getInstance().getMediaPlayer().start();
                viewController.setStatus(ViewStatus.PLAYING);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置
     */
    public void resetToNormal() {
        // No-op when already NORMAL. Otherwise it pauses the player without releasing it, so a
        // later attachSurface and startPlayback can continue; the inner try still lets the view
        // reset if the player throws.
        try {
            if (viewController.getStatus() != ViewStatus.NORAML.value()) {
                try {
                    if (JCMediaManager.getInstance().getMediaPlayer().isPlaying()) { //播放中
                        JCMediaManager.getInstance().setPlaying(false); //设置没有播放
                        JCMediaManager.getInstance().getMediaPlayer().pause(); //暂停
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.log(TAG, "取消静音:" + JCUtils.getMuteState());
                viewController.stopProgress();
                viewController.setStatus(ViewStatus.NORAML);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消播放
     *
     * @param isCompleted    是否播放完成
     * @param isManual       为true时不置空播放信息
     * @param autoPlayPause  为true时不改变状态
     */
    public void resetPlayer(boolean isCompleted, boolean isManual, boolean autoPlayPause) {
        // Runs when completing or when the view is not NORMAL. It stops and zeroes progress, shows
        // COMPLETE or NORMAL unless autoPlayPause, clears the shared video info unless isManual,
        // then immediately unmutes STREAM_MUSIC and makes it solo.
        try {
            if (isCompleted || viewController.getStatus() != ViewStatus.NORAML.value()) {
                LogUtils.log(TAG, "取消静音:" + JCUtils.getMuteState());
                viewController.stopProgress();
                viewController.resetProgress();
                if (!autoPlayPause) {
                    if (isCompleted) {
                        viewController.setStatus(ViewStatus.COMPLETE);
                    } else {
                        viewController.setStatus(ViewStatus.NORAML);
                    }
                }
                if (!isManual) {
                    JCMediaManager.getInstance().setVideoInfo(getContext(), false, null); //置空上一个播放信息
                }
                LogUtils.log(TAG, "设置静音");
                JCUtils.getAudioManager(getContext().getApplicationContext()).setStreamMute(AudioManager.STREAM_MUSIC, false);
                JCUtils.getAudioManager(getContext().getApplicationContext()).setStreamSolo(AudioManager.STREAM_MUSIC, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************
     * 播放状态变化回调
     ******************/

    /**
     * 更新硬件加速
     */
    private boolean updateHardwareLayer() {
        // When the view is not hardware accelerated it requests a hardware layer, but the flag
        // still reflects the state before the request, so the current attempt still takes the
        // software branch.
        softwareRendering = !isHardwareAccelerated();
        if (softwareRendering) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        return softwareRendering;
    }

    /**
     * 获取数据位置
     *
     * @return
     */
    protected int getPosition() {
        // -1 means no data listener; hasPlayStatus fails earlier in that case because the config
        // is null.
        return dataListener != null ? dataListener.getPosition() : -1;
    }

    /**
     * 获取数据对象
     *
     * @return
     */
    protected CRRequestConfig getCRRequestConfig() {
        return dataListener != null ? dataListener.getRequestConfig() : null;
    }

    /**
     * 获取数据对象
     *
     * @return
     */
    protected CRModel getCRModel() {
        return dataListener != null ? dataListener.getCRModel() : null;
    }

    /**
     * Null-checked because it may be called when no controller exists.
     */
    public void releaseView() {
        if (viewController != null) {
            viewController.release();
        }
    }

    /**
     * While true, texture destroy and available callbacks neither pause nor resume this item.
     */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * Only stored here; no method shown reads hadShown50Percent.
     */
    public void setHadShow50Percent(boolean hadShow50Percent) {
        hadShown50Percent = hadShow50Percent;
    }

    /**
     * Consumed by the next onTextureDestroyed, which then keeps the surface and play status.
     */
    public void setSkipNextDestroy(boolean skipNextDestroy) {
        this.skipNextDestroy = skipNextDestroy;
    }
}
