package com.oblatia.app.common.model;

/**
 * listview type
 *
 */
public class ListViewType {

    /**
     * 最普通的类型item类型
     */
    public final static int TYPE_NORMAL = 1;

    /**
     * 特殊item类型
     */
    public final static int TYPE_SPECIAL = 2;
}
