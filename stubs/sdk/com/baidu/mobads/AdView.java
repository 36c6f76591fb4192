/* Stand-in for the Baidu mobile ads SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.baidu.mobads;

import android.content.Context;

public class AdView {
    /** sets the app id; nothing to do without the network */
    public static void setAppSid(Context context, String appId) {
    }
}
