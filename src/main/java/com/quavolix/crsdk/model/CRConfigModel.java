/*
 * Holds configuration values as public int fields whose getters substitute defaults. Zero becomes
 * 900 for the restart interval, 60 for the login-out time and 10 for both long-tail intervals.
 * Negative padding limits become 0, and a padding-disappear type outside 1..2 becomes 2. Several
 * getters write their default back into the field, while the long-tail getters leave the field
 * untouched. Because the fields are public, code that reads them directly bypasses every one of
 * these defaults.
 */
package com.quavolix.crsdk.model;

import java.io.Serializable;

public class CRConfigModel implements Serializable {

    /**
     * 待机广告出现的时间间隔，默认900
     */
    public int restart_ad_interval;

    /**
     * 待机广告最大展示次数限制
     */
    public int restart_ad_show_limit;

    /**
     * 登录退出时间间隔，默认60
     */
    public int login_out_time;

    /**
     * 流内非广告位留空限制值
     */
    public int padding_list_limits;

    /**
     * 广告详情页非广告位留空限制值
     */
    public int padding_detail_limits;

    /**
     * 留空位置消失类型。1-留白变小；2-完全消失
     */
    public int padding_disappear;

    /**
     * 图文圈列表默认展示图片
     */
    public int show_picture_in_text_circle;

    /**
     * 长尾恢复时间：默认10
     */
    public int long_tail_intervals;

    /**
     * 话题广告长尾恢复时间
     */
    public int topic_long_tail_intervals;

    /**
     * 曝光汇报时间
     */
    public int exposure_time;

    /**
     * 待机时间间隔
     */
    public int getRestart_ad_interval() {
        // Zero is treated as unset: 60 * 15 gives 900, and it is stored back, so the field itself
        // holds 900 afterwards. A negative value is returned unchanged.
        if(restart_ad_interval == 0){
            restart_ad_interval = 60 * 15;
        }
        return restart_ad_interval;
    }

    public void setRestart_ad_interval(int restart_ad_interval) {
        this.restart_ad_interval = restart_ad_interval;
    }

    public int getRestart_ad_show_limit() {
        return restart_ad_show_limit;
    }

    public void setRestart_ad_show_limit(int restart_ad_show_limit) {
        this.restart_ad_show_limit = restart_ad_show_limit;
    }

    /**
     * 登录退出时间间隔
     */
    public int getLogin_out_time() {
        // Only zero is replaced and stored. A configured -5, for example, is returned as -5.
        if(login_out_time == 0){
            login_out_time = 60;
        }
        return login_out_time;
    }

    public void setLogin_out_time(int login_out_time) {
        this.login_out_time = login_out_time;
    }

    /**
     * 列表留空
     */
    public int getPadding_list_limits() {
        // Negative limits are clamped to 0 and stored, while zero and positive values pass through
        // as they are.
        if(padding_list_limits < 0){
            padding_list_limits = 0;
        }
        return padding_list_limits;
    }

    public void setPadding_list_limits(int padding_list_limits) {
        this.padding_list_limits = padding_list_limits;
    }

    /**
     * 详情留空
     */
    public int getPadding_detail_limits() {
        if(padding_detail_limits < 0){
            padding_detail_limits = 0;
        }
        return padding_detail_limits;
    }

    public void setPadding_detail_limits(int padding_detail_limits) {
        this.padding_detail_limits = padding_detail_limits;
    }

    /**
     * 类型
     *
     * @return 1-留白变小;2-完全消失
     */
    public int getPadding_disappear() {
        // Any value other than 1 or 2, including the unset 0 or a stray 3, is rewritten to 2 and
        // stored, so the method returns only 1 or 2.
        if(padding_disappear < 1 || padding_disappear > 2){
            padding_disappear = 2;
        }
        return padding_disappear;
    }

    public void setPadding_disappear(int padding_disappear) {
        this.padding_disappear = padding_disappear;
    }

    public int getShow_picture_in_text_circle() {
        return show_picture_in_text_circle;
    }

    public void setShow_picture_in_text_circle(int show_picture_in_text_circle) {
        this.show_picture_in_text_circle = show_picture_in_text_circle;
    }

    public int getLong_tail_intervals() {
        // Zero maps to 10 without changing the field, unlike the getters above that write their
        // default back; a direct read of the field still sees 0.
        return long_tail_intervals == 0 ? 10 : long_tail_intervals;
    }

    public void setLong_tail_intervals(int long_tail_intervals) {
        this.long_tail_intervals = long_tail_intervals;
    }

    public int getTopic_long_tail_intervals() {
        return topic_long_tail_intervals == 0 ? 10 : topic_long_tail_intervals;
    }

    public void setTopic_long_tail_intervals(int topic_long_tail_intervals) {
        this.topic_long_tail_intervals = topic_long_tail_intervals;
    }

    public int getExposure_time() {
        return exposure_time;
    }

    public void setExposure_time(int exposure_time) {
        this.exposure_time = exposure_time;
    }
}
