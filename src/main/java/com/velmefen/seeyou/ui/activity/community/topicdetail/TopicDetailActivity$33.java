/*
 * On a tap, reads the "app_url" string from the JSON object it was given and asks
 * CommunityEventDispatcher to open that address in an outside webview.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.view.View;

import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

class TopicDetailActivity$33 implements View.OnClickListener {

	TopicDetailActivity$33(TopicDetailActivity activity, JSONObject jsonObject) {
		this.activity = activity;
		this.jsonObject = jsonObject;
	}

	@Override
	public void onClick(View v) {
		// Any exception from reading the JSON or from the jump is caught and printed, so a bad
		// object leaves the tap with no effect instead of crashing.
		try {
            CommunityEventDispatcher.getInstance()
                    .jumpToWebviewOutside(activity.getApplicationContext(), StringUtils.getJsonString(jsonObject, "app_url"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    final JSONObject jsonObject;

    final TopicDetailActivity activity;
}
