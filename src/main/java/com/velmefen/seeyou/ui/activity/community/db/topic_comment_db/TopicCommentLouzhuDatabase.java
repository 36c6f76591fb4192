/*
 * Holds the replies shown in the original-poster-only view. It reuses TopicCommentDatabase with
 * the table "topic_comment_louzhu", so its rows live in a separate per-user file.
 */
package com.velmefen.seeyou.ui.activity.community.db.topic_comment_db;

import android.content.Context;

/**
 * 帖子回复的缓存(只看楼主)
 */
public class TopicCommentLouzhuDatabase extends TopicCommentDatabase {

    public TopicCommentLouzhuDatabase(Context context) {
        super(context, "topic_comment_louzhu");
    }
}
