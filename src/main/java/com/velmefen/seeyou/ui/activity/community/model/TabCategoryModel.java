/*
 * Pairs a category's id and name with its circle list, plus a flag marking the selected category.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * "更多圈子"中的一个分类和它的圈子
 */
public class TabCategoryModel implements Serializable {
    private static final long serialVersionUID = -2988406326437165327L;

    /** -1 为占位(缩进)项 */
    public int id;
    public String name;
    public List<BlockModel> forums = new ArrayList<BlockModel>();
    /** 当前选中的分类 */
    public boolean bSelected;
}
