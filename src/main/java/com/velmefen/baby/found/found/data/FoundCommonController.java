/*
 * Sends two kinds of statistics reports without waiting for a result. Each public method submits a
 * network task whose body calls the matching FoundCommonManager method with the inherited HTTP
 * helper. Both tasks use the same task name, "upDataFoundWHForCache".
 */
package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.controller.BabyCommonController;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import javax.inject.Inject;

public class FoundCommonController extends BabyCommonController{
	@Inject
	FoundCommonManager manager;

	@Inject
	public FoundCommonController() {

	}

	/**
	 * refresh is passed to reportTip as its position argument, so a refresh of 0 leaves position
	 * out of the request.
	 */
	public void uploadWH(final int id, final String title, final String category, final String updatetime, final int refresh,final int source) {
		submitNetworkTask("upDataFoundWHForCache", new HttpRunnable() {
			@Override
			public void run() {
				manager.reportTip(getHttpHelper(), id,title, category, updatetime, refresh, source);
			}
		});
	}



	/** 发育百科上传统计数据
	 * @param class1st
	 * @param class2st
	 *  @param keywordId
	 * @param keyword
	 */
	public void reportKnowledgeStat(final int class1st, final int class2st,final int keywordId,final String keyword) {
		// Uses the same task name as uploadWH.
		submitNetworkTask("upDataFoundWHForCache", new HttpRunnable() {
			@Override
			public void run() {
				manager.reportKnowledge(getHttpHelper(), class1st, class2st,keywordId, keyword);
			}
		});
	}

}
