/*
 * Holds one followed topic for the followed-topics list. Through Selectable it also carries
 * isSelected for batch editing.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的帖子(v2/user_topic_follow_list)
 */
public class MyFollowupTopicModel extends Selectable {
    private static final long serialVersionUID = -6321187765201390522L;

    public int topic_id;
    public String title;
    public List<String> images = new ArrayList<String>();
    public String published_date;
    public int total_review;
    public String url;
    public String user_screen_name;
    /** 关注后有新回复 */
    public boolean is_new;
}
