/*
 * Holds one keyword of a knowledge category as id and name; it is Serializable so it can sit
 * inside a KnowLedgeCategoryDo's words_list.
 */
package com.velmefen.baby.found.found.data;

import java.io.Serializable;

/**
 * 小百科三级分类（关键词）
 */
public class KnowledgeCategorySDo implements Serializable {
    private int id;
    private String name;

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
}
