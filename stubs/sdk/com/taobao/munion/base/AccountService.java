/* Stand-in for the taobao munion SDK's account service (not served by any registry): no sign-in, no network work. */
package com.taobao.munion.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AccountService {
    private static final AccountService DEFAULT = new AccountService();
    private Context context;

    public static AccountService getDefault() {
        return DEFAULT;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** A result for a taobao sign-in page: this stand-in opens none, so no result is its. */
    public boolean handleResult(int requestCode, int resultCode, Intent data, Activity activity) {
        return false;
    }
}
