/*
 * Holds all categories, each with its circles.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部分类及其圈子(v2/all_category_forums)
 */
public class TabCategoryHomeModel implements Serializable {
    private static final long serialVersionUID = 5373291440829921064L;

    public List<TabCategoryModel> categories = new ArrayList<TabCategoryModel>();

    /**
     * Empty when categories is null or has no entries. One category with an empty forums list
     * already counts as non-empty.
     */
    public boolean isEmpty() {
        return categories == null || categories.size() == 0;
    }
}
