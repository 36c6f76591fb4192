/* Stand-in for the taobao munion SDK's log (not served by any registry): writes to android.util.Log. */
package com.taobao.munion.base;

public class Log {
    private static final String TAG = "munion";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }
}
