/*
 * Holds one food-combination warning from a food's detail as an id, a title and a content string.
 * The id stays 0, meaning no detail page to open, unless setId gives it a value.
 */
package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * 食物详情中的一条相克（title 为相克的食物，id 非0时可打开它的详情，content 为说明）
 */
public class CanEatDetailRestrictionDO extends BabyBaseDO {
    private int id;
    private String title;
    private String content;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
