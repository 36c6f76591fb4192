/* Stand-in for the Baidu mobile ads SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.baidu.mobad.feeds;

import android.view.View;

/** A loaded ad; the stand-in never makes one. */
public interface NativeResponse {
    String getTitle();

    void recordImpression(View view);

    String getDesc();

    void handleClick(View view);

    String getIconUrl();

    String getImageUrl();

    String getBrandName();

    String h();
}
