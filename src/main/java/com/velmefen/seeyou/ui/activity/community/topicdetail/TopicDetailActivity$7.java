/*
 * Hides the floating control whenever the emoji panel is shown and does nothing when the panel
 * hides; showing the control again is up to $56.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;

class TopicDetailActivity$7 implements EmojiLayout.OnEmojiViewShowListener
{
    final TopicDetailActivity detailActivity;


    TopicDetailActivity$7( TopicDetailActivity detailActivity )
    {
        this.detailActivity = detailActivity;
    }


    @Override
    public void onEmojiViewShow()
    {
        this.detailActivity.getFloatController().hide();
    }


    @Override
    public void onEmojiViewHide()
    {
    }
}
