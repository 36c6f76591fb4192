/*
 * Holds the like list as three arrays. Each entry in praise_list carries only ids and liker info.
 * The topic titles and images are in topics, keyed by topic_id, and the reply text is in reviews,
 * keyed by id.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表(v2/user_praise_list)：赞、被赞的帖子和被赞的回复分三个列表返回
 */
public class MyPraiseRemixModel implements Serializable {
    private static final long serialVersionUID = -3705416826290542810L;

    public List<PraiseModel> praise_list = new ArrayList<PraiseModel>();
    public List<PraiseTopicModel> topics = new ArrayList<PraiseTopicModel>();
    public List<PraiseReviewModel> reviews = new ArrayList<PraiseReviewModel>();

    /**
     * Only praise_list decides emptiness. topics or reviews holding entries while praise_list is
     * empty still count as empty.
     */
    public boolean isEmpty() {
        return praise_list == null || praise_list.size() == 0;
    }

    public static class PraiseModel implements Serializable {
        private static final long serialVersionUID = 4409327106617218720L;

        public String _id;
        public int topic_id;
        public int review_id;
        public int user_id;
        public String user_screen_name;
        public String avatar;
        public String created_at;
    }

    public static class PraiseTopicModel implements Serializable {
        private static final long serialVersionUID = -7719265316412930563L;

        public int topic_id;
        public String title;
        public String images;
        public int forum_id;
    }

    public static class PraiseReviewModel implements Serializable {
        private static final long serialVersionUID = 6650389028802118834L;

        public int id;
        public String content;
    }
}
