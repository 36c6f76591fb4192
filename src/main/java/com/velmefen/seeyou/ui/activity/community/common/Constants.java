/*
 * Holds shared integer constants for the community module, including the default page size of 20.
 */
package com.velmefen.seeyou.ui.activity.community.common;

public class Constants {
    public static final int VERSION_CODE_NEW = 13000404;
    public static final int VERSION_CODE_OLD = 13000400;

    // 默认分页大小
    public final static int PAGE_SIZE = 20;

}
