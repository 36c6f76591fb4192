package com.oblatia.framework.share.thirdpartlib.openapi;

import android.os.Bundle;

/**
 * WeChat asks the app for a message, and the app answers with one.
 */
public class MessageGet {
    public static class Req extends BaseReq {
        public Req(Bundle bundle) {
            if (bundle != null) {
                fromBundle(bundle);
            }
        }
    }

    public static class Resp extends BaseResp {
        public WXMediaMessage message;

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            if (message != null) {
                message.toBundle(bundle);
            }
        }
    }
}
