/*
 * Keeps one controller, created on first use, that turns a JSON array of goods into
 * ITaoProductModel objects and starts a background community task that calls
 * CommunityHttpHelper.buildAuthQuery with the given number.
 */
package com.velmefen.seeyou.ui.activity.community.itao;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ITaoController {

	private ITaoController() {
	}

	/**
	 * The holder class is initialised only when getInstance first reads it, so the instance is
	 * built on first use.
	 */
	private static class ITaoControllerHolder {
		public static final ITaoController instance = new ITaoController();
	}

	public static ITaoController getInstance() {
		return ITaoControllerHolder.instance;
	}

	/**
	 * 解析商品
	 */
	public List<ITaoProductModel> parseProducts(String goodsJsonString) {
		List<ITaoProductModel> products = new ArrayList<ITaoProductModel>();
		// A null or empty string yields an empty list; if any element fails to parse, the
		// exception is printed and the items added before it are returned.
		if (!StringUtil.isNull(goodsJsonString)) {
			try {
				JSONArray arry = new JSONArray(goodsJsonString);
				if (arry != null && arry.length() > 0) {
					for (int i = 0; i < arry.length(); i++) {
						JSONObject goods = arry.getJSONObject(i);
						ITaoProductModel goodsModel = new ITaoProductModel(goods);
						products.add(goodsModel);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return products;
	}

	/**
	 * 异步加载商品
	 */
	void loadProductsAsync(final Context context, final String uNum) {
		ThreadUtil.runCommunityTask(context.getApplicationContext(), false, "", new ThreadUtil.ITasker() {
			@Override
			public Object execute() {

				new CommunityHttpHelper().buildAuthQuery(context, uNum);
				return null;
			}

			@Override
			public void onResult(Object o) {
			}

		});

	}

}
