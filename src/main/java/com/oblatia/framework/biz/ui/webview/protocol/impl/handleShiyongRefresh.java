/*
 * Reads "aid" from the params JSON and posts a RefreshTryoutEvent carrying it on the default
 * EventBus, where subscribers receive it. The call returns true in every case, including when
 * params are absent and nothing is posted.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.event.RefreshTryoutEvent;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class handleShiyongRefresh extends Function {
    @Override
    public boolean call(Uri uri) {
        HashMap<String, String> maps = getParamMap(uri);
        String params = maps.get("params");
        if (!StringUtils.isNull(params)) {
            try {
                JSONObject paramObject = new JSONObject(params);
                // A missing "aid" reads as 0, and the event is still posted with 0.
                int aid = paramObject.optInt("aid");
                EventBus.getDefault().post(new RefreshTryoutEvent(aid));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return true;
    }
}
