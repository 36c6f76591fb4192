package com.oblatia.framework.share.thirdpartlib.openapi;

import android.os.Bundle;

/**
 * A request between the app and WeChat; the transaction ties its answer to it.
 */
public class BaseReq {
    static final String KEY_TRANSACTION = "_wxapi_basereq_transaction";

    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
