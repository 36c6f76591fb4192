/*
 * Holds one baby food recipe found by search: id, name, age, introduction and a picture_url
 * string, each with a getter and setter. Nothing is checked, so age may be any int, including 0
 * when it was never set, and the strings may be null.
 */
package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * 辅食菜谱搜索结果的一项，age 为适合的月龄
 */
public class BabyFoodModel extends BabyBaseDO {
    private int id;
    private String name;
    private int age;
    private String introduction;
    private String picture_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }
}
