/*
 * Carries a web page URL for sharing and writes it into the share Bundle when serialized.
 */
package com.oblatia.framework.share.thirdpartlib.openapi;

import android.os.Bundle;

public class WXWebpageObject implements IMediaObject {
    public String webpageUrl;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxwebpageobject_webpageUrl", webpageUrl);
    }
}
