/*
 * Wraps a circle's header response: the circle in data, plus the post tags that belong to it.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.framework.ui.views.mark.BlockMarkModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子头部信息(get_forum_detail)：圈子本身和它的帖子标签
 */
public class CommunityBlockHomeModel implements Serializable {
    private static final long serialVersionUID = -6019457310127420862L;

    public BlockModel data;
    /** 圈子的帖子标签 */
    public List<BlockMarkModel> tags = new ArrayList<BlockMarkModel>();

    /**
     * A missing data object, or one whose id is still the default 0, counts as empty. For example,
     * a response with data {"id":0} is empty.
     */
    public boolean isEmpty() {
        return data == null || data.id == 0;
    }
}
