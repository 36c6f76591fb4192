/*
 * Fetches profile and baby data over HTTP through the inherited request helpers, and updates the
 * tools-entry dot. Each fetcher catches HTTP, parse and IO errors, prints them and then returns
 * null, so callers must check the result for null.
 */
package com.velmefen.baby.common.manager;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.event.MsgCountEvent;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class BabyCommonManager extends BabyManager {

    @Inject
    public BabyCommonManager() {
    }

    public HttpResult getProfile(HttpHelper httpHelper) {

        HttpResult httpResult = null;
        Map<String, String> params = new HashMap<>();

        try {
            // The request is sent with an empty parameter map.
            httpResult = requestSimple(httpHelper, API.GET_PROFILE.getUrl(), API.GET_PROFILE.getMethod(), new RequestParams(params));
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult getBabyData(HttpHelper httpHelper, String baby_sn) {
        // The EncryptDO payload is returned undecoded; BabyManager.extractData can decode it.
        HttpResult<EncryptDO> httpResult = null;
        Map<String, String> params = new HashMap<>();
        // baby_sn is left out entirely when it is empty, rather than sent as an empty value.
        if (!StringToolUtils.isEmpty(baby_sn)) {
            params.put("baby_sn", baby_sn);
        }

        try {
            httpResult = requestObject(httpHelper, API.GET_BABY_DATA.getUrl(), API.GET_BABY_DATA.getMethod(), new RequestParams(params),
                    EncryptDO.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * 小工具 点入口消息数量显示
     */
    public void updateToolsDot(int count) {
        // A count above zero stores is_enter_today_baby as false; zero or a negative count stores
        // true.
        if (count > 0) {
            FileStoreProxy.writeBoolean("is_enter_today_baby", false);
        } else {
            FileStoreProxy.writeBoolean("is_enter_today_baby", true);
        }

        // Posted on the default EventBus with tag "/tools" for every count, including zero.
        EventBus.getDefault().post(new MsgCountEvent("/tools", count));
        LogUtils.d("Tool Dot", count == 1 ? "dot show" : "dot hide");
    }
}
