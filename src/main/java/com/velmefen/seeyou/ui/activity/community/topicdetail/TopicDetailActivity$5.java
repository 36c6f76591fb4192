/*
 * On a pull-to-refresh gesture, reloads the topic detail through
 * TopicDetailActivity.loadTopicDetail with the flags true and false, whose meaning is set inside
 * that method.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBaseGoto;

class TopicDetailActivity$5 implements PullToRefreshBaseGoto.OnRefreshListener
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$5( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public void onRefresh()
    {
        TopicDetailActivity.loadTopicDetail( this.detailActivity, true, false );
    }
}
