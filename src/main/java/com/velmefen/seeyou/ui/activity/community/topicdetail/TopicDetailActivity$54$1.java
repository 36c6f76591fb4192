/*
 * Runs one second after the keyboard hides, as scheduled by $54, and registers the activity's
 * events again unless the activity was destroyed in the meantime.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

class TopicDetailActivity$54$1 implements Runnable
{
    final TopicDetailActivity$54 keyboardListener;


    TopicDetailActivity$54$1( TopicDetailActivity$54 keyboardListener )
    {
        this.keyboardListener = keyboardListener;
    }


    @Override
    public void run()
    {
        if ( !this.keyboardListener.detailActivity.destroyed )
        {
            this.keyboardListener.detailActivity.registerEvents();
        }
    }
}
