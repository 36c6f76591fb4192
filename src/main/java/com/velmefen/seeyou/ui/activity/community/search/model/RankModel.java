/*
 * Holds one user's ranking entry: rank, scores, rank change, post, review, check-in, elite and
 * recommendation counts, and display data, read from a JSON object. The no-argument constructor
 * leaves every field at its default. The JSON constructor reads the keys in a fixed order inside
 * one try block, so a JSONException skips all later reads. isEqual compares two entries by user id
 * and display name.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import com.oblatia.app.common.util.Helper;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import com.velmefen.seeyou.ui.activity.community.model.TopicAvatarModel;

import org.json.JSONObject;

public class RankModel implements Serializable {
    public int usrId;
    /**
     * 排行
     */
    public int rank;
    /**
     * 分数
     */
    public int score;
    /**
     * -10000 is the value both for objects made with the no-argument constructor and when
     * "total_score" is absent, so it sets an absent total apart from a real 0.
     */
    public int totalScore = -10000;
    /**
     * 分数等级
     */
    public int scoreLevel;
    /**
     * 上升下降
     */
    public int incremental;
    /**
     * 发布帖子
     */
    public int totalTopic;
    /**
     * 跟贴
     */
    public int totalReview;
    /**
     * 签到
     */
    public int totalCheckin;
    /**
     * 精华
     */
    public int totalJinghua;
    /**
     * 推荐
     */
    public int totalRecommand;

    /**
     * 距离
     */
    public int distance;

    /**
     * 圈子成员
     */
    public int totalMembers;

    public int isvip;

    /**
     * 状态
     */
    public int status;
    /**
     * 等级
     */
    public String rankName;
    /**
     * 图标
     */
    public String rankIcon;
    /**
     * 昵称
     */
    public String displayName;
    /**
     * 专家图标
     */
    public String imgUrl;

    /**
     * 专家名
     */
    public String expertName;
    public String scoreUrl;
    public String levelUrl;
    public String ruleUrl;


    /**
     * 是否关注
     */
    public boolean isFollow;

    /**
     * Starts as an empty avatar so the field is non-null when the JSON has no "user_avatar" key;
     * it is replaced only when that key exists.
     */
    public TopicAvatarModel model = new TopicAvatarModel();

    public String expertUrl;

    public RankModel() {
    }

    public RankModel(JSONObject jb) {
        try {
            usrId = Helper.getInt(jb, "user_id");
            rank = Helper.getInt(jb, "ranking");
            score = Helper.getInt(jb, "score");
            totalScore = StringUtils.getIntOrDefault(jb, "total_score", -10000);
            scoreLevel = StringUtils.getInt(jb, "score_level");
            incremental = Helper.getInt(jb, "ranking_change");
            totalTopic = Helper.getInt(jb, "total_topic");
            totalReview = Helper.getInt(jb, "total_review");
            totalCheckin = Helper.getInt(jb, "total_checkin");
            // displayName is null here when "screen_name" is absent; the step below turns it into
            // "" only if no JSONException is thrown first.
            displayName = jb.has("screen_name") ? jb.getString("screen_name") : null;
            totalMembers = Helper.getInt(jb, "forum_total_user");
            status = Helper.getInt(jb, "status");
            totalJinghua = Helper.getInt(jb, "total_elite");
            totalRecommand = Helper.getInt(jb, "total_recommendation");
            rankName = Helper.getString(jb, "rank_name");
            rankIcon = Helper.getString(jb, "rank_icon");
            expertName = Helper.getString(jb, "expert_name");
            isFollow = Helper.getBoolean(jb, "is_follow");
            isvip = Helper.getInt(jb, "isvip");

            if(jb.has("user_avatar")){
                // getJSONObject throws when "user_avatar" is not an object, which skips the
                // displayName step, distance and imgUrl, so displayName can stay null.
                model = new TopicAvatarModel(jb.getJSONObject("user_avatar"));
            }

            try {
                // Replaces an empty or null name with "" so isEqual can call equals on it;
                // anything this check throws is swallowed so the remaining fields are still read.
                if(StringUtils.isEmpty(displayName)){
                    displayName = "";
                }
            } catch (Exception e) {
            }
            // 距离数据
            distance = Helper.getInt(jb, "distance");

            // Read last: any earlier JSONException leaves imgUrl null, and so does an absent
            // "expert_icon" key.
            imgUrl = jb.has("expert_icon") ? jb.getString("expert_icon") : null;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when usrId and displayName both match, e.g. ids 5 and 5 with names "a" and "a". rm
     * must be non-null, and this entry's displayName must be non-null, since equals is called on
     * it.
     */
    public boolean isEqual(RankModel rm) {
        if (usrId == rm.usrId && displayName.equals(rm.displayName)) {
            return true;
        }

        return false;
    }

    /**
     * Lists most fields; totalScore, scoreLevel, isvip, isFollow, expertUrl and the three URL
     * fields are left out.
     */
    @Override
    public String toString() {
        return "RankModel{" +
                "usrId=" + usrId +
                ", rank=" + rank +
                ", score=" + score +
                ", incremental=" + incremental +
                ", totalTopic=" + totalTopic +
                ", totalReview=" + totalReview +
                ", totalCheckin=" + totalCheckin +
                ", totalJinghua=" + totalJinghua +
                ", totalRecommand=" + totalRecommand +
                ", distance=" + distance +
                ", totalMembers=" + totalMembers +
                ", status=" + status +
                ", rankName='" + rankName + '\'' +
                ", rankIcon='" + rankIcon + '\'' +
                ", displayName='" + displayName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", expertName='" + expertName + '\'' +
                ", model=" + model +
                '}';
    }
}
