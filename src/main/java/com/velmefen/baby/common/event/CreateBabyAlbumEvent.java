/*
 * Only a success flag travels; the saved baby itself is not attached.
 */
package com.velmefen.baby.common.event;

/**
 * 创建宝宝相册(保存宝宝信息)的结果
 */
public class CreateBabyAlbumEvent {

    public boolean success;

    public CreateBabyAlbumEvent(boolean success) {
        this.success = success;
    }
}
