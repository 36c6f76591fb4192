/*
 * Stores one food of the can-eat tool: id, title, icon, nutrition text, the category_id it belongs
 * to, and four notice codes (baby, pregnant, puerpera, lactation). Each code is a bare int; the
 * setters accept any value and nothing here checks the range.
 */
package com.velmefen.baby.found.found.data;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * "能不能吃"的一种食物（搜索结果和分类列表，分类第一页缓存在本地表）。各人群的 notice：
 * 0 不显示，1 能吃，2 不能吃，3 慎吃。
 */
public class CanEatCategoryListDo extends BaseDO {
    private int id;
    private String title;
    private String icon;
    private String nutrition;
    private int category_id;
    /**
     * An unset code stays 0, which by the class comment means nothing is shown for that group.
     */
    private int baby_notice;
    private int pregnant_notice;
    private int puerpera_notice;
    private int lactation_notice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNutrition() {
        return nutrition;
    }

    public void setNutrition(String nutrition) {
        this.nutrition = nutrition;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getBaby_notice() {
        return baby_notice;
    }

    public void setBaby_notice(int baby_notice) {
        this.baby_notice = baby_notice;
    }

    public int getPregnant_notice() {
        return pregnant_notice;
    }

    public void setPregnant_notice(int pregnant_notice) {
        this.pregnant_notice = pregnant_notice;
    }

    public int getPuerpera_notice() {
        return puerpera_notice;
    }

    public void setPuerpera_notice(int puerpera_notice) {
        this.puerpera_notice = puerpera_notice;
    }

    public int getLactation_notice() {
        return lactation_notice;
    }

    public void setLactation_notice(int lactation_notice) {
        this.lactation_notice = lactation_notice;
    }
}
