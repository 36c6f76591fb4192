package com.quavolix.crsdk.video;

/**
 * 播放器界面的操作回调：点击播放、暂停、重播、全屏、广告，以及播放进度和结束。
 */
public interface ViewListener {
    /** 点击播放（从记录的进度继续） **/
    void onClickPlay();

    /** 点击暂停 **/
    void onClickPause();

    /** 播放被停止（出错、无网络、其他视频开始播放） **/
    void onClickStop();

    /** 点击重播（从头开始） **/
    void onClickReplay();

    /** 点击全屏 **/
    void onClickFullScreen();

    /** 点击广告（封面、结束页的标题） **/
    void onClickAd();

    /** 播放完成 **/
    void onVideoComplete();

    /** 播放出错 **/
    void onVideoError();

    /** 准备完成 **/
    void onVideoPrepared();

    /** 播放进度，毫秒 **/
    void onProgressUpdate(int progress);

    /** 缓冲进度，百分比 **/
    void onBufferingUpdate(int percent);
}
