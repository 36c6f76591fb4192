/*
 * Requests invitation data for a baby through requestObject and parses both replies into
 * EncryptDO. getInviteCode sends the baby id as the baby_sn parameter. getShareH5 posts the baby,
 * invite code and timestamp as a JSON body with an empty URL parameter map. Failed requests print
 * the exception and return null.
 */
package com.velmefen.baby.user.manager.my;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFamilyManager extends BabyUserManager {
    @Inject
    public InviteFamilyManager() {
    }

    public HttpResult getInviteCode(HttpHelper helper, String babyId) {
        Map<String, String> data = new HashMap<String, String>();
        // The caller's baby id travels under the key baby_sn.
        data.put("baby_sn", babyId);
        try {
            return requestObject(helper, API.GET_GENERATE_CODE.getUrl(), API.GET_GENERATE_CODE.getMethod(), new RequestParams(data), EncryptDO.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public HttpResult getShareH5(HttpHelper helper, String baby, String invite_code, int timestamp) {
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject json = new JSONObject();
        // A JSONException here is only printed and the request still goes out, carrying whatever
        // fields were put before the failure.
        try {
            json.put("baby", baby);
            json.put("invite_code", invite_code);
            json.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // map stays empty, so no extra URL parameters are added to this request.
        JsonRequestParams params = new JsonRequestParams(json.toString(), map);
        try {
            return requestObject(helper, API.GET_SHARE_H5.getUrl(), API.GET_SHARE_H5.getMethod(), params, EncryptDO.class);
        } catch (HttpException e) {
            e.printStackTrace();
            return null;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
