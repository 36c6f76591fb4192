/*
 * Fetches favorited items for three id strings through CommunityHttpHelper.getLastTips, binding
 * each JSON array element to a CollectDynamicModel with fastjson, and submits a list of models
 * through getCollectStatus. Both methods check the network first and catch every exception,
 * printing it.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import com.alibaba.fastjson.JSON;
import android.content.Context;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util.http.HttpResult;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectController {

	List<CollectDynamicModel> requestCollects(Context context, String topicIds, String reviewIds, String tipsIds) {
		List<CollectDynamicModel> collectDynamics = new ArrayList<CollectDynamicModel>();
		try {
			if (NetWorkStatusUtil.isNetworkAvailable(context)) {

				HttpResult result = new CommunityHttpHelper().getLastTips(context, topicIds, reviewIds, tipsIds);

				if (result.isSuccess()) {
					String json = result.content;
					// A 204 reply carries no body, so the empty list is returned before the JSON
					// parser sees it.
					if(result.code == HttpURLConnection.HTTP_NO_CONTENT){
						return collectDynamics;
					}
					JSONArray jsonProcessorResult = new JSONArray(json);
					collectDynamics.clear();
					int len = jsonProcessorResult.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonObject = jsonProcessorResult.getJSONObject(i);
						// Each element is turned back into text so fastjson can bind it to the
						// model class.
						collectDynamics.add(JSON.parseObject(jsonObject.toString(), CollectDynamicModel.class));

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return collectDynamics;
	}
	

	HttpResult submitCollects(Context context, List<CollectDynamicModel> models) {
		try {
			if (NetWorkStatusUtil.isNetworkAvailable(context)) {
				return new CommunityHttpHelper().getCollectStatus(context, models);
			} else {
				Use.showToast(
						context,
						context.getResources().getString(R.string.network_error_no_network));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Offline (after a toast) or after an exception, a default-constructed HttpResult is
		// returned rather than null.
		return new HttpResult();
	}

}
