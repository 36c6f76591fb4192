/*
 * The data for one playback handed to JCMediaManager: where to read the video from, how to fetch
 * it, the surface to draw on and the session it belongs to.
 */
package com.quavolix.crsdk.video;

import android.view.Surface;

import java.util.Map;

/**
 * 一次播放的信息：地址（本地缓存或网络）、请求头、画面和所属的会话
 */
public class JCVideoInfo {
    public String url;
    /**
     * true makes setVideoInfo open url as a file path; false makes it fetch url as a Uri with the
     * headers.
     */
    public boolean isLocal;
    public Map<String, String> headers;
    public Surface surface;
    /**
     * JCMediaManager.reset and releaseSession compare against this to decide whether the current
     * playback is theirs.
     */
    public String sessionId;

    public JCVideoInfo(String url, boolean isLocal, Map<String, String> headers, Surface surface, String sessionId) {
        this.url = url;
        this.isLocal = isLocal;
        this.headers = headers;
        this.surface = surface;
        this.sessionId = sessionId;
    }
}
