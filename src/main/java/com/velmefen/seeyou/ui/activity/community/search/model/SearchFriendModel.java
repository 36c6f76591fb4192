/*
 * Parses one friend search hit from JSON: id, screen name, platform, fan count, dynamic count,
 * avatar, follow flag, reason and VIP flag. The BaseModel constructor runs on the same object
 * first, and then these reads run in order.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import com.velmefen.seeyou.ui.activity.base.BaseModel;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class SearchFriendModel extends BaseModel {
    public int id;
    public String screen_name;
    public int platform;
    public int fans;
    public int dynamicnum;
    public String avatars;
    public int isfollow;
    public String reason;
    public SearchFriendModel(JSONObject jb) {
        super(jb);
        try{
            id = StringUtils.getInt(jb, "id");
            screen_name = StringUtils.getString(jb, "screen_name");
            platform = StringUtils.getInt(jb, "platform");
            fans = StringUtils.getInt(jb, "fans");
            dynamicnum = StringUtils.getInt(jb, "dynamicnum");
            avatars = StringUtils.getString(jb, "avatars");
            isfollow = StringUtils.getInt(jb, "isfollow");
            reason = StringUtils.getString(jb,"reason");
            // isvip is not declared here; it comes from BaseModel, and this line overwrites it
            // after super(jb) has run.
            isvip = StringUtils.getInt(jb, "isvip");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
