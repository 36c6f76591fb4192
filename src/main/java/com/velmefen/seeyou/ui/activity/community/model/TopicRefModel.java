/*
 * Describes the reply that another reply quotes, and lets callers check whether the quote has
 * enough data to show.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * 回复中引用的那条回复
 */
public class TopicRefModel implements Serializable {
    private static final long serialVersionUID = -4469931051298470132L;

    /** "0" 表示引用的是帖子本身 */
    public String id;
    public String content;
    public String floor_no;
    public TopicUserModel publisher;
    public String updated_date;
    public boolean is_deleted;

    /**
     * True when id is null or "" or publisher is missing; an id of "0", the topic itself, still
     * counts as present.
     */
    public boolean isEmpty() {
        return id == null || id.length() == 0 || publisher == null;
    }
}
