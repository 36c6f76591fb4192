/*
 * Holds one MediaPlayer for the whole app, so only one video plays at a time. A player view takes
 * it over by setting itself as the listener and then calling setVideoInfo, which resets the player
 * and prepares the new source. The MediaPlayer callbacks come back here and are passed on to the
 * current listener. A main-thread runnable reports the play position every half second while
 * playing. Each playback carries a session id, so reset and releaseSession stop only the video of
 * the session they are given.
 */
package com.quavolix.crsdk.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.sdk.core.LogUtils;

/**
 * 全局唯一的媒体播放器：同一时刻只播放一个视频，当前占用它的播放器通过监听收到回调。
 */
public class JCMediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener {
    private static final String TAG = "JCMediaManager";
    /**
     * Time between progress reports, in milliseconds.
     */
    private static final int PROGRESS_INTERVAL = 500;

    public interface JCMediaPlayerListener {
        void onPrepared();

        void onPause();

        void onAutoCompletion();

        void onCompletion();

        void onProgressUpdate(int progress);

        void onSeekComplete();

        void onVideoSizeChanged();

        void onError(int what, int extra);
    }

    private static JCMediaManager instance;

    private MediaPlayer mediaPlayer;
    private JCMediaPlayerListener listener;
    private JCVideoInfo videoInfo;
    /**
     * This flag is the manager's own record of playing, and it controls the progress ticks, not
     * the player itself.
     */
    private boolean playing;
    public int videoWidth;
    public int videoHeight;
    /**
     * Tied to the main looper, so progress reports reach the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The task reposts itself as long as there is current video info, and reports progress only
     * while the player is actually playing.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (listener != null) {
                        listener.onProgressUpdate(mediaPlayer.getCurrentPosition());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (videoInfo != null) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * The instance is created lazily; the synchronized method keeps two threads from creating two
     * instances.
     */
    public static synchronized JCMediaManager getInstance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }

    /**
     * The player is created on first use, with this manager registered for all five of its
     * callbacks.
     */
    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
        }
        return mediaPlayer;
    }

    public JCMediaPlayerListener getListener() {
        return listener;
    }

    public void setListener(JCMediaPlayerListener listener) {
        this.listener = listener;
    }

    public JCVideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * 设置播放信息
     *
     * @param prepare 为true时按info准备播放，为false时停止并清空当前的播放
     */
    public void setVideoInfo(Context context, boolean prepare, JCVideoInfo info) {
        // The progress ticks are stopped first so that no report reads a player that is being
        // reset.
        handler.removeCallbacks(progressTask);
        try {
            if (mediaPlayer != null) {
                // reset() puts the player back in the idle state, which it needs before a new data
                // source can be set.
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        playing = false;
        videoWidth = 0;
        videoHeight = 0;
        // With prepare false or info null, the manager ends empty: no info, not playing and size
        // 0x0.
        if (!prepare || info == null) {
            videoInfo = null;
            return;
        }
        videoInfo = info;
        try {
            MediaPlayer player = getMediaPlayer();
            if (info.isLocal) {
                // A local file is opened by its path; a remote URL goes through the application
                // context with the request headers.
                player.setDataSource(info.url);
            } else {
                player.setDataSource(context.getApplicationContext(), Uri.parse(info.url), info.headers);
            }
            player.setSurface(info.surface);
            // Preparing is asynchronous, and the listener hears of it in onPrepared.
            player.prepareAsync();
            LogUtils.log(TAG, "prepare " + info.url);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup clears the info and reports MEDIA_ERROR_UNKNOWN with an extra of 0 to
            // the listener.
            videoInfo = null;
            if (listener != null) {
                listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        handler.removeCallbacks(progressTask);
        // Ticks are scheduled only for playing with a current video; any call first cancels the
        // pending tick, so ticks never double up.
        if (playing && videoInfo != null) {
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared();
        }
        // The listener may start the player inside onPrepared, so the playing state is read after
        // calling it.
        setPlaying(mp.isPlaying());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlaying(false);
        if (listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setPlaying(false);
        videoInfo = null;
        if (listener != null) {
            listener.onError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (listener != null) {
            listener.onVideoSizeChanged();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete();
        }
    }

    /**
     * 属于该会话（一个列表的请求配置）的播放停止并清空
     */
    public static void reset(String sessionId) {
        JCMediaManager manager = getInstance();
        // The manager acts only when the current video belongs to this session; a null id or
        // another session's video is left alone.
        if (manager.videoInfo != null && sessionId != null && sessionId.equals(manager.videoInfo.sessionId)) {
            if (manager.listener != null) {
                manager.listener.onPause();
            }
            // The context may be null here, because with prepare false setVideoInfo returns before
            // using it.
            manager.setVideoInfo(null, false, null);
        }
    }

    /**
     * 释放该会话：停止它的播放并去掉它的监听
     */
    public static void releaseSession(String sessionId) {
        JCMediaManager manager = getInstance();
        if (manager.videoInfo != null && sessionId != null && sessionId.equals(manager.videoInfo.sessionId)) {
            reset(sessionId);
            // The listener is dropped only after reset, so it still receives onPause.
            manager.listener = null;
        }
    }

    /**
     * 暂停正在播放的视频（页面不可见时）
     */
    public static void pauseVideo() {
        JCMediaManager manager = getInstance();
        try {
            // The pause and the onPause callback happen only when the player is actually playing;
            // otherwise nothing changes.
            if (manager.mediaPlayer != null && manager.mediaPlayer.isPlaying()) {
                manager.mediaPlayer.pause();
                manager.setPlaying(false);
                if (manager.listener != null) {
                    manager.listener.onPause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
