/*
 * Bundles the inputs for one recordParam call through a builder: event code, jump page code,
 * position, click id, path code and numeric-keyed extras. Construction fails unless a jump page
 * code was set.
 */
package com.oblatia.app.common.otherstatistics;

import android.text.TextUtils;

import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

/**
 * Description ：为简化统计埋点的实现，提供builder的实现 usage: val param =
 * StatisticsParam.builder().setClickId("adsf").setPosition(1).build()
 */
public class StatisticsParam {
    /*********************
     * 参数包括 eventCode 事件点 jumpPageCode 从当前页面跳转到目的页面的code 比如 002001 position
     * 该页面调用该场景的顺序 从0开始 clickId 点击对象的id pathCode 路径 extras 额外字段
     */
    private String eventCode;
    private String jumpPageCode;
    private int position;
    private String clickId;
    private String pathCode;
    /**
     * Shared with the builder's map rather than copied, so extras added to the builder after build
     * also appear here.
     */
    private HashMap<Integer, String> extras = new HashMap<Integer, String>();

    private StatisticsParam(Builder builder) {
        eventCode = builder.eventCode;
        jumpPageCode = builder.jumpPageCode;
        position = builder.position;
        clickId = builder.clickId;
        pathCode = builder.pathCode;
        extras = builder.extras;
        // The check runs after every field is copied, so a StatisticsParam is never returned
        // without a jump page code.
        if (StringUtils.isNull(jumpPageCode)) {
            throw new RuntimeException("mJumpPageCode is null");
        }
    }

    public HashMap<Integer, String> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<Integer, String> extras) {
        this.extras = extras;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getJumpPageCode() {
        return jumpPageCode;
    }

    public void setJumpPageCode(String jumpPageCode) {
        this.jumpPageCode = jumpPageCode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getPathCode() {
        return pathCode;
    }

    public void setPathCode(String pathCode) {
        this.pathCode = pathCode;
    }

    /**
     * Returns the same map as getExtras.
     */
    public HashMap<Integer, String> getExtraMap() {
        return extras;
    }

    public void setExtraMap(HashMap<Integer, String> extras) {
        this.extras = extras;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * 统计客户端模块埋点辅助类
     */
    public final static class Builder {
        private String eventCode;
        private String jumpPageCode;
        private int position;
        private String clickId;
        private String pathCode;
        /**
         * Holds the last raw string passed to addExtra.
         */
        private String extraEntry;
        //添加字段额外信息
        private HashMap<Integer, String> extras = new HashMap<>();

        private Builder() {
        }

        public Builder setEventCode(String eventCode) {
            this.eventCode = eventCode;
            return this;
        }

        public Builder setJumpPageCode(String jumpPageCode) {
            this.jumpPageCode = jumpPageCode;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setClickId(String clickId) {
            this.clickId = clickId;
            return this;
        }

        public Builder setPathCode(String pathCode) {
            this.pathCode = pathCode;
            return this;
        }

        /**
         * Parses code;value, so 63;1234 stores 1234 under 63. Input with a number of parts other
         * than two, or with a key that is not all digits, is ignored, and a repeated code
         * overwrites the earlier value.
         */
        public Builder addExtra(String extraEntry) {
            this.extraEntry = extraEntry;
            if (!TextUtils.isEmpty(this.extraEntry)) {
                String[] entryPair = this.extraEntry.split(";");
                if (entryPair.length == 2 && TextUtils.isDigitsOnly(entryPair[0])) {
                    extras.put(Integer.valueOf(entryPair[0]), entryPair[1]);
                }
            }
            return this;
        }

        public StatisticsParam build() {
            return new StatisticsParam(this);
        }
    }
}
