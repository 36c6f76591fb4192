/*
 * Describes one favourites entry, with who saved it, when, and its kind at the top level and the
 * saved item's own fields in the nested ContentModel.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import com.velmefen.seeyou.ui.activity.community.model.Selectable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏中的一项：type 1 小贴士，2 帖子，3 动态；ftime 为收藏时间，也是下一页的游标
 */
public class CollectDynamicModel extends Selectable {
    private static final long serialVersionUID = -8066702914125503815L;

    public int type;
    public String ftime;
    public int userid;
    public String screen_name;
    /**
     * Initialised to an empty ContentModel, so a freshly constructed entry never has null content.
     */
    public ContentModel content = new ContentModel();

    /**
     * 收藏的内容
     */
    public static class ContentModel implements Serializable {
        private static final long serialVersionUID = 3360734862205573015L;

        /** 内容 id(帖子为帖子 id) */
        public int cid;
        /** 动态的原帖 id */
        public int coid;
        public int forumid;
        public String forumname;
        public String title;
        public String content;
        public String url;
        /**
         * Starts empty rather than null, so a saved item without pictures iterates as zero images.
         */
        public List<String> images = new ArrayList<String>();
        public int total_review;
        public boolean is_video;
        public boolean for_help;
        public boolean is_elite;
        public boolean is_recommended;
        public boolean is_feeds;
    }
}
