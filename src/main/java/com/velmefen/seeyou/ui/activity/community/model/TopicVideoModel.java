/*
 * Holds a video attached to a topic: its thumbnail address and playable address.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * 帖子中的视频
 */
public class TopicVideoModel implements Serializable {
    private static final long serialVersionUID = 2210487516310936621L;

    /** 缩略图 */
    public String thum_pic;
    public String video_url;
}
