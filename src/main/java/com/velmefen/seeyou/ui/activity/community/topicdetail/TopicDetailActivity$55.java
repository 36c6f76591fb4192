/*
 * Handles UI messages for the detail screen and ignores every message once the activity is
 * destroyed. Message 1, sent by $54 when the keyboard appears, hides the emoji panel if there is
 * one and then the floating control. Other codes do nothing, and exceptions are printed.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.os.Handler;
import android.os.Message;

class TopicDetailActivity$55 extends Handler
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$55( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public void handleMessage( Message msg )
    {
        super.handleMessage( msg );
        if ( !this.detailActivity.destroyed )
        {
            try
            {
                switch ( msg.what )
                {
                    case 1:
                        // emojiLayout can be null, so it is checked; getFloatController is called
                        // without such a check.
                        if ( this.detailActivity.emojiLayout != null )
                        {
                            this.detailActivity.emojiLayout.hide();
                        }
                        this.detailActivity.getFloatController().hide();
                        break;
                    default:
                        break;
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    }
}
