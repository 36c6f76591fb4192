/*
 * Forwards a click on a CR model to CommunityEventDispatcher.handleClickAD, giving it the
 * application context instead of the activity.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.model.CRModel;

class TopicDetailActivity$47 implements OnCRClickListener
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$47( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public void onCRClick( CRModel model )
    {
        // The clicked model is passed on unchanged; this listener does no checks of its own.
        CommunityEventDispatcher.getInstance().handleClickAD( this.detailActivity.getApplicationContext(), model );
    }
}
