/*
 * Starts a reply to a comment in the topic list. While the keyboard is up, which $54 marks with
 * pendingFlag, it only hides the keyboard. Otherwise it picks the name to address, then either
 * sets the reply target at once when the block allows replying, or shows the join-circle dialog
 * and resumes through $51$1. Any exception is printed and swallowed.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

class TopicDetailActivity$51 implements TopicCommentListAdapter.IReplyListener
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$51( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public void onReply( TopicCommentModel commentModel, int commentIndex )
    {
        try
        {
            if ( this.detailActivity.pendingFlag )
            {
                DeviceUtils.hideKeyboard( this.detailActivity );
            }
            else
            {
                // The comment's own id, parsed to an int, becomes the reply id; the commentIndex
                // argument plays no part.
                int replyId = StringUtils.parseInt( commentModel.id );
                String replyName;
                // the topic's own publisher is not addressed by name
                if ( this.detailActivity.detailModel.topic.publisher.id.equals( commentModel.publisher.id ) )
                {
                    replyName = "";
                }
                else
                {
                    replyName = commentModel.publisher.screen_name;
                }
                // A null block counts the same as one that cannot reply, so it leads to the join
                // prompt.
                if ( this.detailActivity.block != null && this.detailActivity.block.isCanReply() )
                {
                    // With reply rights, a reply to the topic publisher has an empty name, so no
                    // target is set and the keyboard stays closed.
                    if ( !TextUtils.isEmpty( replyName ) )
                    {
                        // Any earlier target is reset before the new name and id are set.
                        this.detailActivity.resetReplyTarget();
                        this.detailActivity.setReplyTarget( replyName, replyId );
                        DeviceUtils.showKeyboard( this.detailActivity, this.detailActivity.replyEdit );
                    }
                }
                else
                {
                    // The name and id captured here travel into $51$1 so the reply can continue
                    // once the join result arrives.
                    TopicDetailActivity.showJoinCircleDialog( this.detailActivity, "加入话题所在的圈子后才能回复哦", new TopicDetailActivity$51$1( this, replyName, replyId ) );
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
}
