/*
 * Carries an image for sharing, as raw bytes, a URL or both, and writes each one into the share
 * Bundle under its own key.
 */
package com.oblatia.framework.share.thirdpartlib.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

public class WXImageObject implements IMediaObject {
    public byte[] imageData;
    public String imageUrl;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        // Converts the bitmap to bytes up front, so only imageData is filled and imageUrl stays
        // null.
        imageData = ToolsByteBitmap.bitmapToBytes(bitmap, false);
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putByteArray("_wximageobject_imageData", imageData);
        bundle.putString("_wximageobject_imageUrl", imageUrl);
    }
}
