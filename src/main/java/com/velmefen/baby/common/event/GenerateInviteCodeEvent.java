package com.velmefen.baby.common.event;

/**
 * 需要生成邀请码的事件
 */
public class GenerateInviteCodeEvent {
}
