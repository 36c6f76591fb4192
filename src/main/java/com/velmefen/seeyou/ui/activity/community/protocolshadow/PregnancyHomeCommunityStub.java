/*
 * Entry points, registered under the protocol name PregnancyHomeCommunityStub, that open community
 * screens. Each method hands its arguments straight to an activity's static starter or, for circle
 * membership, to the CommunityController singleton. Nothing is stored between calls, so the
 * methods can be called in any order.
 */
package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.publish.PregnancyPublishActivity;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

@Protocol("PregnancyHomeCommunityStub")
public class PregnancyHomeCommunityStub {

	/**
	 * 子版打开圆形
	 * @param activity
	 * @param sourceType
	 * @param circleId
	 * @param isJoin
	 */
	public void openCommunityChannel(Activity activity,int sourceType,String circleId, boolean isJoin, Callback callback){
		// Join or exit runs only when requireLogin returns true; otherwise the method returns
		// without touching the callback itself.
		if(CommunityController.getInstance().requireLogin(activity))
        {
			// isJoin picks the direction: true joins circleId and false leaves it, and both pass
			// sourceType and the callback on.
			if(isJoin){
				CommunityController.getInstance().joinCircle(activity, circleId, sourceType, callback);
			}
			else{
				CommunityController.getInstance().exitCircle(activity, circleId, sourceType, callback);
			}
        }
	}

	/**
	 * 子版话题详情页
	 */
	public void openTopicDetail(Context context,String topicId,int fromSence){
		// The topic id arrives as a string and is turned into an int by StringUtils.toInt before
		// the detail page opens.
		TopicDetailActivity.open(context, StringUtils.toInt(topicId));
	}

	/**
	 * 子版打开板块主页
	 * @param context
	 * @param blockId
	 */
	public void openBlock(Context context,int blockId, boolean isHotBlockSubscribed, boolean isBlockRecommended){
		CommunityBlockActivity.start(context, blockId);
	}

	/**
	 * 子版打开全局搜索结果页
	 * @param context
	 * @param keyword
	 * @param fromSence
	 */
	public void openSearchResult(Context context,String keyword,int fromSence){
		// keyword and fromSence are passed through unchanged to the search result page.
		SearchResultActivity.startActivityWithKeyword(context, keyword, fromSence);
	}

	/**
	 * 子版打开发帖页
	 * @param context
	 * @param from
	 * @param fromName
	 * @param maxPhotoCount
	 * @param isShowLabel
	 */
	public void openPublish(Context context, int from, String fromName, Object objFinish, boolean isShowLabel, int maxPhotoCount, String ecoTaeEvent, String modelCode, List<String> images, Callback callback, int sourceType, int listMark)
    {
		PregnancyPublishActivity.start(context, from, fromName, null, isShowLabel, maxPhotoCount, ecoTaeEvent, modelCode, images, callback, sourceType, listMark);
    }
}
