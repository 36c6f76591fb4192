/*
 * One menu row: the button text and the value reported when that row is tapped.
 */
package com.velmefen.seeyou.ui.dialog.bottom;

public class BottomMenuModel {
    public String text;

    /**
     * 项目所代表的值
     */
    public int value;

}
