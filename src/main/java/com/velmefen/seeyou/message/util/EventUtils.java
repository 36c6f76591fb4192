/*
 * Sends a named analytics event with one attribute to MobclickAgent through a lazily created
 * shared instance. The attribute key comes from the Type enum, so callers pick a key from the enum
 * instead of passing a raw string.
 */
package com.velmefen.seeyou.message.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息模块的统计事件
 */
public class EventUtils {

    public enum Type {
        FROM("from");

        private final String key;

        Type(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private static EventUtils instance;

    public static EventUtils getInstance() {
        if (instance == null) {
            synchronized (EventUtils.class) {
                if (instance == null) {
                    instance = new EventUtils();
                }
            }
        }
        return instance;
    }

    private EventUtils() {
    }

    /**
     * 记录事件 eventId，附带一个属性 type = value
     */
    public void onEvent(Context context, String eventId, Type type, String value) {
        // A new map per call, holding only the one attribute.
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put(type.getKey(), value);
        MobclickAgent.onEvent(context, eventId, attributes);
    }
}
