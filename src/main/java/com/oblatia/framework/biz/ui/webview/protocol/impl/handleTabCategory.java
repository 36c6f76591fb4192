/*
 * Opens a main activity that is looked up by class name at runtime. The "uri-call-path" extra
 * sends it to "/circles", and the "uri-call-param" extra carries a JSON object that sets the
 * community category tab key to "1".
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.content.Intent;
import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;

import org.json.JSONObject;

public class handleTabCategory extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            JSONObject extendsObject = new JSONObject();
            // The key string comes from UIInterpreterParam, so the JSON sent has the form
            // {key:"1"}, using whatever key that lookup returns.
            extendsObject.put(UIInterpreterParam.getParamKey(UIParam.COMMUNITY_CATEGORY_TAB), "1");
            Class clazz = Class
                    .forName("com.velmefen.seeyou.ui.activity.main.SeeyouActivity");
            Intent intent = new Intent(context, clazz);
            intent.putExtra("uri-call-path", "/circles");
            intent.putExtra("uri-call-param", extendsObject.toString());
            // NEW_TASK lets the start succeed even when context is not an Activity; a
            // class-loading or start failure is printed below.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
