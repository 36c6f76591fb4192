/*
 * Event that names, as a string, the main-screen tab to switch to.
 */
package com.velmefen.baby.common.event;

/**
 * 切换主界面Tab
 */
public class SwitchMainActivityTabEvent {

    public String tabName;

    public SwitchMainActivityTabEvent(String tabName) {
        this.tabName = tabName;
    }
}
