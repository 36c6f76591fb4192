/*
 * Receives the floor number picked in the jump dialog, scrolls the topic detail screen to that
 * review index, and then dismisses the dialog that $43 created and passed in.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.velmefen.seeyou.ui.activity.community.dialog.TopicJumpDialog;

class TopicDetailActivity$43$1 implements TopicJumpDialog.OnClickListener
{
    final TopicDetailActivity$43 actionListener;
    final TopicJumpDialog jumpDialog;

    TopicDetailActivity$43$1( TopicDetailActivity$43 actionListener, TopicJumpDialog jumpDialog )
    {
        this.actionListener = actionListener;
        this.jumpDialog = jumpDialog;
    }


    @Override
    public void onJump( int floor )
    {
        // The floor is passed on unchanged as the index to scroll to; $43 set its upper bound from
        // the topic's total_review.
        this.actionListener.detailActivity.scrollToReviewIndex( floor );
        this.jumpDialog.dismiss();
    }
}
