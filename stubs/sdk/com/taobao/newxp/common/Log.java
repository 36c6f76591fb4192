/* Stand-in for the taobao newxp SDK's log (not served by any registry): writes to android.util.Log. */
package com.taobao.newxp.common;

public class Log {
    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
