/*
 * Callback for a preload's outcome; neither method carries any data.
 */
package com.quavolix.frescopainter;

/**
 * 预加载结果
 */
public interface PainterFetchCallBack {

    void onSuccess();

    void onFailure();
}
