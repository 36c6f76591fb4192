/*
 * Callback for each tab tap, given the previous and the newly selected tag names.
 */
package com.oblatia.framework.ui.widgets.tabhost;

/**
 * 底部标签的点击：切换标签时 formerTag 为原标签；再点当前标签时两者相同
 */
public interface TabClickListener {
    void onTabChanged(String formerTag, String currentTag);
}
