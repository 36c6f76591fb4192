/*
 * Parses one topic search hit from JSON: ids, five boolean flags, the publish date plus a display
 * form of it, highlighted title and content, forum name, review count, image URLs and publisher.
 * Most reads use strict org.json getters, which throw on a missing key. The single catch then
 * leaves every later field at its default, so the order of reads decides what survives partial
 * data.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultModelTopic {
	public int topicId;
	public int userId;
	public int forumId;
	public String highlightTitle;  // 原始值的话，content  title tag为加粗的前后分割，直接替换font标签即可
	public String  highlightContent;
	public boolean elite;
	public boolean recommended;
	public boolean forHelp;
	public boolean hot;
	public boolean newTopic;
	public String publishedDate;
	public String displayDate; // 显示出来的时间
	public String forumName;
	public int totalReview;
	public List<String> images;
	public Publisher publisher;
	
	/**
	 * Inner class holding only the publisher's screen name; a missing "screen_name" leaves it
	 * null.
	 */
	public class Publisher {
		public String screenName;
		
		public Publisher(JSONObject json) {
			try {
				screenName = json.getString("screen_name");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public SearchResultModelTopic(JSONObject json) {
		try {
			topicId = json.getInt("id");
			userId = json.getInt("user_id");
			forumId = json.getInt("forum_id");
			elite = json.getBoolean("is_elite");
			recommended = json.getBoolean("is_recommended");
			forHelp = json.getBoolean("for_help");
			hot = json.getBoolean("is_hot");
			newTopic = json.getBoolean("is_new");
			publishedDate = json.getString("published_date");
			// Must follow the read of publishedDate, since the display text is derived from it.
			displayDate = CalendarUtil.getDisplayDate(publishedDate);
			// <em> markers become pink font tags, e.g. "x<em>y</em>" becomes "x<font
			// color='#ff87a0'>y</font>".
			highlightContent = json.getString("content").replaceAll("<em>", "<font color='#ff87a0'>").replaceAll("</em>", "</font>");
			highlightTitle = json.getString("title").replaceAll("<em>", "<font color='#ff87a0'>").replaceAll("</em>", "</font>");
			forumName = StringUtils.getString(json, "forum_name");
			totalReview = StringUtils.getInt(json, "total_review");
			// A missing "images" key throws here, which skips the publisher too.
			JSONArray imagesArray = json.getJSONArray("images");
			// images stays null, not an empty list, when the array is empty, so readers must
			// null-check it.
			if (imagesArray != null && imagesArray.length() > 0) {
				images = new ArrayList<String>();
				for (int i=0; i<imagesArray.length(); i++) {
					String imageUrl = imagesArray.getString(i);
					images.add(imageUrl);
				}
			}
			
			// Built last, so any earlier failure or a missing "publisher" key leaves publisher
			// null.
			publisher = new Publisher(json.getJSONObject("publisher"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
