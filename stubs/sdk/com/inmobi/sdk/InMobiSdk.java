/* Stand-in for the InMobi SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.inmobi.sdk;

import android.app.Activity;

public class InMobiSdk {
    /** starts the SDK with the account id; nothing to do without the network */
    public static void init(Activity activity, String accountId) {
    }
}
