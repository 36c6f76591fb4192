/*
 * Keeps an int switch in memory and mirrors it to SharedPreferences. init(context) loads the saved
 * value, or 0 if nothing was saved, while init(context, type) replaces the value and saves it
 * asynchronously through apply. getType returns 0 until one of the init methods runs.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 图片加载的配置：服务器下发的图片加载开关，保存后下次启动时读取
 */
public class ImageLoaderConfigure {
    private static final String PREFS = "image_loader_configure";
    private static final String KEY_TYPE = "type";

    private int type;

    /**
     * 读取保存的开关
     */
    public void init(Context context) {
        // Default 0 when nothing has been saved yet.
        type = getPrefs(context).getInt(KEY_TYPE, 0);
    }

    /**
     * 设置并保存开关
     */
    public void init(Context context, int type) {
        this.type = type;
        getPrefs(context).edit().putInt(KEY_TYPE, type).apply();
    }

    public int getType() {
        return type;
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
