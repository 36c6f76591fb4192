/* Stand-in for the Baidu mobile ads SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.baidu.mobad.feeds;

import android.content.Context;

import java.util.List;

public class BaiduNative {
    public interface BaiduNativeNetworkListener {
        /** the load failed */
        void onNativeFail(NativeErrorCode errorCode);

        /** ads were loaded */
        void onNativeLoad(List<NativeResponse> list);
    }

    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String placementId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    /**
     * Loads: answers no fill at once.
     */
    public void makeRequest(RequestParameters parameters) {
        if (listener != null) {
            listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
        }
    }
}
