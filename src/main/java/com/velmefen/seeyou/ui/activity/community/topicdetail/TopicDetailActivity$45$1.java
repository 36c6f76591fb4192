/*
 * Posted by $45 through runOnUiThread for operation -701; it tells UtilEventDispatcher that the
 * detail activity's state changed, passing true.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.oblatia.app.common.eventold.UtilEventDispatcher;

class TopicDetailActivity$45$1 implements Runnable
{
    final TopicDetailActivity$45 operationListener;


    TopicDetailActivity$45$1( TopicDetailActivity$45 operationListener )
    {
        this.operationListener = operationListener;
    }


    @Override
    public void run()
    {
        UtilEventDispatcher.getInstance().onActivityStateChanged( this.operationListener.detailActivity, true );
    }
}
