package com.velmefen.baby.common.utils;

import android.content.Intent;
import android.os.Bundle;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.controller.BaByUriController;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class BabyUriParseUtil {

    public static String buildUri(String to){
        return buildUri(to, null);
    }

    /**
     * 通过Map传递浏览器参数，通过getParamsFromIntent来取参数
     * @param to
     * @param local
     * @return
     */
    public static String buildUri(String to, Map<String, Object> local){
        String uri = "oblatia.yuer://"+to;
        // A null or empty map leaves the URI without a query.
        if(local!=null && local.size()>0){
            uri += "?params=" + UIInterpreterParam.encode(new JSONObject(local).toString());
        }
        return uri;
    }

    /**
     * 辅助方法，跳转 uri link
     * @param to
     */
    public static void openUri(String to){
        dispatchUri(to, null);
    }

    /**
     * 辅助方法，跳转 uri link ,并通过Map传递浏览器参数
     * @param to
     * @param local
     */
    public static void openUri(String to, Map<String, Object> local){
        dispatchUri(to, local);
    }

    /**
     * Both openUri forms end up here, and the controller is fetched with the application context
     * each time.
     */
    private static void dispatchUri(String path, Map<String, Object> local){
        String uri = buildUri(path, local);
        BaByUriController.getInstance(BabyApplication.getContext()).handleUri(uri);
    }


    public static boolean isUriCall(Intent intent){
        return UIInterpreterParam.isFromUri(intent);
    }

    public static JSONObject getParamsFromIntent(Intent intent){
        Bundle bundle = intent.getExtras();
        return getParamsFromBundle(bundle);
    }

    /**
     * Returns null when the bundle is null, the key is absent or empty, params is missing or
     * empty, or either JSON layer fails to parse. Each such error is caught here and printed.
     */
    public static JSONObject getParamsFromBundle(Bundle bundle){
        JSONObject object = null;
        try {
            String jsonString = bundle.getString("uri-call-param");
            if(!StringUtils.isNull(jsonString)){
                JSONObject paramObj = new JSONObject(jsonString);

                String paramsString = paramObj.optString("params");
                if(!StringUtils.isNull(paramsString)){
                    object = new JSONObject(paramsString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }


}
