/*
 * Click listener for one tag in the tag grid; it opens SearchInCircleByTagResultActivity with the
 * tag name, the tag id and the adapter's block id as extras.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle;

import android.content.Intent;
import android.view.View;


class SearchInCircleByTagGridViewAdapter$1 implements View.OnClickListener {
	final SearchInCircleByTagGridViewAdapter adapter;
	final String tagName;
	final int tagId;
	
	SearchInCircleByTagGridViewAdapter$1(SearchInCircleByTagGridViewAdapter adapter, String tagName, int tagId) {
		this.adapter = adapter;
		this.tagName = tagName;
		this.tagId = tagId;
	}
	
	@Override
	public void onClick(View view) {
		Intent i = new Intent();
		i.setClass(this.adapter.context, SearchInCircleByTagResultActivity.class);
		i.putExtra("tag_name", this.tagName);
		i.putExtra("block_id", this.adapter.blockId);
		i.putExtra("tag_id", this.tagId);
		// Required because the adapter's context may not be an Activity, and starting an activity
		// from a non-Activity context needs a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.adapter.context.startActivity(i);
	}
}
