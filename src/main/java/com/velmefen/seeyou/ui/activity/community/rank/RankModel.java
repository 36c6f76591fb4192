/*
 * Holds one user's entry in a community ranking list, filled from a JSON object or left mostly at
 * defaults by the no-argument constructor. The JSON constructor reads each key through helper
 * getters, keeps a -10000 sentinel for total_score, and replaces a missing screen name with "".
 * isEqual matches two entries by user id and screen name, and toString prints a debug summary.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import com.velmefen.seeyou.ui.activity.community.model.TopicAvatarModel;
import com.oblatia.app.common.util.Helper;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排名
 */
public class RankModel implements Serializable
{
	// 排名
	public int ranking;
	
	// 总分
	public int score;
	
	// 用户名称
	public String screen_name;
	
	// 用户头像
	public TopicAvatarModel user_avatar;
	
	// 帖子数
	public int total_topic;
	
	// 回复数
	public int total_review;
	
	// 研究员
	public String expert_name;
	public String expert_icon;
	
	public int user_id;
	/**
	 * Starts at -10000 so that an entry whose total was never set can be told apart from a real
	 * score of 0.
	 */
	public int total_score= -10000;
	public int score_level;
	public int ranking_change;
	public int total_checkin;
	public int forum_total_user;
	public int status;
	public int total_elite;
	public int total_recommendation;
	public int distance;
	public String rank_name;
	public String rank_icon;
	public boolean is_follow;
	
	public int total_best_review; //最佳回复数
	public int total_praise; //被点赞数
	public int total_recommend; //被推荐数
	
	//是否是会员
	public int isvip; // 0=不是会员，1=会员
	
	public RankModel(JSONObject json)
	{
		try
		{
			// Set before any parsing so that user_avatar is a non-null empty model when the
			// "user_avatar" key is absent.
			user_avatar = new TopicAvatarModel();
			
			user_id = Helper.getInt(json, "user_id");
			ranking = Helper.getInt(json, "ranking");
			score = Helper.getInt(json, "score");
			// Passes -10000 as the fallback, the same sentinel as the field initializer and the
			// no-argument constructor.
			total_score = StringUtils.getInt(json, "total_score", -10000);
			score_level = StringUtils.getInt(json, "score_level");
			ranking_change = Helper.getInt(json, "ranking_change");
			total_topic = Helper.getInt(json, "total_topic");
			total_review = Helper.getInt(json, "total_review");
			total_checkin = Helper.getInt(json, "total_checkin");
			// Reads screen_name only when the key exists, otherwise null; the null check below
			// then turns a null or empty-looking name into "".
			screen_name = json.has("screen_name")?json.getString("screen_name"):null;
			forum_total_user = Helper.getInt(json, "forum_total_user");
			status = Helper.getInt(json, "status");
			total_elite = Helper.getInt(json, "total_elite");
			total_recommendation = Helper.getInt(json, "total_recommendation");
			rank_name = Helper.getString(json, "rank_name");
			rank_icon = Helper.getString(json, "rank_icon");
			expert_name = Helper.getString(json, "expert_name");
			is_follow = Helper.getBoolean(json, "is_follow");
			isvip = Helper.getInt(json, "isvip");
			
			total_best_review = Helper.getInt(json, "total_best_review");
			total_praise = Helper.getInt(json, "total_praise");
			total_recommend = Helper.getInt(json, "total_recommend");
			
			// A JSONException from getJSONObject here jumps to the outer catch, so distance and
			// expert_icon below keep their defaults.
			if (json.has("user_avatar"))
				user_avatar = new TopicAvatarModel(json.getJSONObject("user_avatar")); 
			
			try
			{
				if (StringUtils.isNull(screen_name))
					screen_name = "";
			}
			catch (Exception e)
			{
			}
			
			distance = Helper.getInt(json, "distance");
			expert_icon = json.has("expert_icon")?json.getString("expert_icon"):null;
			
		}
		catch (JSONException e)
		{
			// Parsing stops at the first JSONException: fields assigned before it keep their
			// values and the rest keep their defaults.
			e.printStackTrace();
		}
	}
	
	public RankModel()
	{
		user_avatar = new TopicAvatarModel();
		total_score = -10000;
	}
	
	public boolean isEqual(RankModel other)
	{
		// Only user_id and screen_name are compared; scores, ranking and the other fields play no
		// part in equality.
		if (this.user_id != other.user_id) { return false; }
		if (!this.screen_name.equals(other.screen_name)) { return false; }
		return true;
	}
	
	@Override
	public String toString()
	{
		return "RankModel{" +
				"usrId=" + user_id +
				", rank=" + ranking +
				", score=" + score +
				", incremental=" + ranking_change +
				", totalTopic=" + total_topic +
				", totalReview=" + total_review +
				", totalCheckin=" + total_checkin +
				", totalJinghua=" + total_elite +
				", totalRecommand=" + total_recommendation +
				", distance=" + distance +
				", totalMembers=" + forum_total_user +
				", status=" + status +
				", rankName='" + rank_name + '\'' +
				", rankIcon='" + rank_icon + '\'' +
				", displayName='" + screen_name + '\'' +
				", imgUrl='" + expert_icon + '\'' +
				", expertName='" + expert_name + '\'' +
				", model=" + user_avatar +
				'}';
	}
	
}
