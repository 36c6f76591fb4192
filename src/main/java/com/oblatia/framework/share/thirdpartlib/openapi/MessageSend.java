package com.oblatia.framework.share.thirdpartlib.openapi;

import android.os.Bundle;

/**
 * The app sends a message to WeChat: to a chat (scene 0) or the moments (scene 1).
 */
public class MessageSend {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
            if (message != null) {
                message.toBundle(bundle);
            }
        }
    }
}
