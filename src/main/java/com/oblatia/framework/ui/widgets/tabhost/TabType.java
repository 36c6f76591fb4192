/*
 * Value holder for one tab. TabView's constructor reads its resource ids, and TabHostWrapper keys
 * the tab by getTag. Only tabView can change, through the package-private setter that initTabs
 * calls.
 */
package com.oblatia.framework.ui.widgets.tabhost;

/**
 * 一个底部标签：标签名（如 "/home"）、顺序、标题、图标和文字颜色资源；
 * TabHostWrapper.initTabs 为它生成标签视图。
 */
public class TabType {
    private final String tag;
    private final int index;
    private final int titleRes;
    private final int iconRes;
    /**
     * A colour state list resource, not a plain colour. TabView loads it with getColorStateList,
     * so the title colour can follow the tab's state.
     */
    private final int textColorRes;
    /**
     * Null until initTabs creates the view. TabHostWrapper checks for null before using it.
     */
    private TabView tabView;

    public TabType(String tag, int index, int titleRes, int iconRes, int textColorRes) {
        this.tag = tag;
        this.index = index;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.textColorRes = textColorRes;
    }

    public String getTag() {
        return tag;
    }

    public int getIndex() {
        return index;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public TabView getTabView() {
        return tabView;
    }

    void setTabView(TabView tabView) {
        this.tabView = tabView;
    }
}
