/*
 * Builds and launches intents that open TopicDetailNewActivity for a topic and block. The topic id
 * goes through StringUtils.parseValue before it is stored. buildIntent returns an intent with an
 * is_app_bg flag for the caller to launch. start first stores the listener in the static
 * topicListener field, then launches directly with a from_block flag.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.content.Intent;

import com.oblatia.sdk.core.StringUtils;

public class TopicDetailNewActivity extends TopicDetailActivity {
    public static Intent buildIntent(Context context, String topicId, int blockId, boolean isAppBg) {
        Intent intent = new Intent();
        intent.putExtra("topic_id", StringUtils.parseValue(topicId));
        intent.putExtra("block_id", blockId);
        intent.putExtra("is_app_bg", isAppBg);
        // Intent.FLAG_ACTIVITY_NEW_TASK lets the intent start from a Context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TopicDetailNewActivity.class);
        return intent;
    }

    public static void start(Context context, String topicId, int blockId, boolean isFromBlock, onTopicListener listener) {
        // topicListener is static, so one listener serves every instance, and each call to start
        // replaces the previous one.
        topicListener = listener;
        Intent intent = new Intent();
        intent.putExtra("topic_id", StringUtils.parseValue(topicId));
        intent.putExtra("block_id", blockId);
        intent.putExtra("from_block", isFromBlock);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TopicDetailNewActivity.class);
        context.startActivity(intent);
    }
}
