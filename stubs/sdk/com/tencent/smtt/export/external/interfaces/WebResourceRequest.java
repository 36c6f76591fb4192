/* Stand-in for Tencent's X5 browser SDK (com.tencent.smtt, not served by any registry): a request the page makes, as the X5 web view client sees it. */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
