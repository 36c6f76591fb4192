package com.velmefen.supportlib;

import android.app.Activity;

/**
 * 由应用提供的社会化分享服务，返回值由调用方转成所用 SDK 的类型。
 */
public interface LocalSocialService {

    Object getSocialService(Activity context);
}
