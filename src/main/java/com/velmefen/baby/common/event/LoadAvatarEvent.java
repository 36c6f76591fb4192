/*
 * Fields are public and set only by the constructor; the path is stored as given, unchecked.
 */
package com.velmefen.baby.common.event;

/**
 * 头像文件已取得：avatarUrl 为本地路径，type 1 为用户头像、其他为宝宝头像。
 */
public class LoadAvatarEvent {

    public String avatarUrl;
    public int type;

    public LoadAvatarEvent(String avatarUrl, int type) {
        this.avatarUrl = avatarUrl;
        this.type = type;
    }
}
