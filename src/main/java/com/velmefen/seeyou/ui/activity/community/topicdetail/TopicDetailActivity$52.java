/*
 * Takes a comment delivered through a generic callback, casts it to TopicCommentModel and hands it
 * to TopicDetailActivity.handleCommentCallback.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.oblatia.framework.ui.listener.OnCallBackListener;

class TopicDetailActivity$52 implements OnCallBackListener
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$52( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public void onCallBack( Object object )
    {
        try
        {
            // An object of another type makes the cast throw ClassCastException, which the catch
            // prints and drops; null passes the cast and reaches the handler.
            TopicCommentModel topicCommentModel = (TopicCommentModel) object;
            TopicDetailActivity.handleCommentCallback( this.detailActivity, topicCommentModel );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
}
