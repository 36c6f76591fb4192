/*
 * Builds the login and phone-binding requests and sends them with the inherited requestSimple and
 * requestObject helpers, using an HttpHelper that the caller passes in. Every login and binding
 * method posts a JSON body to the one USER_LOGIN_PHONE_QQ_SINA endpoint. The server can tell the
 * calls apart only by the fields each one puts, such as platform, phonebind, authnum and password.
 * Binding info comes from a separate GET_USER_BINDING_INFO endpoint. Each request method catches
 * its checked exceptions, prints them and returns null, so callers must null-check the result.
 */
package com.velmefen.baby.user.manager.login;

import android.content.Context;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.user.data.BindingInfoDO;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.DeviceUtils;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class BindManager extends BabyUserManager{
	
	/**
	 * Written only by setBindingInfo. fetchBindingInfo returns its result without storing it here.
	 * Because the manager is injected as a singleton, whatever a caller sets here is seen by every
	 * holder of the manager.
	 */
	private BindingInfoDO bindingInfo;
    @Inject
    public BindManager() {

    }

	/**
	 * 获取用户绑定信息
	 */
	public HttpResult<BindingInfoDO> fetchBindingInfo(HttpHelper httpHelperInstance){
		HttpResult result = null;
		try {
			// Sends no request params and asks requestObject to parse the response into
			// BindingInfoDO. The raw HttpResult is returned under the generic signature unchecked.
			result = requestObject(httpHelperInstance, API.GET_USER_BINDING_INFO.getUrl(),API.GET_USER_BINDING_INFO.getMethod(),null,BindingInfoDO.class);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		// Stays null if a parse, IO or HTTP exception was caught above.
		return result;
	}

	public void setBindingInfo(BindingInfoDO bindingInfo) {
		this.bindingInfo = bindingInfo;
	}

	/**
	 * 使用第三方账号登录
	 * @param account 用户名
	 * @param password  密码
	 * @param expires  过期时间
	 */
	public HttpResult loginWithSharePlatform(final HttpHelper baseHttpHelper,
                                             final ShareType shareType, final String account, final String password, final String expires,
                                             final String unionId) {
        HttpResult result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Any ShareType other than QQ_ZONE, SINA or WX_FRIENDS leaves platform empty, and the
            // request is still sent with an empty platform.
            String platform = "";
            if(shareType == ShareType.QQ_ZONE){
                platform = "QQ";
            }else if(shareType == ShareType.SINA){//sina
                platform = "SinaWeibo";
            }else if(shareType == ShareType.WX_FRIENDS){
                platform = "wechat";
                // Only the WeChat branch adds unionid. The other platforms send no such key.
                jsonObject.put("unionid", unionId);
            }
            jsonObject.put("platform", platform);
            jsonObject.put("account", account);
            jsonObject.put("password",password);
            jsonObject.put("expires", expires);
            // Null headers, so no sign header is attached, unlike the register-code request.
            JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), null);
            result = requestSimple(baseHttpHelper,API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),API.USER_LOGIN_PHONE_QQ_SINA.getMethod(),params);
        } catch (ParseException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * 使用手机号登录
	 */
	public HttpResult loginWithPhoneAccount(final HttpHelper baseHttpHelper, final String phone) {
        HttpResult result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            String platform = "phone";
            jsonObject.put("platform", platform);
            jsonObject.put("account", phone);
            // phonebind false sets this apart from the bind-code calls below, which post the same
            // platform and account with phonebind true.
            jsonObject.put("phonebind", false);
            JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), null);
            result = requestSimple(baseHttpHelper,API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),API.USER_LOGIN_PHONE_QQ_SINA.getMethod(),params);
        } catch (ParseException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * 使用第三方账号的 token 登录
	 */
	public HttpResult loginWithShareAccount(final HttpHelper baseHttpHelper, final ShareType shareType, final String token){
		HttpResult result = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// The third-party token goes in the account field. No password, expires or unionid is
			// sent, even for WeChat.
			jsonObject.put("account", token);
			String platform = "";
			if(shareType == ShareType.QQ_ZONE){//QQ
				platform = "QQ";
			}else if(shareType == ShareType.SINA){
				platform = "SinaWeibo";
			}else if(shareType == ShareType.WX_FRIENDS){
				platform = "wechat";
			}
			jsonObject.put("platform", platform);
			JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), null);
			result = requestSimple(baseHttpHelper,API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),API.USER_LOGIN_PHONE_QQ_SINA.getMethod(),params);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 发送手机绑定短信验证码
	 */
	public HttpResult sendPhoneBindCode(final HttpHelper baseHttpHelper, Context context, final String phone,final int country_code) {
		HttpResult result = null;
		// Read before the try block, so any exception thrown by getMacAddress is not caught here
		// and reaches the caller.
		final String mac = DeviceUtils.getMacAddress(context);
		try {
			JSONObject jsonObject = new JSONObject();
			String platform = "phone";
			jsonObject.put("platform", platform);
			jsonObject.put("account", phone);
			jsonObject.put("mac_address", mac);
			jsonObject.put("nation_code", country_code);
			// Carries phonebind true but no authnum. bindPhoneWithCode posts the same fields plus
			// the authnum code.
			jsonObject.put("phonebind", true);
			JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), null);
			result = requestSimple(baseHttpHelper,API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),API.USER_LOGIN_PHONE_QQ_SINA.getMethod(),params);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 验证手机号码和接收到的验证码
	 */
	public HttpResult bindPhoneWithCode(final HttpHelper baseHttpHelper, Context context, final String phone,
			final String code,final String password,final int needpass,final int country_code){
		HttpResult result = null;
		final String mac = DeviceUtils.getMacAddress(context);
		try {
			JSONObject jsonObject = new JSONObject();
			String platform = "phone";
			jsonObject.put("platform", platform);
			jsonObject.put("account", phone);
			jsonObject.put("mac_address", mac);
			jsonObject.put("authnum", code);
			jsonObject.put("nation_code", country_code);
			// The password key is put only when StringToolUtils.isEmpty rejects the value.
			// Otherwise the body has no password key at all, while needpass below is always sent.
			if(!StringToolUtils.isEmpty(password)){
				jsonObject.put("password", password);
			}
			jsonObject.put("needpass", needpass);
			jsonObject.put("phonebind", true);
			JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), null);
			result = requestSimple(baseHttpHelper,API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),API.USER_LOGIN_PHONE_QQ_SINA.getMethod(),params);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return result;
	}
}
