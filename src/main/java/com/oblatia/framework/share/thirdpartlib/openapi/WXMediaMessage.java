/*
 * Builds one share message: toBundle writes the title, description and thumbnail bytes, then hands
 * the same Bundle to the attached media object so it can add its own keys alongside them.
 */
package com.oblatia.framework.share.thirdpartlib.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * One message to WeChat: title, description, a thumbnail and what it carries.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap bitmap) {
        thumbData = ToolsByteBitmap.bitmapToBytes(bitmap, false);
    }

    public void toBundle(Bundle bundle) {
        bundle.putString("_wxobject_title", title);
        bundle.putString("_wxobject_description", description);
        bundle.putByteArray("_wxobject_thumbdata", thumbData);
        // A message without a media object still produces the three common keys; only the payload
        // keys are left out.
        if (mediaObject != null) {
            mediaObject.serialize(bundle);
        }
    }
}
