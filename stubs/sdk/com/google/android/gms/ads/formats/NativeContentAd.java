/* Stand-in for Google Mobile Ads (not served by any registry): loads no ads; every request answers no fill. */
package com.google.android.gms.ads.formats;

import java.util.List;

/** A loaded content ad; the stand-in never makes one. */
public abstract class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract List<NativeAd.Image> getImages();
}
