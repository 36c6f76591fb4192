/*
 * Dismisses the popup passed in on any touch delivered to this listener, and returns true so the
 * touch is consumed rather than passed on to other handlers.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class TopicDetailActivity$58 implements View.OnTouchListener
{
    final TopicDetailActivity detailActivity;
    final PopupWindow popupWindow;


    TopicDetailActivity$58( TopicDetailActivity detailActivity, PopupWindow popupWindow )
    {
        this.detailActivity = detailActivity;
        this.popupWindow = popupWindow;
    }


    @Override
    public boolean onTouch( View v, MotionEvent event )
    {
        this.popupWindow.dismiss();
        return true;
    }
}
