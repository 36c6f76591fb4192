/* Stand-in for Google Mobile Ads (not served by any registry): loads no ads; every request answers no fill. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    /** the ad was clicked (opened) */
    public void onAdOpened() {
    }
}
