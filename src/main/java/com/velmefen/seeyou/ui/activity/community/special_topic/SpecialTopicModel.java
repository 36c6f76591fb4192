/*
 * Serializable holder for one special-topic response: its name, its category list and one page of
 * topics.
 */
package com.velmefen.seeyou.ui.activity.community.special_topic;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专题(forum_special)：名称、分类和当前分类的一页帖子
 */
public class SpecialTopicModel implements Serializable {
    private static final long serialVersionUID = -6125830017231952047L;

    public String name;
    /**
     * Both lists start as empty ArrayLists, not null, until they are replaced.
     */
    public List<SpecialCategoryModel> cate = new ArrayList<SpecialCategoryModel>();
    public List<TopicModel> list = new ArrayList<TopicModel>();
    /** 1 为纯文字列表，其他带图 */
    public int view_style;
}
