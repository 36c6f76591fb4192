/* Stand-in for Tencent's X5 browser SDK (com.tencent.smtt, not served by any registry): the callback that answers a page's request, e.g. a file chooser. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
