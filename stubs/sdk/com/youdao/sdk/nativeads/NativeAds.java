/* Stand-in for the Youdao ads SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.youdao.sdk.nativeads;

import java.util.ArrayList;
import java.util.List;

public class NativeAds {
    private final List<NativeResponse> responses = new ArrayList<NativeResponse>();

    /** the loaded ads */
    public List<NativeResponse> getNativeResponses() {
        return responses;
    }
}
