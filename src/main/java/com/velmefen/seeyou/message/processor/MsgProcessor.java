/*
 * Single entry point each push-message handler implements; process does all of its work.
 */
package com.velmefen.seeyou.message.processor;

/**
 * 推送消息处理器
 */
public interface MsgProcessor {
    void process();
}
