/*
 * Connects the PushAdapter calls to the Xiaomi push client: init registers with the stored
 * parameters, the alias calls set or clear aliases, and stop unregisters. init must run first,
 * because the alias and stop calls do nothing until it has stored a context.
 */
package com.oblatia.framework.biz.push.mipush;

import android.content.Context;
import android.os.Bundle;

import com.oblatia.framework.biz.push.PushAdapter;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Xiaomi push: registers with the app id and key of the parameters ("mi_app_id", "mi_app_key")
 * and uses the account id as the alias.
 */
public class MiPushAdapter implements PushAdapter {
    public static final String KEY_APP_ID = "mi_app_id";
    public static final String KEY_APP_KEY = "mi_app_key";

    private Bundle params;
    private Context context;

    public MiPushAdapter(Bundle params) {
        // Never null, so init can read keys even when neither the constructor nor init got
        // parameters.
        this.params = params == null ? new Bundle() : params;
    }

    @Override
    public void init(Context context, Bundle params) {
        this.context = context.getApplicationContext();
        // Parameters given to init replace those of the constructor; null keeps the earlier ones.
        if (params != null) {
            this.params = params;
        }
        MiPushClient.registerPush(this.context, this.params.getString(KEY_APP_ID), this.params.getString(KEY_APP_KEY));
    }

    @Override
    public void refreshAlias(long newId) {
        refreshAliasWithFlag(newId, false);
    }

    @Override
    public void refreshAliasWithFlag(long newId, boolean isReset) {
        if (context == null) {
            return;
        }
        if (isReset) {
            // Loops over a copy of the alias list while unsetting.
            List<String> old = new ArrayList<String>(MiPushClient.getAllAlias(context));
            for (String alias : old) {
                MiPushClient.unsetAlias(context, alias, null);
            }
        }
        // An id of 0 or less sets no alias, so refreshAliasWithFlag(0, true) only clears the
        // aliases.
        if (newId > 0) {
            MiPushClient.setAlias(context, String.valueOf(newId), null);
        }
    }

    @Override
    public void stop() {
        if (context != null) {
            MiPushClient.unregisterPush(context);
        }
    }
}
