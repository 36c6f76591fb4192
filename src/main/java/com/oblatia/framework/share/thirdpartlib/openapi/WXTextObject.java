/*
 * Carries plain text for sharing and writes it into the share Bundle under its key.
 */
package com.oblatia.framework.share.thirdpartlib.openapi;

import android.os.Bundle;

public class WXTextObject implements IMediaObject {
    public String text;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxtextobject_text", text);
    }
}
