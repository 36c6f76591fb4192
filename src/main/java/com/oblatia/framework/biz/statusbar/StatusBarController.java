/*
 * Keeps one process-wide StatusbarConfig and turns it into a status bar colour for each activity.
 * setConfig stores the config and posts a SkinUpdateEvent on the default EventBus so subscribers
 * refresh. applyStatusBar, called per page, needs KitKat or later, a config with its enabled flag
 * set, and a class name not on the excluded list. It then picks the activity's own colour, else
 * the default colour, else the trans_color resource, and hands the result to
 * StatusBarUtil.setColor. The query methods catch exceptions and return a fallback value instead
 * of throwing.
 */
package com.oblatia.framework.biz.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

import com.oblatia.framework.biz.skin.SkinUpdateEvent;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 透明状态栏 全局控制器
 *
 */
public class StatusBarController {
    private static final String TAG = "StatusBarController";

    private static StatusBarController instance = null;

    /**
     * Both the method modifier and the inner block lock the class object, so the first caller
     * creates the instance and later callers get the same one.
     */
    public static synchronized StatusBarController getInstance() {
        if (instance == null) {
            synchronized (StatusBarController.class) {
                if (instance == null) {
                    instance = new StatusBarController();
                }
            }
        }
        return instance;
    }

    /**
     * Null until setConfig is called; every query below checks hasConfig before reading it.
     */
    private StatusbarConfig config;

    public void setConfig(StatusbarConfig config) {
        try {
            this.config = config;
            // The config is assigned before posting, so it stays set even if posting throws and
            // the exception is only printed.
            EventBus.getDefault().post(new SkinUpdateEvent(null));//触发皮肤更新
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasConfig() {
        return config != null;
    }

    /**
     * 获取默认背景色。
     * 如果没有设置则获取为白色
     */
    public int getDefaultColor() {
        // White is returned both when no config is set and when the config getter throws.
        int defaultColor = Color.WHITE;
        try {
            if (hasConfig()) {
                defaultColor = config.getDefaultColor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultColor;
    }

    /**
     * 判断全局状态栏功能是否开启
     * 如果没有配置 默认采用系统默认状态栏样式
     * 即返回值为false
     */
    public boolean isStatusBarEnabled() {
        // Off unless a config exists and reports enabled, so the status bar is left alone before
        // setConfig.
        boolean statusBarEnabled = false;//默认是关闭的
        try {
            if (hasConfig()) {
                statusBarEnabled = config.isEnabled();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarEnabled;
    }

    /**
     * 是否被排除的页面
     */
    public boolean isExcluded(String classPath) {
        boolean excluded = false;
        try {
            // A null or empty class name is never excluded.
            if (StringUtils.isEmpty(classPath)) {
                return false;
            }
            // Matching is by exact entry in the list, and applyStatusBar passes the fully
            // qualified name from getClass().getName().
            if (hasConfig() && config.getExcludedActivities() != null
                    && config.getExcludedActivities().contains(classPath)) {
                excluded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return excluded;
    }

    /**
     * 获取页面class对应的颜色。
     * 如果没有，则返回0
     */
    public int getColorForActivity(String classPath) {
        // A result of 0 tells applyStatusBar that this page has no colour of its own.
        int color = 0;
        try {
            if (StringUtils.isEmpty(classPath)) {
                return color;
            }
            if (!hasConfig()) {
                return color;
            }
            if (config.getColorMap() == null) {
                return 0;
            }
            // The map is scanned linearly and keys must equal the class name exactly; a null key
            // throws on equals and lands in the catch below.
            for (Map.Entry<String, Integer> item : config.getColorMap().entrySet()) {
                String className = item.getKey();
                if (className.equals(classPath)) {
                    return item.getValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the result is white rather than 0, so applyStatusBar uses white and
            // does not fall back to the default colour.
            color = Color.WHITE;
        }
        return color;
    }

    /**
     * 设置全局的状态栏背景色
     * 每个页面都会触发，从而达到全局配置的目的
     * 优先获取页面色值，其次是默认色值，最后是透明色
     */
    public void applyStatusBar(Activity activity) {
        try {
            // Below KitKat the method does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!StatusBarController.getInstance().hasConfig() || !StatusBarController.getInstance().isStatusBarEnabled()) {
                    return;
                }
                String classPath = activity.getClass().getName();
                if (StatusBarController.getInstance().isExcluded(classPath)) {
                    return;
                }
                int color = StatusBarController.getInstance().getColorForActivity(classPath);//动态设置的颜色
                // Example: the map has no entry for this activity, giving 0, so the default colour
                // is read; if that is also 0, the trans_color resource is used.
                if (color == 0) {//没有动态颜色，从默认色值读取
                    color = StatusBarController.getInstance().getDefaultColor();
                    if (color == 0) {//默认呢？没有设置就是透明咯
                        color = activity.getResources().getColor(R.color.trans_color);
                    }
                }
                // Colour 0 counts as unset throughout, so if the resource is also 0 the status bar
                // is left unchanged.
                if (color != 0) {
                    StatusBarUtil.setColor(activity, color, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏颜色，可以单独设置某个页面
     */
    public void setStatusBarColor(Activity activity, int colorCode) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 0 means no colour was given, and the current bar is kept.
                if (colorCode == 0) {
                    return;
                }
                StatusBarUtil.setColor(activity, colorCode, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a page's status bar back after a temporary colour: the app-wide setting when it is on,
     * else the default colour.
     */
    public void resetStatusBar(Activity activity) {
        // When the feature is off, the default colour is used, and that is white if no config is
        // set.
        if (isStatusBarEnabled()) {
            applyStatusBar(activity);
        } else {
            applyDefaultStatusBar(activity);
        }
    }

    /**
     * 设置状态栏为当前设置的默认值
     */
    public void applyDefaultStatusBar(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // A default colour of 0 makes setStatusBarColor return without changing the bar.
                setStatusBarColor(activity, StatusBarController.getInstance().getDefaultColor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
