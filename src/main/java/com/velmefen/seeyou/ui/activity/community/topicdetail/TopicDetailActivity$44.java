/*
 * Answers the delete-topic confirmation dialog: cancel does nothing, while OK asks
 * CommunityController to delete the topic, passing the activity and its topicId converted to a
 * string with String.valueOf.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;

class TopicDetailActivity$44 implements XiuAlertDialog.onDialogClickListener
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$44( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public void onCancle()
    {
    }


    @Override
    public void onOk()
    {
        CommunityController.getInstance().deleteTopic( this.detailActivity, String.valueOf( this.detailActivity.topicId ) );
    }
}
