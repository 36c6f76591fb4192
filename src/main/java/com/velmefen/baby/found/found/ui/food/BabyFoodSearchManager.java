/*
 * Builds and sends the HTTP requests behind baby-food search. One fetches a page of the food list;
 * the other reports which food ids a keyword search returned. Both pass a map of string parameters
 * to the inherited request helpers and print exceptions instead of throwing them.
 */
package com.velmefen.baby.found.found.ui.food;

import android.text.TextUtils;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.ResponseV2DO;
import com.velmefen.baby.found.found.manager.BabyFoundManager;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class BabyFoodSearchManager  extends BabyFoundManager {
	
	@Inject
	public BabyFoodSearchManager(){}
	
	/**
	* 查询辅食列表
	*/
	public HttpResult<ResponseV2DO> requestFoodList(HttpHelper helper, int pageId,int pageSize, String keyword){
		Map<String,String> urlParams = new HashMap<String, String>();
		// kw is omitted for a null or empty keyword, and page numbers are sent as decimal strings.
		if (!TextUtils.isEmpty(keyword)) {
			urlParams.put("kw", keyword);
		}
		urlParams.put("page_id", pageId+ "");
		urlParams.put("page_size", pageSize + "");
		HttpResult<ResponseV2DO> object;
		try {
			object = requestObject(helper, API.BABY_FOOD.getUrl(), API.BABY_FOOD.getMethod(), new RequestParams(urlParams), ResponseV2DO.class);
		} catch (HttpException e) {
			e.printStackTrace();
			object = null;
		} catch (ParseException e) {
			object = null;
			e.printStackTrace();
		} catch (IOException e) {
			object = null;
			e.printStackTrace();
		}
		return object;
	};
	
	//同时把所有返回的ID提交
	public void postTongjiSearch(HttpHelper helper, String recipesId,String keyword){
		Map<String,String> urlParams = new HashMap<String, String>();
		urlParams.put("recipes_id",recipesId  );
		// Unlike kw above, keyword is sent even when empty and is omitted only when null.
		if (keyword != null) {
			urlParams.put("keyword", keyword);
		}
		
		try {
			HttpResult response = requestSimple(helper, API.METHOD_TONGJI_BABYFOOOD_SEARCH.getUrl(), API.METHOD_TONGJI_BABYFOOOD_SEARCH.getMethod(), new RequestParams(urlParams));
			if (response != null) {
				 response.getResult();
			}
		} catch (HttpException e) {
			// Failures are printed and swallowed, so the caller cannot tell whether the report was
			// sent.
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
