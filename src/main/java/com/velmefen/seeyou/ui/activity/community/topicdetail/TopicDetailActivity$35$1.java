/*
 * Receives the result of the pregnancy-home protocol call and copies it into the reply area.
 * Returned text is appended to replyEdit, and an image path is kept in pendingImagePath and loaded
 * into the photo button as its icon.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.os.Handler;

import com.oblatia.framework.summer.Callback;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.StringUtils;

class TopicDetailActivity$35$1 implements Callback {
    @Override
    public Object call(Object... objects) {
        // objects[0]: text to append to the reply, objects[1]: image to attach
        if(objects != null && objects.length > 0){
            // objects[0] is dereferenced without a null check. Non-empty text also posts the
            // keyboard and cursor update 500 ms later on a new Handler.
            if(!StringUtils.isEmpty(objects[0].toString())){
                this.owner.activity.replyEdit.append(objects[0].toString());
                (new Handler()).postDelayed(new TopicDetailActivity$35$1$1(this), 500L);
            }

            if(objects.length > 1 && !StringUtils.isEmpty(objects[1].toString())){
                // TopicDetailActivity$37 checks this stored path to decide whether a photo button
                // tap opens the picker or the preview.
                this.owner.activity.pendingImagePath = objects[1].toString();
                ImageLoader.getInstance().loadImageToView(this.owner.activity.getApplicationContext(), this.owner.activity.photoButton, this.owner.activity.pendingImagePath, 0, 0, 0, 0, false, ImageLoader.getIconHeight35(this.owner.activity.getApplicationContext()), ImageLoader.getIconHeight35(this.owner.activity.getApplicationContext()), null);
            }
        }

        return null;
    }

    TopicDetailActivity$35$1(TopicDetailActivity$35 owner) {
        this.owner = owner;
    }

    final TopicDetailActivity$35 owner;
}
