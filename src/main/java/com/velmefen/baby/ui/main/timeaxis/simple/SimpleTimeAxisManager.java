/*
 * Requests the baby's profile from the GET_BABY_DATA endpoint, sending the baby serial number and
 * token as parameters and having requestData parse the response into an EncryptDO. Its result is
 * read by SimpleTimeAxisController.requestSimpleBabyInfo.
 */
package com.velmefen.baby.ui.main.timeaxis.simple;

import com.velmefen.baby.common.BabyAppManager;
import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.EncryptDO;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class SimpleTimeAxisManager extends BabyAppManager {

    @Inject
    public SimpleTimeAxisManager() {

    }

    public HttpResult fetchBabyData(HttpHelper http , String baby_sn, String token) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("baby_sn", baby_sn);
        maps.put("token", token);

        HttpResult result = null;
        // HTTP, parse and I/O failures are printed and swallowed, so the method returns null on
        // any of them and callers must check for null.
        try {
            result = requestData(http, API.GET_BABY_DATA.getUrl(),
                    API.GET_BABY_DATA.getMethod(), new RequestParams(maps), EncryptDO.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

}
