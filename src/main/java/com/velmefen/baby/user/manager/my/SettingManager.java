/*
 * Pushes user settings and client push-registration details to the server. updateAutoDownloadWifi
 * sends a form request. uploadClientInfo sends a JSON body built from its arguments, a stored
 * client id and device data. Both return nothing and only print HTTP, parse or I/O failures.
 */
package com.velmefen.baby.user.manager.my;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.DeviceUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingManager extends BabyUserManager{

    @Inject
    public SettingManager() {
    }

    /**
     * 用户设置
     * @param tcpSwitch
     * @param pushSwitch
     */
    public void updateAutoDownloadWifi(HttpHelper httpHelper, boolean set, boolean tcpSwitch, boolean pushSwitch,
                                  boolean ambition) {
        Map<String, String> params = new HashMap<String, String>();
        // Only pushSwitch reaches the request, sent as the text true or false. The set, tcpSwitch
        // and ambition arguments are not read.
        params.put("is_auto_download_image_wifi", String.valueOf(pushSwitch));

        try {
            requestWithoutParse(httpHelper, API.POST_USER_SET.getUrl(), API.POST_USER_SET
                    .getMethod(), new RequestParams(params));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传客户端信息，包括token，clientid，及tcp开关信息，设置
     * @param tcpSwitch
     */
    public void uploadClientInfo(HttpHelper httpHelper, long userID, String token, boolean tcpSwitch, boolean undisturbAll, boolean receivePush, boolean uploadToServer) {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject json = new JSONObject();
        try {
            json.put("userID", String.valueOf(userID));
            // The client id is read from the file store key notify_client_id at call time rather
            // than passed in.
            json.put("clientID", FileStoreProxy.getValue("notify_client_id"));
            json.put("devicetoken", token);
            // isPush and notDisturb are encoded as "1" or "0", while is_online below uses "true"
            // or "false".
            json.put("isPush", String.valueOf((tcpSwitch ? 1 : 0)));
            json.put("notDisturb", String.valueOf((undisturbAll ? 1 : 0)));
            json.put("timeZone", DeviceUtils.getTimeZone());
            json.put("is_online", String.valueOf(receivePush));
            // isInstant is always sent as "1", whatever the arguments are.
            json.put("isInstant", String.valueOf(1));
            json.put("mac", DeviceUtils.getMacAddress(BabyApplication.getContext()));
            // tcp_type is added only when uploadToServer is true. Otherwise the key is absent from
            // the body.
            if (uploadToServer) {
                json.put("tcp_type", String.valueOf(1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException occurred above, the body is still sent with the keys put before the
        // failure.
        JsonRequestParams params2 = new JsonRequestParams(json.toString(), params);
        try {
            requestWithoutParse(httpHelper, API.POST_CLIENT_INFO_TO_SERVER.getUrl(), API.POST_CLIENT_INFO_TO_SERVER
                    .getMethod(), params2);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }
}
