package com.oblatia.framework.biz.statusbar;

import java.util.List;
import java.util.Map;

/**
 * The app-wide status bar setting: on or off, the default colour, a colour per screen class and
 * the screens left alone.
 */
public class StatusbarConfig {
    private boolean enabled;
    private int defaultColor;
    private Map<String, Integer> colorMap;
    private List<String> excludedActivities;

    public StatusbarConfig(boolean enabled, int defaultColor, Map<String, Integer> colorMap,
                           List<String> excludedActivities) {
        this.enabled = enabled;
        this.defaultColor = defaultColor;
        this.colorMap = colorMap;
        this.excludedActivities = excludedActivities;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public Map<String, Integer> getColorMap() {
        return colorMap;
    }

    public List<String> getExcludedActivities() {
        return excludedActivities;
    }

    /**
     * This class holds no fields or methods.
     */
    private static class UnusedMarker {
    }
}
