/*
 * Decides whether to show the floating control, doing nothing after the activity is destroyed. It
 * shows the control only when every check passes and the unread count is zero or below. If the
 * first group of checks fails, it hides the control. If only the unread check fails, the control
 * is left as it was.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.velmefen.supportlib.BeanManager;

class TopicDetailActivity$56 implements Runnable
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$56( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public void run()
    {
        try
        {
            if ( !this.detailActivity.destroyed )
            {
                // Example: last visible position 5, emoji panel present and closed, keyboard down
                // passes; position 4, or a missing emojiLayout, fails and hides the control.
                if ( this.detailActivity.listView.getLastVisiblePosition() > 4 && this.detailActivity.emojiLayout != null && !this.detailActivity.emojiLayout.isShowing() && !this.detailActivity.pendingFlag )
                {
                    if ( BeanManager.getUtilSaver().getUnreadCount() <= 0 )
                    {
                        this.detailActivity.getFloatController().show();
                    }
                }
                else
                {
                    this.detailActivity.getFloatController().hide();
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
}
