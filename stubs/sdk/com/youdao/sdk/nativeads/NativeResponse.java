/* Stand-in for the Youdao ads SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.youdao.sdk.nativeads;

import android.view.View;

/** A loaded ad; the stand-in never makes one, so every text is empty. */
public class NativeResponse {
    public boolean A() {
        return false;
    }

    public boolean D() {
        return false;
    }

    /** whether the ad is a multi-image one */
    public boolean F() {
        return false;
    }

    public String getAdId() {
        return "";
    }

    public String getMainImageUrl() {
        return "";
    }

    public String f() {
        return "";
    }

    public String getTitle() {
        return "";
    }

    public String getText() {
        return "";
    }

    public boolean u() {
        return false;
    }

    public String w() {
        return "";
    }

    /** records the impression on the view */
    public void recordImpression(View view) {
    }

    public void h(View view) {
    }

    /** handles a click on the view */
    public void handleClick(View view) {
    }
}
