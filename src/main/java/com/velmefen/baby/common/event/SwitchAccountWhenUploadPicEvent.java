package com.velmefen.baby.common.event;

/**
 * 上传照片时切换了帐号的事件
 */
public class SwitchAccountWhenUploadPicEvent {
}
