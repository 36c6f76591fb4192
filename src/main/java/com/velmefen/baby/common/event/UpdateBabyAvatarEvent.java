/*
 * One string field set by the constructor; nothing else travels.
 */
package com.velmefen.baby.common.event;

/**
 * 宝宝头像已更新：avatar 为新头像。
 */
public class UpdateBabyAvatarEvent {

    public String avatar;

    public UpdateBabyAvatarEvent(String avatar) {
        this.avatar = avatar;
    }
}
