/*
 * Sets a view's background from a color or drawable resource id, skipping a null view or a zero
 * id.
 */
package com.oblatia.sdk.core;

import android.content.Context;
import android.view.View;

/**
 * 资源工具
 */
public class ResourceUtils {

    /**
     * 用颜色或者图片资源resId作为view的背景；view为null或者resId为0时不做
     */
    public static void setBackground(Context context, View view, int resId) {
        if (view == null || resId == 0) {
            return;
        }
        view.setBackgroundResource(resId);
    }
}
