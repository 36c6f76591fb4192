package com.oblatia.framework.ui.widgets.dialog.bottomdialog;

/**
 * BottomMenuDialog 的一项：按钮上的文字，和选中时交给 OnSelectListener 的值
 */
public class BottomMenuModel {
    public String title;

    /**
     * 项目所代表的值
     */
    public int value;
}
