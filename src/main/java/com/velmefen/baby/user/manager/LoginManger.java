/*
 * Handles account sign-in and related server calls: password login by phone, email or third-party
 * platform, virtual-user login, verification-code login, registration, password reset, baby data
 * fetches and client info upload. Password logins build a map of fields, send it as a JSON body
 * with a sign header, and turn the response into an AccountOrigDTO with parseAccount. They then
 * run a fixed sequence on the injected AccountManager: unset the push alias of the stored user,
 * keep the previous account as pending when the user id changes, copy a type 1 account's token to
 * the file store, and save the new account. That order matters because the first three steps read
 * the account that saveAccountStatus replaces. Other methods return a raw HttpResult or a
 * BizResult without changing stored state, apart from loginVirtualUser, which saves a type 1
 * account and posts an event.
 */
package com.velmefen.baby.user.manager;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.AccountOrigDTO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.velmefen.baby.user.controller.LoginController;
import com.oblatia.app.common.httpold.sig.Hmac;
import com.oblatia.framework.biz.common.BizResult;
import com.oblatia.framework.biz.util.Base64Encoder;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.rtc.RTCClient;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BabyUserManager, whose requestSimple, requestObject, execute and unsetPushAlias carry
 * most of the network calls here. Each public method catches the library's checked exceptions and
 * prints them, so callers see failure only as an unsuccessful BizResult or a null HttpResult.
 */
public class LoginManger extends BabyUserManager {

    //微信get用户信息
    private static final String WEIXIN_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    //QQ get用户信息
    private static final String QQ_USER_INFO_URL = "https://openmobile.qq.com/user/get_simple_userinfo";

    //weibo get用户信息 V2
    private static final String WEIBO_USER_INFO_URL = "https://api.weibo.com/2/users/show.json";

	/**
	 * Holds the stored account; the login paths read its user id, token and type before
	 * overwriting it with saveAccountStatus.
	 */
	@Inject
	AccountManager mAccountManger;
	@Inject
	BabyInfoManager babyInfoManager;

	/**
	 * Injection constructor; both manager fields are filled by field injection after it runs, so
	 * they must not be used inside it.
	 */
	@Inject
	public LoginManger() {
		super();
	}

	/**
	 * 手机号码登录
	 */
	public BizResult<AccountOrigDTO> loginByPhone(HttpHelper iUrlHeader,
                                                  String phone, String areaCode, String password, String macAddress) {

		// A TreeMap keeps the keys in sorted order when mapToJson walks them to build the body.
		TreeMap<String, String> clientParam = new TreeMap<String, String>();
		// nation_code is sent only when an area code is given; a null or empty areaCode leaves the
		// field out.
		if (!TextUtils.isEmpty(areaCode)) {
			clientParam.put("nation_code", areaCode);
		}
		clientParam.put("account", phone);
		clientParam.put("password", password);
		clientParam.put("mac_address", macAddress);
		clientParam.put("platform", "phone");
		// 更换账号id
		if (mAccountManger.isLogin()) {
			// changeid is set to 1 only while an account is already logged in, so a first login
			// sends no changeid.
			clientParam.put("changeid", "1");
		}
		// The sign header is computed from phone and password joined by buildString; the other
		// body fields do not enter it.
		String sign = StringToolUtils.makeSign(StringToolUtils.buildString(phone, password));
		HashMap<String, String> headerParam = new HashMap<String, String>();
		headerParam.put("sign", sign);
		// doLogin sends the request and, on success, parses and saves the account.
		return doLogin(iUrlHeader, clientParam, headerParam, API.USER_LOGIN_PHONE_QQ_SINA);

	}


