/*
 * Carries the server's reply after a vote: the outcome code, a tip to show and the options with
 * their updated results.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票后服务器返回的结果
 */
public class VoteResultModel implements Serializable {
    private static final long serialVersionUID = 1503364288176405581L;

    /** 1 投票成功，2 投票已结束 */
    public int vote_result;
    /** 投票后的提示 */
    public String tip;
    /** 投票后各选项的结果 */
    public List<VoteOptionModel> items = new ArrayList<VoteOptionModel>();
}
