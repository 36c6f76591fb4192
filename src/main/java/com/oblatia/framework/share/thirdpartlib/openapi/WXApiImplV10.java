package com.oblatia.framework.share.thirdpartlib.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Talks to the WeChat app by intents: a request or an answer goes to WeChat's entry screen with
 * its fields as extras; WeChat's intents back are read by handleIntent.
 */
public class WXApiImplV10 {
    static final String ENTRY_ACTIVITY = "com.tencent.mm.plugin.base.stub.WXEntryActivity";
    static final String KEY_COMMAND = "_wxapi_command_type";
    static final int COMMAND_SEND_MESSAGE = 2;
    static final int COMMAND_GET_MESSAGE = 3;

    private final Context context;

    public interface ResultLister {
        void onReq(BaseReq baseReq);

        void onResp(BaseResp baseResp);
    }

    private WXApiImplV10(Context context) {
        this.context = context;
    }

    public static WXApiImplV10 create(Context context) {
        return new WXApiImplV10(context);
    }

    /**
     * @return whether WeChat took the request
     */
    public boolean sendReq(BaseReq req) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_COMMAND, COMMAND_SEND_MESSAGE);
        req.toBundle(bundle);
        return send(bundle);
    }

    public boolean sendResp(BaseResp resp) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_COMMAND, COMMAND_GET_MESSAGE);
        resp.toBundle(bundle);
        return send(bundle);
    }

    private boolean send(Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(Tools.WECHAT_PACKAGE, ENTRY_ACTIVITY);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads an intent from WeChat: a request for a message goes to onReq, an answer to onResp.
     *
     * @return whether the intent came from WeChat
     */
    public boolean handleIntent(Intent intent, ResultLister lister) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(KEY_COMMAND)) {
            return false;
        }
        if (extras.getInt(KEY_COMMAND) == COMMAND_GET_MESSAGE) {
            lister.onReq(new MessageGet.Req(extras));
        } else {
            BaseResp resp = new BaseResp();
            resp.fromBundle(extras);
            lister.onResp(resp);
        }
        return true;
    }
}
