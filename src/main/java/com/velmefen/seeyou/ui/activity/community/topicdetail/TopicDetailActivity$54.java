/*
 * Tracks the soft keyboard on the topic screen. When it shows, this sets pendingFlag, sends
 * message 1 so $55 hides the emoji panel and floating control, and reports the activity as
 * stopped. When it hides, this clears pendingFlag and schedules $54$1 to register events again
 * after 1000 ms.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.os.Handler;

import com.oblatia.app.common.eventold.UtilEventDispatcher;
import com.oblatia.framework.ui.views.ResizeLayout;

class TopicDetailActivity$54 implements ResizeLayout.OnKeyboardListener
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$54( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public void onKeyboardHidden()
    {
        // A new Handler here is bound to the looper of the thread that delivers this callback.
        this.detailActivity.pendingFlag = false;
        ( new Handler() ).postDelayed( new TopicDetailActivity$54$1( this ), 1000L );
    }


    @Override
    public void onKeyboardShown()
    {
        this.detailActivity.pendingFlag = true;
        this.detailActivity.handler.sendEmptyMessage( 1 );
        UtilEventDispatcher.getInstance().onActivityStop( this.detailActivity );
    }
}
