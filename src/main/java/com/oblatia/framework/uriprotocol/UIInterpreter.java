/*
 * Opens the screen routed to a uri's path. The constructor takes the route table of path to
 * Activity class name, and reads the conf file only when that table is still empty. action then
 * starts the class for the path, with the path and the query parameters as json in the extras.
 * UriInterpreter.handleUri calls action only for a path that is already in the table.
 */
package com.oblatia.framework.uriprotocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblatia.dilutions.QuavolixDilutions;

import org.json.JSONObject;

/**
 * 界面解释器：按 assets/uiInterpreter.conf 的路由表（路径=Activity类名）打开路径对应的界面，
 * 把路径放进 extra "uri-call-path"，把 uri 参数（params 已解码）的 json 放进 "uri-call-param"。
 */
public class UIInterpreter extends UriInterpreter {

    public static final String CONF_NAME = "uiInterpreter.conf";

    public UIInterpreter(Context context) {
        super(context);
        // QuavolixDilutions.init 在应用启动时读入路由表；还没读入时在这里读
        if (QuavolixDilutions.getInstance().getRoutes().isEmpty()) {
            QuavolixDilutions.init(context, CONF_NAME);
        }
        actionsMap = QuavolixDilutions.getInstance().getRoutes();
    }

    @Override
    public void action(Uri uri) {
        try {
            String path = uri.getPath();
            Class<?> clazz = Class.forName(actionsMap.get(path));
            Intent intent = new Intent(context, clazz);
            intent.putExtra(UIInterpreterParam.URI_CALL_PATH, path);
            intent.putExtra(UIInterpreterParam.URI_CALL_PARAM, new JSONObject(getParamMap(uri)).toString());
            // Starting an Activity from a Context that is not an Activity, such as an Application
            // or Service context, requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a class that cannot be loaded, is only printed, and the caller
            // still gets true from handleUri.
            e.printStackTrace();
        }
    }
}
