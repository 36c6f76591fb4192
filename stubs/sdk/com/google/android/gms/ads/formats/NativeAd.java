/* Stand-in for Google Mobile Ads (not served by any registry): loads no ads; every request answers no fill. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public static abstract class Image {
        public abstract Drawable getDrawable();
    }
}
