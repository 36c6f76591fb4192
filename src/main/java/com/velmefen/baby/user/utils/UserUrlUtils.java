/*
 * Static helper that builds the query suffix for user web pages from device, app and account data.
 */
package com.velmefen.baby.user.utils;

import android.content.Context;
import android.net.Uri;

import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 用户相关网页的地址参数
 */
public class UserUrlUtils {

	/**
	 * 网页地址后要追加的参数(以 "?" 或 "&" 开头)：设备、平台、版本、渠道、用户 token 和 id
	 */
	public static String getUrlParams(Context context, String url, String token, int userId) {
		StringBuilder sb = new StringBuilder();
		// A base URL that already holds "?" gets "&", so "page?a=1" continues as
		// "page?a=1&device_id=..."; a null URL or one without a query starts with "?".
		sb.append(url != null && url.contains("?") ? "&" : "?");
		sb.append("device_id=").append(Uri.encode(DeviceUtils.getDeviceId(context)));
		sb.append("&platform=android");
		sb.append("&v=").append(Uri.encode(PackageUtil.getVersionName(context)));
		sb.append("&myclient=").append(Uri.encode(BabyHttpUtils.getChannel()));
		// A null token is sent as an empty value, not as the text "null".
		sb.append("&token=").append(Uri.encode(token == null ? "" : token));
		sb.append("&user_id=").append(userId);
		return sb.toString();
	}
}
