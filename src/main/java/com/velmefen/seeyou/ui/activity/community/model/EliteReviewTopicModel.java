/*
 * Parses a topic under elite review from a JSONObject: its ids, text and circle name, plus its
 * image URLs. listLoadSuccess is a parallel list of load flags, and listReply starts empty for
 * replies added later.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.core.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 待审核精华的帖子：帖子本身、图片(和每张图是否已加载)和已取到的回复
 */
public class EliteReviewTopicModel {
    public int id;
    public int forum_id;
    public int tag_id;
    public String title;
    public String content;
    public String forum_name;
    public List<String> listImageUrl = new ArrayList<String>();
    /**
     * 与 listImageUrl 一一对应：图片加载成功后点击才打开大图
     */
    public List<Boolean> listLoadSuccess = new ArrayList<Boolean>();
    public List<EliteReviewReplyModel> listReply = new ArrayList<EliteReviewReplyModel>();

    public EliteReviewTopicModel(JSONObject json) {
        id = StringUtils.getInt(json, "id");
        forum_id = StringUtils.getInt(json, "forum_id");
        tag_id = StringUtils.getInt(json, "tag_id");
        title = StringUtils.getString(json, "title");
        content = StringUtils.getString(json, "content");
        forum_name = StringUtils.getString(json, "forum_name");
        // A missing images array leaves both image lists empty.
        JSONArray images = json.optJSONArray("images");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                // Each URL is paired with a false flag added at the same index, so the two lists
                // always have equal length. For example, three images give three URLs and [false,
                // false, false], and later code can flip the flag by index.
                listImageUrl.add(images.optString(i));
                listLoadSuccess.add(false);
            }
        }
    }
}
