/*
 * Holds one stack entry: its code, one action with a name and a string parameter map, and a
 * removable flag that popIfRemovable checks.
 */
package com.oblatia.app.common.otherstatistics;

import java.util.HashMap;

/**
 * 类 Model 属性完全公开，不再做get set
 */
public class StatisticsModel {
    public String code; // 模块代码
    public ActionModel action; // 具体操作模型
    public boolean removable = true; // 是否可以被移除列表

    public static class ActionModel {


        public String name; // 操作代码
        public HashMap<String, String> params = new HashMap<String, String>(); // 动作详情

        public ActionModel() {
            super();
        }

        /**
         * Even an empty key and value are stored, so an action built this way always has at least
         * one parameter entry.
         */
        public ActionModel(String firstCode, String key, String value) {
            name = firstCode;
            params.put(key, value);
        }

    }

    public StatisticsModel(String code) {
        this.code = code;
        action = new ActionModel();
    }
}
