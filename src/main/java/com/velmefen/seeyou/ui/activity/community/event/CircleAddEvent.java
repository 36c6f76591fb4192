/*
 * Posted by CommunityController$9 after every join attempt. forumId is the int circle id turned
 * into a String, and block stays null when joining failed.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;

/**
 * 加入圈子的结果：forumId 为圈子 id，block 为加入后的圈子(失败时为 null)
 */
public class CircleAddEvent {
    public HttpResult result;
    public String forumId;
    public BlockModel block;

    public CircleAddEvent(HttpResult result, String forumId, BlockModel block) {
        this.result = result;
        this.forumId = forumId;
        this.block = block;
    }
}
