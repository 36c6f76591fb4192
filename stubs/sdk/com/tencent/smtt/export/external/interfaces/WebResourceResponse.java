/* Stand-in for Tencent's X5 browser SDK (com.tencent.smtt, not served by any registry): a response a client hands the web view in place of loading the resource; here it is the platform's own. */
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
