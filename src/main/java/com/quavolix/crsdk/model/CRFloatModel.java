/*
 * Carries two image strings for a floating ad as serializable fields with bean getters and
 * setters.
 */
package com.quavolix.crsdk.model;

import java.io.Serializable;

/**
 * 浮层广告的图片：展开时的大图和收起时的小图
 */
public class CRFloatModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored copies readable while the fields stay compatible.
     */
    static final long serialVersionUID = 1L;

    public String big_img;
    public String small_img;

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getSmall_img() {
        return small_img;
    }

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }
}
