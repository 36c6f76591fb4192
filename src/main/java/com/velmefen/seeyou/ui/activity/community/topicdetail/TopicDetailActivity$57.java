/*
 * Scrolls the list back to item 0 with a zero offset, skipping the call if the activity was
 * destroyed before this runnable ran.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.annotation.SuppressLint;

class TopicDetailActivity$57 implements Runnable
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$57( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    @SuppressLint({ "NewApi" })
    public void run()
    {
        if ( !this.detailActivity.destroyed )
        {
            this.detailActivity.listView.setSelectionFromTop( 0, 0 );
        }
    }
}
