/*
 * Turns one forum search hit into display fields. The name and introduction have their <em>
 * markers rewritten to pink font tags for highlighting. A plain name has the markers stripped, and
 * the icon comes from the first non-empty of "icon2", "icon" and "icon3". The joined flag and
 * update count are also read.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class SearchResultModelForum {
    public int forumId;
    public String highlightName;
    public String highlightIntroduction;
    public boolean joined;
    public String icon;
    public int totalUpdates;
    public String plainName;

    public SearchResultModelForum(JSONObject jb) {
        try {
            forumId = jb.getInt("id");
            String name = StringUtils.getString(jb, "name");
            // Example: "a<em>b</em>" becomes "a<font color='#ff87a0'>b</font>".
            highlightName = name.replaceAll("<em>", "<font color='#ff87a0'>").replaceAll("</em>", "</font>");
            // getString throws when "introduction" is missing. The catch then skips the icon,
            // joined flag, update count and plainName.
            highlightIntroduction = jb.getString("introduction").replaceAll("<em>", "<font color='#ff87a0'>").replaceAll("</em>", "</font>");
            icon = StringUtils.getString(jb, "icon2");
            // Fallback order: "icon2" first, then "icon", then "icon3"; a later key is read only
            // while the icon is still empty.
            if (StringUtils.isEmpty(icon)) {
                icon = StringUtils.getString(jb, "icon");
            }
            if (StringUtils.isEmpty(icon)) {
                icon = StringUtils.getString(jb, "icon3");
            }
            joined = StringUtils.getBoolean(jb, "is_joined");
            totalUpdates = StringUtils.getInt(jb, "total_updates");
            // Computed last from the same raw name, e.g. "a<em>b</em>" becomes "ab"; any earlier
            // failure leaves it null.
            plainName = name.replaceAll("<em>", "").replaceAll("</em>", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
