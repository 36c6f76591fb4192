/*
 * Lets a player fetch the ad it shows, the request config that holds each position's play status,
 * and its own position in that list.
 */
package com.quavolix.crsdk.video;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * 播放器取数据的接口：广告在列表中的位置、请求配置（其中有各位置的播放状态）和广告本身。
 */
public interface VideoCRDataListener {
    int getPosition();

    CRRequestConfig getRequestConfig();

    CRModel getCRModel();
}
