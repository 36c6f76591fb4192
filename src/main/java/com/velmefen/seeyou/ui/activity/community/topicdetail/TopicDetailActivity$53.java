/*
 * Checks whether the current topic is in the cached blacklist and updates the title bar from the
 * answer. onExcute does the lookup through CommunityCacheManager and returns it boxed; onFinish
 * expects that same Boolean. It stores the answer in pushClosed, hides the right button and shows
 * an empty right text.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.view.View;

import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.oblatia.sdk.common.taskold.ThreadUtil;

class TopicDetailActivity$53 implements ThreadUtil.ITasker
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$53( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public Object onExcute()
    {
        boolean isBlackList = CommunityCacheManager.getInstance().isTopicBlacklisted( this.detailActivity.getApplicationContext(), this.detailActivity.topicId );
        return Boolean.valueOf( isBlackList );
    }


    @Override
    public void onFinish( Object result )
    {
        // Unboxing requires a non-null Boolean. Both branches set the views the same way, so only
        // pushClosed differs between them.
        boolean isBlackList = ( ( Boolean ) result ).booleanValue();
        if ( isBlackList )
        {
            this.detailActivity.pushClosed = true;
            this.detailActivity.rightButton.setVisibility( View.GONE );
            this.detailActivity.rightText.setVisibility( View.VISIBLE );
            this.detailActivity.rightText.setText( "" );
        }
        else
        {
            this.detailActivity.pushClosed = false;
            this.detailActivity.rightButton.setVisibility( View.GONE );
            this.detailActivity.rightText.setVisibility( View.VISIBLE );
            this.detailActivity.rightText.setText( "" );
        }
    }
}
