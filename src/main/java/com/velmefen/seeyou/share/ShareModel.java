/*
 * Plain data holder for one share-panel entry; its public fields are read and written directly,
 * with no checks.
 */
package com.velmefen.seeyou.share;

/**
 * 分享面板上的一项：标题、图标、分享去向（share_type）；from_share_type 为 -1000 时带自定义的面板标题
 */
public class ShareModel {
    public String title;
    /** 图标资源 id */
    public int pic_position;
    public int share_type;
    public int from_share_type;
    public String dialog_title;
    /** 收藏项：当前是否已收藏 */
    public boolean isColect;
}
