/*
 * Builds one string from a URI plus optional parameters with BabyUriParseUtil and hands it to the
 * shared BaByUriController; the one-argument form passes a null map.
 */
package com.velmefen.baby.common.base;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.controller.BaByUriController;
import com.velmefen.baby.common.utils.BabyUriParseUtil;

import java.util.Map;

public class BaseDispatcher {

	public void dispatch(String uri) {
		dispatch(uri, null);
	}
	
	public void dispatch(String uri, Map<String, Object> map) {
		String url = BabyUriParseUtil.buildUri(uri, map);
		BaByUriController.getInstance(BabyApplication.getContext()).handleUri(url);
	}
}
