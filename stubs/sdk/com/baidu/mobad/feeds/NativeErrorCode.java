/* Stand-in for the Baidu mobile ads SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
