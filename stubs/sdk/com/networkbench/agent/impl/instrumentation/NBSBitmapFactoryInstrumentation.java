/*
 * Stand-in for the Networkbench bitmap wrapper: no registry serves it. It makes the plain
 * BitmapFactory call the wrapped one stands for.
 */
package com.networkbench.agent.impl.instrumentation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class NBSBitmapFactoryInstrumentation {
    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }
}