	/**
	 * 邮箱登录
	 */
	public BizResult<AccountOrigDTO> loginByEmail(HttpHelper iUrlHeader,
                                                  String email, String password, String macAddress) {
		// Returned without data when the request throws, the result is null or parsing fails.
		BizResult<AccountOrigDTO> bizResult = new BizResult<AccountOrigDTO>();
		// Unlike loginByPhone, the body holds only account, password and mac_address: no platform
		// and no changeid.
		TreeMap<String, String> clientParam = new TreeMap<String, String>();
		clientParam.put("account", email);
		clientParam.put("password", password);
		clientParam.put("mac_address", macAddress);
		String sign = StringToolUtils.makeSign(StringToolUtils.buildString(email, password));
		HashMap<String, String> headerParam = new HashMap<String, String>();
		headerParam.put("sign", sign);
		// The JSON body and the sign header travel together in one JsonRequestParams.
		RequestParams httpParam= new JsonRequestParams(StringToolUtils.mapToJson(clientParam)
			.toString(),headerParam);
			
		try {
			// Uses the email login endpoint; phone and platform logins use
			// USER_LOGIN_PHONE_QQ_SINA instead.
			HttpResult result = requestSimple(iUrlHeader,API.USER_LOGIN_EMAIL.getUrl(), API.USER_LOGIN_EMAIL.getMethod(), httpParam);
			if (result != null && result.isSuccess()) {
				String response = result.getResult().toString();
				JSONObject json = new JSONObject(response);
				AccountOrigDTO accountOrigDO = parseAccount(json);
				// parseAccount returns null when its parsing throws, for example on a response
				// without a user object; bizResult is then returned with no error code or message.
				if (accountOrigDO == null) {
					return bizResult;
				}
				// Unsets the push alias of the user id stored before this login, passing an empty
				// alias, before the new account replaces it.
				unsetPushAlias(BabyApplication.getContext(), mAccountManger.getUserId2() + "",
                        "");

				// If the new user id differs from the stored one, the outgoing account is kept via
				// saveAccountAsPending before it is overwritten.
				if (mAccountManger.getUserId2() != accountOrigDO.accountDO.getUserId()) {
					// 保留上次登录用户 id
					mAccountManger.saveAccountAsPending(mAccountManger.getAccount());
				}
				// Type 1 is the account type loginVirtualUser saves; its token is copied to the
				// virtual_token key before saveAccountStatus replaces the account.
				if (mAccountManger.getAccount().getType() == 1) {
					FileStoreProxy.setValue("virtual_token", mAccountManger.getToken());
				}

				// Every login path here saves with 0 as the second argument.
				mAccountManger.saveAccountStatus(accountOrigDO.accountDO, 0);
				bizResult.setSuccess(true);
				bizResult.setData(accountOrigDO);
			} else {
				// A null result leaves the error code and message unset.
				if (result != null) {
					bizResult.setErrorMsg(result.getErrorMsg());
					bizResult.setErrorCode(result.getErrorCode());

				}
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bizResult;

	}


	/**
	 * QQ新浪登录
	 */
	public BizResult<AccountOrigDTO> loginWithPlatform(HttpHelper iUrlHeader,
                                                       String platform, String macaddress, String openid,
                                                       String accessToken, String expires, boolean changeId,
                                                       String nickName, String provinceID, String cityID,
                                                       String sex, String unionId) {
		BizResult<AccountOrigDTO> bizResult = new BizResult<AccountOrigDTO>();
		TreeMap<String, String> clientParam = new TreeMap<String, String>();
		clientParam.put("platform", platform);
		clientParam.put("mac_address", macaddress);
		clientParam.put("account", openid);
		clientParam.put("password", accessToken);
		clientParam.put("expires", expires);
		// platform must not be null here; unionid is added only when platform equals "wechat".
		if (platform.equals("wechat")) {
			clientParam.put("unionid", unionId);
		}
		// Here the caller decides changeid, whereas loginByPhone derives it from the current login
		// state.
		if (changeId) {
			clientParam.put("changeid", "1");
		}
		// Optional profile fields are added only when StringToolUtils.isNull does not flag them,
		// so missing ones are left out of the body.
		if (!StringToolUtils.isNull(nickName)) {
			clientParam.put("screen_name", nickName);
		}
		if (!StringToolUtils.isNull(provinceID)) {
			clientParam.put("provinceid", provinceID);
		}
		if (!StringToolUtils.isNull(cityID)) {
			clientParam.put("cityid", cityID);
		}
		if (!StringToolUtils.isNull(sex)) {
			clientParam.put("gender", sex);
		}
		// As in the other logins, the sign covers only openid and accessToken.
		String sign = StringToolUtils.makeSign(StringToolUtils.buildString(openid, accessToken));
		HashMap<String, String> headerParam = new HashMap<String, String>();
		headerParam.put("sign", sign);
		RequestParams httpParam= new JsonRequestParams(StringToolUtils.mapToJson(clientParam)
			.toString(),headerParam);
		
		
		
		try {
			HttpResult result = requestSimple(iUrlHeader,API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),
                    API.USER_LOGIN_PHONE_QQ_SINA.getMethod(), httpParam);
			if (result != null) {
				// A successful result whose body text is exactly {} counts as a failure, so the
				// result's error code and message are copied instead.
				if (result.isSuccess()&&!result.getResult().toString().equals("{}")) {
					String response = result.getResult().toString();
					JSONObject json = new JSONObject(response);
					// Same save sequence as loginByEmail and doLogin: unset alias, keep the
					// previous account on a user change, keep a virtual token, then save.
					AccountOrigDTO accountOrigDO = parseAccount(json);
					if (accountOrigDO == null) {
						return bizResult;
					}
					unsetPushAlias(BabyApplication.getContext(),
                            mAccountManger.getUserId2() + "", "");
					if (mAccountManger.getUserId2()!=accountOrigDO.accountDO.getUserId()) {
						// 保留上次登录用户 id
						mAccountManger.saveAccountAsPending(mAccountManger.getAccount());
					}
					
					if (mAccountManger.getAccount().getType() == 1) {
						FileStoreProxy.setValue("virtual_token", mAccountManger.getToken());
					}
					
					mAccountManger.saveAccountStatus(accountOrigDO.accountDO, 0);
					bizResult.setSuccess(true);
					bizResult.setData(accountOrigDO);
				} else {
					bizResult.setSuccess(false);
					bizResult.setErrorCode(result.getErrorCode());
					bizResult.setErrorMsg(result.getErrorMsg());
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bizResult;
	}

	/**
	 * Shared path for loginByPhone: builds the JSON request from clientParam and headerParam,
	 * calls the given API and, on success, runs the same account-switch and save steps as
	 * loginByEmail.
	 */
	private BizResult<AccountOrigDTO> doLogin(HttpHelper iUrlHeader,
                                              TreeMap<String, String> clientParam, HashMap<String, String> headerParam,
                                              API api) {

		BizResult<AccountOrigDTO> bizResult = new BizResult<AccountOrigDTO>();
		RequestParams httpParam = new JsonRequestParams(StringToolUtils.mapToJson(clientParam)
			.toString(),headerParam);
		try {
			HttpResult result = requestSimple(iUrlHeader, api.getUrl(), api.getMethod(), httpParam);
			// A null result leaves bizResult untouched; a non-success result copies its error code
			// and message.
			if (result != null) {
				if (result.isSuccess()) {
					String response = result.getResult().toString();
					JSONObject json = new JSONObject(response);
					AccountOrigDTO accountOrigDO = parseAccount(json);
					if (accountOrigDO == null) {
						return bizResult;
					}
					unsetPushAlias(BabyApplication.getContext(), mAccountManger.getUserId2() + "",
							"");
					if (mAccountManger.getUserId2()!=accountOrigDO.accountDO.getUserId()) {
						// 保留上次登录用户 id
						mAccountManger.saveAccountAsPending(mAccountManger.getAccount());
					}
					
					if (mAccountManger.getAccount().getType() == 1) {
						FileStoreProxy.setValue("virtual_token", mAccountManger.getToken());
					}
					
					mAccountManger.saveAccountStatus(accountOrigDO.accountDO, 0);
					bizResult.setSuccess(true);
					bizResult.setData(accountOrigDO);
				} else {
					bizResult.setSuccess(false);
					bizResult.setErrorCode(result.getErrorCode());
					bizResult.setErrorMsg(result.getErrorMsg());
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bizResult;
	}

	/**
	 * 获取QQ用户信息
	 */
    public HttpResult<AccountDO> getQqUserInfo(HttpHelper iUrlHeader, String consumerKey, String accessToken, String openId) {

        // The token, consumer key and openId are appended to the query string as given, in the
        // order access_token, oauth_consumer_key, openid.
        String url = StringToolUtils.buildString(QQ_USER_INFO_URL,
                "?access_token=",accessToken,
                "&oauth_consumer_key=",consumerKey,
                "&openid=",openId);

        HttpResult result = null;
        try {
            // Method 0 with null params goes to requestSimple; the WeChat lookup below passes the
            // same pair.
            result = requestSimple(iUrlHeader, url, 0, null);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }

        // Null when any checked exception was thrown.
        return result;
    }

    /**
     *获取Weibo用户信息
     */
    public HttpResult getWeiboUserInfo(HttpHelper iUrlHeader, final String accessToken, final String uid){

        //weibo sdk 中的weibo app key
        String SINA_WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

        // The app key goes in the source parameter and uid selects the user; the access token is
        // not in the URL but in the Authorization header below.
        String url = StringToolUtils.buildString(WEIBO_USER_INFO_URL
                , "?source="
                , SINA_WEIBO_APP_KEY
                , "&uid="
                , uid);

        HttpResult result = null ;

        try {
            // Calls the HttpHelper directly with its own HttpBizProtocol instead of the inherited
            // helpers, so the headers it returns are the ones supplied for this request.
            result = iUrlHeader.execute(url, 0 , new HttpBizProtocol(){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The value is OAuth2, a space and the token, e.g. "OAuth2 abc" for token abc.
                    headers.put("Authorization", "OAuth2 "+ accessToken);
                    // Appends WeiboAndroidSDK to the http.agent system property; if that property
                    // is unset the text starts with "null".
                    headers.put("User-Agent", System.getProperty("http.agent")+" WeiboAndroidSDK");
                    return headers;
                }

            } , null);

        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when an HttpException or IOException was thrown.
        return result;
    }

	/**
	 * 获取微信用户信息
	 */
    public HttpResult getWeixinUserInfo(HttpHelper iUrlHeader, String accessToken, String openId) {

        String url = StringToolUtils.buildString(WEIXIN_USER_INFO_URL,
                "?access_token=",accessToken,
                "&openid=",openId);

        HttpResult result = null;
        try {
            // Same call shape as the QQ lookup; the raw result is returned for the caller to read.
            result = requestSimple(iUrlHeader, url, 0, null);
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
	 * Fills an AccountDO from the top-level authentication_token, user_id and platform fields and
	 * from the nested user object, and wraps it in an AccountOrigDTO. Any exception, including a
	 * missing user object leaving user null, makes it return null.
	 */
	@NonNull
	public AccountOrigDTO parseAccount(JSONObject response) {
		AccountOrigDTO accountOrigDO = null;
		try {
			accountOrigDO = new AccountOrigDTO();
			AccountDO accountDO = new AccountDO();
			accountDO.setAuthToken(response.optString("authentication_token"));
			// This value is overwritten a few lines below by user.id, so the nested id is the one
			// kept.
			accountDO.setUserId(response.optLong("user_id"));
			accountDO.setPlatform(response.optInt("platform"));

			JSONObject user = response.optJSONObject("user");
			// optInt reads the id as an int and widens it to long; an absent id gives 0.
			long userId = user.optInt("id");
			LogUtils.log("userId--->" + userId);
			accountDO.setUserId(userId);
			accountDO.setAvatar(user.optString("avatar"));
			accountDO.setScreenName(user.optString("nickname"));
			accountDO.setBirthday(user.optString("birthday"));
			// An empty height becomes "0.0" before parsing; optString gives an empty string for an
			// absent key, so a missing height is also 0.0, while a non-numeric height throws and
			// makes the whole method return null.
			accountDO
					.setHeight(Float.valueOf(user.optString("height").equals("") ? "0.0"
							: user.optString("height")));
			accountDO.setIsMarried(user.optBoolean("is_married"));
			accountDO.setDurationOfMenstruation(user.optInt("duration_of_menstruation"));
			accountDO.setMenstrualCycle(user.optInt("menstrual_cycle"));
			accountDO.setMode(user.optInt("mode"));
			accountDO.setContactEmail(user.optString("contact_email"));
			accountDO.setBabyBirthday(user.optString("baby_birthday"));
			accountDO.setLocation(user.optString("location"));
			// isvip is true for any positive value and false for 0, a negative value or an absent
			// key.
			accountDO.setIsvip(user.optInt("isvip")>0);
			accountDO.setHospital(user.optString("hospital"));
			accountDO.setHospitalCityId(user.optInt("hospital_city_id"));
			user.optString("duedate");
			// Replaces the contact email set from contact_email above, so the email field is the
			// one kept; an absent email leaves an empty string.
			accountDO.setContactEmail(user.optString("email"));
			accountDO.setBabyNick(user.optString("baby_nick"));
			accountDO.setBabySex(user.optInt("baby_sex"));
			accountDO.setBabyWeight(user.optInt("baby_weight"));
			accountDO.setIsEutocia(user.optInt("is_eutocia"));
			accountDO.setGravidityValue(user.optInt("gravidity_value"));
			user.optInt("diary_number");
			user.optBoolean("skip_quick_setting");
			
			accountOrigDO.accountDO = accountDO;
		} catch (Exception e) {
			e.printStackTrace();
			accountOrigDO = null;
		}
		return accountOrigDO;
	}

	/**
	 * 获取宝宝数据
	 */
	public HttpResult getBabyData(HttpHelper iUrlHeader) {
		// No extra parameters are sent; the response is mapped to BabyInfoDO.
		HashMap<String, String> extraParams = new HashMap<String, String>();
		HttpResult result = null;
		try {

			result = requestObject(iUrlHeader, API.GET_BABY_DATA.getUrl(),
					API.GET_BABY_DATA.getMethod(),
					new RequestParams(extraParams), BabyInfoDO.class);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 按宝宝sn获取加密的宝宝数据
	 */
	@Override
	public HttpResult getBabyData(HttpHelper iUrlHeader, String sn) {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		HttpResult result = null;
		try {
			if (!StringToolUtils.isNull(sn)) {
				extraParams.put("baby_sn", sn);
			}
			result = requestObject(iUrlHeader, API.GET_BABY_DATA.getUrl(),
					API.GET_BABY_DATA.getMethod(),
					new RequestParams(extraParams), EncryptDO.class);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 按宝宝sn获取加密的宝宝数据
	 */
	public HttpResult fetchEncryptDataBySn(HttpHelper iUrlHeader, String sn) {
		// Sends the same request with the same EncryptDO mapping as the sn overload of
		// getBabyData.
		HashMap<String, String> extraParams = new HashMap<String, String>();
		HttpResult result = null;
		try {
			if (!StringToolUtils.isNull(sn)) {
				extraParams.put("baby_sn", sn);
			}
			result = requestObject(iUrlHeader, API.GET_BABY_DATA.getUrl(),
					API.GET_BABY_DATA.getMethod(),
					new RequestParams(extraParams), EncryptDO.class);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}


	public BizResult sendFindPasswordCode(HttpHelper iUrlHeader, Context context,
                                          String phoneNo, int areaCode) {
		// The device id from DeviceUtils is sent as mac_address.
		String mac = DeviceUtils.getDeviceId(context);

		BizResult bizResult = new BizResult();
		// Replaced by the requestSimple result before it is read.
		HttpResult result = new HttpResult();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("account", phoneNo);
			jsonObject.put("mac_address", mac);
			jsonObject.put("nation_code", areaCode);
			// No header map is passed, so this request carries no sign header.
			RequestParams httpParam= new JsonRequestParams(jsonObject.toString(),null);
			
			result = requestSimple(iUrlHeader,API.METHOD_THIRDLY_FIND_PASSWORD.getUrl(), API.METHOD_THIRDLY_FIND_PASSWORD.getMethod(), httpParam);
			// isSuccess is called without a null check, so this path relies on requestSimple
			// returning a result.
			if (result.isSuccess()) {

				bizResult.setData(result.getResult());
				bizResult.setSuccess(true);

			} else {
				// On failure the error message is parsed as JSON and its code and message are
				// copied; a message that is not JSON throws JSONException, leaving bizResult
				// without error details.
				JSONObject jsonError = new JSONObject(result.getErrorMsg());
				bizResult.setErrorCode(jsonError.optInt("code"));
				bizResult.setErrorMsg(jsonError.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return bizResult;
	}

	/**
	 * 第三方重置密码
	 */
	public HttpResult resetPassword(HttpHelper iUrlHeader, String phoneNo,
                                    String authCode, String password, int areaCode) {

		HttpResult result = null;
		try {
			// Same endpoint as sendFindPasswordCode; this body adds authnum and password.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("account", phoneNo);
			jsonObject.put("nation_code", areaCode);
			jsonObject.put("authnum", authCode);
			jsonObject.put("password", password);
			RequestParams httpParam= new JsonRequestParams(jsonObject.toString(),null);
			result = requestSimple(iUrlHeader,API.METHOD_THIRDLY_FIND_PASSWORD.getUrl(), API.METHOD_THIRDLY_FIND_PASSWORD.getMethod(), httpParam);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		// Returned as is, so callers inspect success and errors themselves; null after any checked
		// exception.
		return result;
	}




	/**
	 * 手机获取验证码登录
	 */
	public BizResult loginByPhoneNumber(HttpHelper iUrlHeader, Context context,
                                        String phoneNo, int areaCode) {
		// Posts phone, device id and nation code to the login endpoint with a sign header and an
		// HMAC Content-Signature header, and returns the raw server result.
		BizResult bizResult = new BizResult();
		
		String mac = DeviceUtils.getDeviceId(context);
		try {
			JSONObject clientParams = new JSONObject();
			clientParams.put("platform", "phone");
			clientParams.put("account", phoneNo);
			clientParams.put("mac_address", mac);
			clientParams.put("nation_code", areaCode);
			
		
			HashMap<String, String> headers = new HashMap<String, String>();

			// The sign covers phoneNo only, unlike the password logins, which sign account plus
			// password.
			String sign = StringToolUtils.makeSign(phoneNo);
			headers.put("platform", "android");
			headers.put("v",  PackageUtil.getPackageInfo(BabyApplication.getContext()).versionName);
			headers.put("device_id", mac);
			headers.put("sign", sign);
			// httpParam carries the header map built above, while the bizProtocol below supplies a
			// second set; both reach execute.
			RequestParams httpParam= new JsonRequestParams(clientParams.toString(),headers);
			
			// The exact JSON text that the HMAC signs, held as a final String so the anonymous
			// class can read it.
			final String body = clientParams.toString();
			HttpBizProtocol bizProtocol = new HttpBizProtocol() {

				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> headers = new HashMap<String, String>();
					// A fresh timestamp from Date.toGMTString is taken each time getHeaders runs,
					// and the signed text is that timestamp followed by the body.
					Calendar cd = (Calendar) Calendar.getInstance().clone();
					String timestamp = cd.getTime().toGMTString();
					// Builds the header value as signature=<encoded HMAC>;signer=2;timestamp=<same
					// timestamp>.
					String signature = StringToolUtils.buildString("signature=",
							StringToolUtils.encodeBytes(Hmac.sign(timestamp + body, "YOUR_HMAC_KEY")), ";signer=2;timestamp=",
							timestamp);
					headers.put("Content-Signature", signature);
					headers.put("Accept", "Accept: */*");
					headers.put("Accept-Encoding", "gzip, deflate");

					String versionName = PackageUtil.getPackageInfo(BabyApplication
							.getContext()).versionName;
					headers.put("version", versionName);
					headers.put("v", versionName);
					headers.put("platform", "android");
					headers.put(
							"bundleid",
							ChannelUtil.getChannelId(BabyApplication
                                    .getContext()));
					headers.put("myclient", BabyHttpUtils.getChannel());
					headers.put(
							"statinfo",
							ChannelUtil.getStatInfo(BabyApplication
                                    .getContext()));
					return headers;
				}
			};

			HttpResult result = execute(iUrlHeader, API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),API.USER_LOGIN_PHONE_QQ_SINA.getMethod(), bizProtocol, httpParam);
			// Success stores the raw result object as data; nothing is parsed or saved to the
			// AccountManager here.
			if (result != null) {
				if (result.isSuccess()) {
					bizResult.setData(result.getResult());
					bizResult.setSuccess(true);
				} else {
					bizResult.setErrorCode(result.getErrorCode());
					bizResult.setErrorMsg(result.getErrorMsg());
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return bizResult;
	}


	/**
	 * 手机验证码注册
	 */
	public HttpResult phoneRegister(HttpHelper iUrlHeader, Context context, String account, String authNum, String password, int areaCode) {

		HttpResult result = null;

		String imei = DeviceUtils.getDeviceId(context);
		try {
			JSONObject clientParams = new JSONObject();
			// The sign is built from account + password joined directly, and is sent both in the
			// body and in the sign header.
			String sign = StringToolUtils.makeSign(account + password);
			clientParams.put("sign", sign);
			clientParams.put("platform", "phone");
			clientParams.put("account", account);
			clientParams.put("mac_address", imei);
			clientParams.put("authnum", authNum);
			clientParams.put("password", password);
			clientParams.put("nation_code", areaCode);
			HashMap<String, String> headerParams = new HashMap<String, String>();
			headerParams.put("platform", "android");
			headerParams.put("v",  PackageUtil.getPackageInfo(BabyApplication.getContext()).versionName);
			headerParams.put("device_id", imei);
			headerParams.put("sign", sign);
			RequestParams httpParam= new JsonRequestParams(clientParams.toString(),headerParams);
			
			// The JSON text that the HMAC below signs, prefixed by the timestamp.
			final String body = clientParams.toString();
			HttpBizProtocol bizProtocol = new HttpBizProtocol() {

				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> headers = new HashMap<String, String>();
					Calendar cd = (Calendar) Calendar.getInstance().clone();
					String timestamp = cd.getTime().toGMTString();
					String signature = StringToolUtils.buildString("signature=",
							StringToolUtils.encodeBytes(Hmac.sign(timestamp + body, "YOUR_HMAC_KEY")), ";signer=2;timestamp=",
							timestamp);
					headers.put("Content-Signature", signature);
					headers.put("Accept", "Accept: */*");
					headers.put("Accept-Encoding", "gzip, deflate");
					String versionName = PackageUtil.getPackageInfo(BabyApplication
							.getContext()).versionName;
					headers.put("version", versionName);
					headers.put("v", versionName);
					headers.put("platform", "android");
					// Unlike loginByPhoneNumber, no statinfo header is sent.
					headers.put("bundleid", ChannelUtil.getChannelId(BabyApplication.getContext()));
					headers.put("myclient", BabyHttpUtils.getChannel());
					return headers;
				}
			};

			// Registration goes to the same endpoint as phone and platform logins; the raw result
			// is returned without parsing or saving an account.
			result = execute(iUrlHeader, API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),API.USER_LOGIN_PHONE_QQ_SINA.getMethod(), bizProtocol, httpParam);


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
	 * 请求获得虚拟用户id的接口
	 */
	public HttpResult loginVirtualUser(HttpHelper iUrlHeader ,final long userId){
		HttpResult result = null ;
		try {
			// A userId of 0 is replaced by the current time in seconds (currentTimeMillis / 1000);
			// a non-zero value, as passed by the 412 retry below, is used as the time value
			// directly.
			final String virtual_token = buildVirtualUserParams(userId == 0 ? System.currentTimeMillis() / 1000 : userId);
			// This Content-Signature covers the timestamp plus the Base64 token body instead of a
			// JSON body.
			HttpBizProtocol bizProtocol = new HttpBizProtocol() {

				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> headers = new HashMap<String, String>();
					Calendar cd = (Calendar) Calendar.getInstance().clone();
					String timestamp = cd.getTime().toGMTString();
					String signature = StringToolUtils.buildString("signature=",
							StringToolUtils.encodeBytes(Hmac.sign(timestamp + virtual_token,
									"YOUR_HMAC_KEY")), ";signer=2;timestamp=", timestamp);
					headers.put("Content-Signature", signature);
					headers.put("Accept", "Accept: */*");
					headers.put("Accept-Encoding", "gzip, deflate");

					String versionName = PackageUtil.getPackageInfo(BabyApplication.getContext()).versionName;
					headers.put("version", versionName);
					headers.put("v", versionName);
					headers.put("platform", "android");
					headers.put("bundleid", ChannelUtil.getChannelId(BabyApplication.getContext()));
					headers.put("statinfo", ChannelUtil.getStatInfo(BabyApplication.getContext()));
					headers.put("mode", 0+"");
					headers.put("myclient", BabyHttpUtils.getChannel());

					return headers;
				}

			};

			// The query carries version, platform=android, the device id from getDeviceId and
			// mode=0, while the token body uses getUniqueId.
			String url = StringToolUtils.buildString(API.USER_VIRTUAL_LOGIN.getUrl(),
					"?v=", PackageUtil.getPackageInfo(BabyApplication.getContext()).versionName,
					"&platform=android&device_id=", DeviceUtils.getDeviceId(BabyApplication.getContext()),
					"&mode=0");
			// The request body is the Base64 string itself, passed through JsonRequestParams
			// without a header map.
			result = execute(iUrlHeader ,url,
					API.USER_VIRTUAL_LOGIN.getMethod(), bizProtocol ,
					new JsonRequestParams(virtual_token, null));

			if (result != null) {
				if (result.isSuccess()) {
					// On success the token is stored under virtual_token and a type 1 account is
					// saved before NoLoginSuccessEvent is posted on the default EventBus, so
					// subscribers find the account already saved.
					JSONObject response = new JSONObject(result.getResult().toString());
					FileStoreProxy.setValue("virtual_token", response.optString("authentication_token"));
					AccountDO accountDO = new AccountDO();
					accountDO.setAuthToken(response.optString("authentication_token"));
					accountDO.setUserId(response.optLong("user_id"));
					accountDO.setType(1);
					mAccountManger.saveAccountStatus(accountDO, 0);
					EventBus.getDefault().post(new LoginController.NoLoginSuccessEvent());
				} else {
					// Failure messages are parsed as JSON; on code 412 the message field is read
					// as a long and becomes the time value of a new request, which may itself
					// retry on another 412.
					JSONObject response = new JSONObject(result.getErrorMsg());
					if (response.optInt("code") == 412) {
						final long newUserId = response.optLong("message");
						// The retry runs only with a network connection; it saves its own account
						// state, but this call still returns the 412 response.
						if(NetWorkStatusUtil.isConnected(BabyApplication.getContext())){ //先判断有无网络
							loginVirtualUser(iUrlHeader ,newUserId);
						}
					}
				}
			}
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
	 * Joins deviceid, client_version, time and token into a query string, e.g.
	 * deviceid=D&client_version=V&time=T&token=K, then Base64-encodes its bytes in the platform
	 * default charset.
	 */
	private String buildVirtualUserParams(long timeValue) {
		String deviceId = DeviceUtils.getUniqueId(BabyApplication.getContext());
		String clientVersion =  PackageUtil.getPackageInfo(BabyApplication.getContext()).versionName;
		String token = generateVirtualToken(deviceId, clientVersion, timeValue);
		String params = StringToolUtils.buildString("deviceid=", deviceId, "&client_version=", clientVersion,
				"&time=", Long.valueOf(timeValue), "&token=", token);
		return new String(Base64Encoder.encode(params
				.getBytes()));

	}

	private String buildDeviceInfo() {
		String deviceInfo = "";
		try {
			Context context = BabyApplication.getContext();
			String netWorkType = NetWorkStatusUtil.getNetworkTypeName(context);
			int appn = NetWorkStatusUtil.getApnType(context);
			String ua = Build.MODEL;
			String v =  PackageUtil.getPackageInfo(context).versionName;

			JSONObject object = new JSONObject();
			object.put("channelid", ChannelUtil.getChannelId(context));
			object.put("os", "2");
			object.put("ot", netWorkType);
			object.put("apn", appn+"");
			object.put("ua", ua);
			object.put("v", v);
			object.put("osversion",  DeviceUtils.getOsVersion());
			deviceInfo = new String(Base64Encoder.encode(object
					.toString().getBytes()));
		}catch (Exception e){
			e.printStackTrace();
		}

		return deviceInfo;
	}

	private String generateVirtualToken(String deviceId, String version ,long timeValue) {
		// A new RTCClient is created for each token, which is derived from the device id, version
		// and time value.
		return new RTCClient().virtualUserToken(deviceId, version ,timeValue);
	}


	/**
	 * 记录用户登录信息
	 *
	 * @param iUrlHeader
	 * @param baby_user_id
	 *            宝宝秘书自己的用户id
	 * @param deviceToken
	 * @param isPush
	 *            是否开启推送
	 * @param offLine
	 * @param notifySetting
	 *            勿扰开关 true：开启 false：关闭
	 */
	public void uploadClientInfo(HttpHelper iUrlHeader, long baby_user_id,
                                 String deviceToken, boolean isPush, boolean notifySetting,
                                 boolean offLine, boolean isTcpServer) {
		try {
			JSONObject jsonObject = new JSONObject();
			// Flags are sent as text, e.g. isPush true becomes "1" and notifySetting false becomes
			// "0"; app_id is put as a plain number.
			jsonObject.put("userID", String.valueOf(baby_user_id));
			// If getValue yields null, JSONObject.put removes clientID instead of storing it.
			String clientID = FileStoreProxy.getValue("notify_client_id");
			jsonObject.put("clientID", clientID);
			jsonObject.put("devicetoken", deviceToken);
			jsonObject.put("isPush", String.valueOf(isPush ? 1 : 0));
			jsonObject.put("notDisturb", String.valueOf(notifySetting ? 1 : 0));
			jsonObject.put("timeZone", DeviceUtils.getTimeZone());
			jsonObject.put("app_id", 5);
			// is_online carries the offLine argument as the text "true" or "false", not 1 or 0.
			jsonObject.put("is_online", String.valueOf(offLine));
			jsonObject.put("mac", DeviceUtils.getMacAddress(BabyApplication
					.getContext()));
			// tcp_type is added as "1" only when isTcpServer is true; otherwise the key is absent.
			if (isTcpServer) {
				jsonObject.put("tcp_type", String.valueOf(1));
			}
			RequestParams httpParam= new JsonRequestParams(jsonObject.toString(),null);
			
			// The response is discarded; failures show only as printed stack traces.
			requestSimple(iUrlHeader, API.POST_CLIENT_INFO_TO_SERVER.getUrl(),
					API.POST_CLIENT_INFO_TO_SERVER.getMethod(), httpParam);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
}
