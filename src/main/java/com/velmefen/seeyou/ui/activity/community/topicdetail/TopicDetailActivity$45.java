/*
 * Reacts to extended-operation callbacks by type code. -702 resets the photo button to the camera
 * selector and clears the pending image path. -701 posts a $45$1 task to the UI thread to report
 * an activity state change. -4085 marks the floating control as unread, but only while the
 * activity is alive and the saved unread count is above zero. Any other code does nothing.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.biz.skin.SkinManager;

class TopicDetailActivity$45 implements ExtendOperationController.ExtendOperationListener
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$45( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public void onExtendOperation( int type, Object data )
    {
        if ( type == -702 )
        {
            try
            {
                SkinManager.getInstance().setDrawable( this.detailActivity.photoButton, R.drawable.btn_camera_selector );
                // The path is cleared only after the drawable is set, so if setDrawable throws,
                // the catch leaves pendingImagePath as it was.
                this.detailActivity.pendingImagePath = null;
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
        else if ( type == -701 )
        {
            // The state report runs inside $45$1 on the UI thread rather than inline in this
            // callback.
            this.detailActivity.runOnUiThread( new TopicDetailActivity$45$1( this ) );
        }
        else
        {
            try
            {
                if ( type == -4085 && !this.detailActivity.destroyed && BeanManager.getUtilSaver().getUnreadCount() > 0 )
                {
                    this.detailActivity.getFloatController().setUnread( true );
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    }
}
