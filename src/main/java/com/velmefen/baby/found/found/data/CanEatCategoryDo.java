/*
 * Stores one can-eat food category as an id, a title and an icon string through plain getters and
 * setters. It is a BaseDO subclass, which lets it be kept in the local table.
 */
package com.velmefen.baby.found.found.data;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * "能不能吃"的食物分类（本地表缓存）
 */
public class CanEatCategoryDo extends BaseDO {
    private int id;
    private String title;
    private String icon;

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
}
