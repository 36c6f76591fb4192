package com.velmefen.supportlib;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务定位：应用在启动时交给它一个 BeanCreateStrategy，各模块再按接口取实现。
 * <p/>
 * 取 bean 时先看 strategy 的 bean 表，没有的话按 config() 给出的类名反射创建一个，并放回表中。
 */
public class BeanFactory {

    private static BeanCreateStrategy strategy;

    public static synchronized void init(BeanCreateStrategy beanCreateStrategy) {
        strategy = beanCreateStrategy;
    }

    /**
     * Returns null when init has not run or nothing is registered for the type.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getBean(Class<T> clazz) {
        if (strategy == null || clazz == null) {
            return null;
        }
        Object bean = strategy.getBeanMap().get(clazz);
        if (bean == null) {
            Map<Class<?>, String> config = strategy.config();
            String className = config == null ? null : config.get(clazz);
            if (className != null) {
                try {
                    bean = Class.forName(className).newInstance();
                    strategy.getBeanMap().put(clazz, bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return (T) bean;
    }

    /**
     * 应用提供的创建策略：构造时把现成的实现放进 getBeanMap()，config() 可给出要按需创建的类名。
     */
    public static abstract class BeanCreateStrategy {
        private Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

        public Map<Class<?>, Object> getBeanMap() {
            return beanMap;
        }

        /**
         * 接口 -> 实现类的完整类名，可返回 null。
         */
        public abstract Map<Class<?>, String> config();
    }
}
