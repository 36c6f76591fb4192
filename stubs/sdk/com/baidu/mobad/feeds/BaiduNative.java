/* Stand-in for the Baidu mobile ads SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.baidu.mobad.feeds;

import android.content.Context;

import java.util.List;

public class BaiduNative {
    public interface BaiduNativeNetworkListener {
        /** the load failed */
        void a(NativeErrorCode errorCode);

        /** ads were loaded */
        void a(List<NativeResponse> list);
    }

    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String placementId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    /**
     * Loads: answers no fill at once.
     */
    public void a(RequestParameters parameters) {
        if (listener != null) {
            listener.a(NativeErrorCode.LOAD_AD_FAILED);
        }
    }
}
