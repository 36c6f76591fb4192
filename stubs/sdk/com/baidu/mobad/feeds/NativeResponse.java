/* Stand-in for the Baidu mobile ads SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.baidu.mobad.feeds;

import android.view.View;

/** A loaded ad; the stand-in never makes one. */
public interface NativeResponse {
    String a();

    void a(View view);

    String b();

    void b(View view);

    String c();

    String d();

    String g();

    String h();
}
