/*
 * Resumes a reply after the join-circle dialog opened by $51. It runs only when the join succeeded
 * and a name was captured; it then sets that name and comment id as the reply target and opens the
 * keyboard on the reply field.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.text.TextUtils;

import com.oblatia.framework.ui.listener.OnReplyListener;
import com.oblatia.sdk.core.DeviceUtils;

class TopicDetailActivity$51$1 implements OnReplyListener
{
    final TopicDetailActivity$51 replyListener;
    final String replyContent;
    final int replyIndex;


    TopicDetailActivity$51$1( TopicDetailActivity$51 replyListener, String replyContent, int replyIndex )
    {
        this.replyListener = replyListener;
        this.replyContent = replyContent;
        this.replyIndex = replyIndex;
    }


    @Override
    public void onReply( boolean success )
    {
        // An empty name is what $51 stores when the comment's author is the topic publisher, so
        // such replies get no target even after a successful join.
        if ( success && !TextUtils.isEmpty( this.replyContent ) )
        {
            this.replyListener.detailActivity.setReplyTarget( this.replyContent, this.replyIndex );
            DeviceUtils.showKeyboard( this.replyListener.detailActivity, this.replyListener.detailActivity.replyEdit );
        }
    }
}
