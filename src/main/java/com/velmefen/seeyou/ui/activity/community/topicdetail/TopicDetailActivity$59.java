/*
 * When a popup is dismissed, applies the default status bar to the detail activity through
 * StatusBarController, with no other work and nothing returned.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.widget.PopupWindow;

import com.oblatia.framework.biz.statusbar.StatusBarController;

class TopicDetailActivity$59 implements PopupWindow.OnDismissListener
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$59( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public void onDismiss()
    {
        StatusBarController.getInstance().applyDefaultStatusBar( this.detailActivity.activity );
    }
}
