package com.oblatia.framework.share;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands share controllers to the screens that show them (ShareActivity), by key.
 */
public class ShareBeanFactory {
    private static final Map<String, Object> beans = new HashMap<String, Object>();

    public static synchronized Object getBean(String key) {
        return beans.get(key);
    }

    public static synchronized void putBean(String key, Object bean) {
        beans.put(key, bean);
    }
}
