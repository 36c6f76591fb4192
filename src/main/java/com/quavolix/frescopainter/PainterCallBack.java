/*
 * Receives the result of an asynchronous image load, called with either the bitmap or the error
 * for the requested URI.
 */
package com.quavolix.frescopainter;

import android.graphics.Bitmap;

public interface PainterCallBack {

    void onSuccess(String uri, Bitmap bitmap);

    void onFailure(String uri, Throwable throwable);
}
