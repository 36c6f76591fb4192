/*
 * Holds a topic's poll settings, its options and the current user's state, and decides whether
 * voting is still open.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票帖的投票
 */
public class VoteModel implements Serializable {
    private static final long serialVersionUID = 4407261930814402011L;

    public int id;
    /** 1 单选，2 多选 */
    public int vote_type;
    /** 1 文字选项，2、3 图片选项(3 为大图) */
    public int item_type;
    /** 多选时最多可选几项 */
    public int most_choose;
    /** 距投票结束的秒数，0 表示已结束 */
    public long over_time;
    /** 当前用户已投过 */
    public boolean is_voted;
    /**
     * Starts as an empty list, so callers can iterate without a null check.
     */
    public List<VoteOptionModel> items = new ArrayList<VoteOptionModel>();

    /**
     * 还没投过且没有结束才能投票
     */
    public boolean isCanVote() {
        // Example: is_voted false with over_time 120 gives true; over_time 0 or below, or is_voted
        // true, gives false.
        return !is_voted && over_time > 0;
    }
}
