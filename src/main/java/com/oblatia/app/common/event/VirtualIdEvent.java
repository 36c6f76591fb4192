package com.oblatia.app.common.event;

/**
 * 虚拟用户 id 已取得（未登录用户），收到后把 uid 为 0 时记下的数据改记到该 id 下。
 */
public class VirtualIdEvent {
    public int virtualId;

    public VirtualIdEvent(int virtualId) {
        this.virtualId = virtualId;
    }
}
