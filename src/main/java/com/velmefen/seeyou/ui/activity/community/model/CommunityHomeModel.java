/*
 * Holds the hot-circles home page: the joined circles, the recommended circles and an optional
 * hospital entry.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区首页(热门圈子模式)：我加入的圈子、推荐的圈子和我的医院
 */
public class CommunityHomeModel implements Serializable {
    private static final long serialVersionUID = 4893057128467015632L;

    /** 已加入的圈子 */
    public List<BlockModel> community_forums = new ArrayList<BlockModel>();
    /** 推荐的圈子 */
    public List<BlockModel> recommend_forums = new ArrayList<BlockModel>();
    /** 我的医院，没有设置时为 null */
    public HospitalGuideModel hospital;

    /**
     * Empty only when both circle lists are null or have no items. hospital is ignored, so a
     * response that carries only a hospital entry still counts as empty.
     */
    public boolean isEmpty() {
        return (community_forums == null || community_forums.size() == 0)
                && (recommend_forums == null || recommend_forums.size() == 0);
    }
}
