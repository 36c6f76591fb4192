package com.oblatia.app.common.event;

/**
 * 用户关系（关注、家人）有变化。
 */
public class NewRelationEvent {
}
