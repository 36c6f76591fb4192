/*
 * Item click listener that maps a clicked list row to its topic and passes that TopicModel to
 * CommunityBlockActivity.access$3900.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.view.View;
import android.widget.AdapterView;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

class CommunityBlockActivity$16 implements AdapterView.OnItemClickListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$16(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header count is subtracted so row positions line up with topics indexes. Header
        // clicks become negative and, like positions past the last topic, are ignored. Example: 2
        // headers and position 5 give index 3.
        position = position - this.activity.listView.getHeaderViewsCount();
        if(this.activity.topics != null && position >= 0 && position <= this.activity.topics.size() - 1) {
            CommunityBlockActivity.access$3900(this.activity, (TopicModel)this.activity.topics.get(position));
        }

    }
}
