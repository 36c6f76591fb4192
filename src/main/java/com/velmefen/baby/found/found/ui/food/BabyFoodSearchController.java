/*
 * Runs baby-food list queries as network tasks and reports each outcome to the UI as a
 * BabyFoodSearchListEvent posted on the default EventBus. requestFoodList fetches one page through
 * the injected manager and parses the response data into BabyFoodModel items. It then hands their
 * ids and the keyword to postTongjiSearch, which reports them in a separate network task.
 */
package com.velmefen.baby.found.found.ui.food;

import android.content.Context;

import com.velmefen.baby.common.data.ResponseV2DO;
import com.velmefen.baby.common.utils.YuerJSONUtil;
import com.velmefen.baby.found.found.controller.BabyFoundController;
import com.velmefen.baby.found.found.data.BabyFoodModel;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public class BabyFoodSearchController  extends BabyFoundController {

	@Inject
	BabyFoodSearchManager manager;
	
	@Inject
	public BabyFoodSearchController() {
	}

	/**
	 * Carries one page of results. foods is null when the request fails, is unsuccessful or
	 * returns no result.
	 */
	public static class BabyFoodSearchListEvent {
		public BabyFoodSearchListEvent(List<BabyFoodModel> foods) {
			this.foods = foods;
		}

		public List<BabyFoodModel> foods = null;
	}

	public void requestFoodList(final Context context, final boolean isSearchById, final String keyword, final int pageId){
		submitNetworkTask("requestBabyFoodListData", new HttpRunnable() {
			@Override
			public void run() {
				List<BabyFoodModel> foods = null;
				try {
				    HttpHelper mHttpHelper = getHttpHelper();
					// Every request asks for 20 items per page.
					HttpResult<ResponseV2DO> responseV2 = manager.requestFoodList(mHttpHelper, pageId, 20, keyword);
					ResponseV2DO result = null;
					if(responseV2 != null && responseV2.isSuccess()){
						result = responseV2.getResult();
					}
					if (result != null) {
						foods = YuerJSONUtil.getInstance().parseArray(BabyFoodModel.class, result.getData());
					}else{
						foods = null;
					}
					sendFoodIds(foods, keyword);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted outside the try, so listeners get an event even after a caught exception;
				// foods stays null unless parsing had already finished.
				EventBus.getDefault().post(new BabyFoodSearchListEvent(foods));
			}
		});
	}
	
	/**
	 * Joins the ids with commas and skips null entries; a null list sends no report. Example: ids
	 * 5 and 9 give 5,9.
	 */
	private void sendFoodIds(List<BabyFoodModel> foods, String keyword){
		if(foods == null){
			return;
		}
		int size = foods.size();
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < size; i++) {
			BabyFoodModel model = foods.get(i);
			if(model == null){
				continue;
			}
			ids.append(model.getId());
			if(i != size - 1){
				ids.append(",");
			}
		}
		postTongjiSearch(ids.toString(), keyword);
	}
	
	
	/**
	 * Submitted as its own network task rather than run inline in the list request.
	 */
	public void postTongjiSearch(final String recipesId, final String keyword){
		submitNetworkTask("postTongjiBabyFoodSearch", new HttpRunnable() {

			@Override
			public void run() {
				manager.postTongjiSearch(getHttpHelper(), recipesId, keyword);
			}

		});
	}
	
}
