/* Stand-in for the Youdao ads SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.youdao.sdk.nativeads;

import android.content.Context;

public class YouDaoMultiNative {
    public interface YouDaoMultiNativeNetworkListener {
        void onNativeLoad(NativeAds ads);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final YouDaoMultiNativeNetworkListener listener;

    public YouDaoMultiNative(Context context, String slotId, YouDaoMultiNativeNetworkListener listener) {
        this.listener = listener;
    }

    /** the image loader the ads use */
    public void setImageLoader(Object imageLoader) {
    }

    /** loads count ads: answers no fill at once */
    public void makeRequest(RequestParameters parameters, int count) {
        if (listener != null) {
            listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
        }
    }
}
