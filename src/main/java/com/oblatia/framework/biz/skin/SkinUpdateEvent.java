package com.oblatia.framework.biz.skin;

/**
 * 皮肤更新事件：在 EventBus 上发出后，SkinManager 把记录下来的皮肤属性重新应用到界面上。
 */
public class SkinUpdateEvent {
    /**
     * 随事件带的数据，可为 null
     */
    public Object data;

    public SkinUpdateEvent(Object data) {
        this.data = data;
    }
}
