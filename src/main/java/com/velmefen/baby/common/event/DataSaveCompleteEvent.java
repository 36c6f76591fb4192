package com.velmefen.baby.common.event;

/**
 * 本地数据保存完成的事件
 */
public class DataSaveCompleteEvent {
}
