/*
 * Holds one knowledge category: id, name, a current flag and an optional list of
 * KnowledgeCategorySDo keywords. It and its element type are both Serializable.
 */
package com.velmefen.baby.found.found.data;

import java.io.Serializable;
import java.util.List;

/**
 * 小百科分类。一级分类 current 为1表示宝宝当前年龄所在的分类；二级分类带三级关键词 words_list。
 * 以对象文件缓存，故可序列化。
 */
public class KnowLedgeCategoryDo implements Serializable {
    private int id;
    private String name;
    /**
     * BabyKnowLedgeActivity rewrites this flag on each selection, so 1 can also mark the category
     * the user picked.
     */
    private int current;
    private List<KnowledgeCategorySDo> words_list;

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

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public List<KnowledgeCategorySDo> getWords_list() {
        return words_list;
    }

    public void setWords_list(List<KnowledgeCategorySDo> words_list) {
        this.words_list = words_list;
    }
}
