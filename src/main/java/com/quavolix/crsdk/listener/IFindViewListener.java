package com.quavolix.crsdk.listener;

import android.view.View;

/**
 * Given the view an ad was put in, for the page to place it (null when no ad came).
 */
public interface IFindViewListener {
    void onFindAdContainer(View containerView);
}
