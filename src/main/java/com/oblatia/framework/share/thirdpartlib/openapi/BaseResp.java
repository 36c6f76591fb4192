/*
 * Holds WeChat's answer as bundle extras. toBundle and fromBundle write and read the same two
 * keys, so an answer survives a round trip through an intent.
 */
package com.oblatia.framework.share.thirdpartlib.openapi;

import android.os.Bundle;

/**
 * WeChat's answer: errCode 0 done, -2 the user cancelled, -4 refused, other codes failures.
 */
public class BaseResp {
    static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

    public int errCode;
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        // getInt gives 0 when the key is absent, and 0 reads as done.
        errCode = bundle.getInt(KEY_ERR_CODE);
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
