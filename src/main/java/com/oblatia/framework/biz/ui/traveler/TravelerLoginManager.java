/*
 * Sends the traveler login request through the requestSimple method inherited from
 * VelmefenManager. Requests use the protocol that TravelerHttpProtocolHelper builds from this
 * context.
 */
package com.oblatia.framework.biz.ui.traveler;

import android.content.Context;

import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;

import org.json.JSONObject;

/**
 * 合登 登陆 数据控制
 */
public class TravelerLoginManager extends VelmefenManager {

	private Context context;
	// 合登接口
	private TravelerHttpProtocolHelper protocolHelper;

	public TravelerLoginManager(Context context) {
		super();
		this.context = context;
		protocolHelper = new TravelerHttpProtocolHelper(this.context);
	}

	@Override
	public HttpBizProtocol getBizProtocol() {
		// Builds a fresh protocol on every call from the context and the helper's current
		// parameters.
		return TravelerHttpProtocolHelper.buildBizProtocol(context, protocolHelper.getProtocolParams());
	}

	/**
	 * 用户登陆
	 */
	public HttpResult login(HttpHelper httpHelper, String sign, String auth) {
		HttpResult result = new HttpResult();
		try {
			JSONObject param = new JSONObject();
			// The string concatenation turns a null sign into the text "null" instead of dropping
			// the key.
			param.put("sign", "" + sign);
			// The auth value is always sent with the "XDS " prefix, for example auth "abc" becomes
			// "XDS abc".
			param.put("auth", "XDS " + auth);
			result = requestSimple(httpHelper, TravelerLoginAPI.LOGIN_APP.getUrl(),
					TravelerLoginAPI.LOGIN_APP.getMethod(),
					new JsonRequestParams(param.toString(), null));
		} catch (Exception e) {
			// On any failure the empty HttpResult created above is returned, so callers always get
			// a non-null result.
			e.printStackTrace();
		}
		return result;
	}

}
