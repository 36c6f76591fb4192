/*
 * Sends search requests through HttpBase's request methods, and each method encodes its parameters
 * differently. The options are a sorted map passed through buildParams, a signed query with a raw
 * text body, a JSON body with paging in the query string, or a single name-value pair.
 * searchByKeyword and fetchByIds catch any exception and then return a fresh empty HttpResult.
 * isNetworkAvailable is a static check of the active connection.
 */
package com.velmefen.seeyou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.oblatia.app.common.httpold.HttpBase;
import com.oblatia.app.common.httpold.HttpResult;
import com.oblatia.app.common.util.HttpConfigures;
import com.oblatia.app.common.util.KeyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHttpHelper extends HttpBase {
	/**
	 * 按模式搜索
	 * 
	 */
	public HttpResult fetchByMode(Context context, int mode, String date) {
		// TreeMap keeps the keys sorted by name, so buildParams receives date before mode whenever
		// both are present.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("mode", String.valueOf(mode));
		// A null or empty date is left out of the request entirely.
		if (date != null && !date.equals(""))
			params.put("date", date);
		HttpResult result = requestWithParams(context, HttpConfigures.SEARCH_BY_MODE_URL, buildParams(params));
		return result;
	}

	/**
	 * 搜索-输入关键字返回结果
	 * 
	 */
	public HttpResult searchPage(Context mContext, String keyword, int pagenum, int pageSize) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		// Page and size are sent as decimal strings. The keyword is put as given, null included.
		params.put("page", pagenum + "");
		params.put("size", pageSize + "");
		params.put("q", keyword);
		HttpResult result = requestWithParams(mContext, HttpConfigures.SEARCH_PAGE_URL, buildParams(params));
		return result;
	}

	/**
	 * 根据signature搜索
	 * 
	 */
	public HttpResult fetchBySign(Context context, int searchType, int page) {
		// The signed text is searchType:page. For example, type 2 and page 5 give "2:5", which is
		// sent as the body while its signature goes in the sign query parameter.
		String signature = KeyUtil.sign(searchType + ":" + page);
		String paramsStr = "?sign=" + signature;
		HttpResult result = requestWithBody(context, HttpConfigures.SEARCH_BY_SIGN_URL + paramsStr, searchType + ":" + page);
		return result;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when there is no active network. The result is true
		// only when a network exists and reports itself available.
		NetworkInfo mNetworkInfo = mgr.getActiveNetworkInfo();
		return mNetworkInfo != null && mNetworkInfo.isAvailable();
	}

	/**
	 * 搜索关键字接口
	 *
	 * @param context
	 * @param keyword   关键字
	 * @param start     开始位置
	 * @param size      获取返回数量
	 * @param timestamp 未使用
	 */
	public HttpResult searchByKeyword(Context context, String keyword, int start, int size, int timestamp) {
		// This empty result is what callers get back if building or sending the request throws.
		HttpResult result = new HttpResult();

		try {
			JSONObject jsonObject = new JSONObject();
			try {

				// A null or empty keyword leaves the body as {}.
				if (!TextUtils.isEmpty(keyword))
					jsonObject.put("keyword", keyword);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// start is sent as last. For example, start 20 and size 10 give "?last=20&size=10".
			String paramsStr = "?last=" + start + "&size=" + size;

			result = requestWithBody(context,
					HttpConfigures.SEARCH_KEYWORD_URL + paramsStr,
					jsonObject.toString());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据ids获取数据
	 */
	public HttpResult fetchByIds(Context context, String... ids) {

		HttpResult httpResult = new HttpResult();
		try {
			String params = "";
			// The ids are joined with commas, so "a", "b", "c" becomes "a,b,c" and no ids at all
			// gives an empty string.
			for (int i = 0; i < ids.length; i++) {
				params += ids[i];
				if (i < (ids.length - 1))
					params += ",";
			}
			List<BasicNameValuePair> li = new ArrayList<BasicNameValuePair>();
			li.add(new BasicNameValuePair("ids", params));

			httpResult = requestWithPairs(context, HttpConfigures.SEARCH_BY_IDS_URL, li);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return httpResult;
	}
}
