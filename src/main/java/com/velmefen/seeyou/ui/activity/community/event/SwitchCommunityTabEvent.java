/*
 * Names the community home tab to switch to through its nested Tab value.
 */
package com.velmefen.seeyou.ui.activity.community.event;

/**
 * 社区首页切换到"我的圈"或"更多圈子"
 */
public class SwitchCommunityTabEvent {
    public Tab tab;

    public SwitchCommunityTabEvent(Tab tab) {
        this.tab = tab;
    }

    public enum Tab {
        TAB_MY,
        TAB_MORE
    }
}
