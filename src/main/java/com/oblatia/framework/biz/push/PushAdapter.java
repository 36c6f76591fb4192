package com.oblatia.framework.biz.push;

import android.content.Context;
import android.os.Bundle;

/**
 * One push channel: set up with its parameters, follows the account's alias, stops.
 */
public interface PushAdapter {
    void init(Context context, Bundle params);

    void refreshAlias(long newId);

    /**
     * Moves the alias to the new account id; isReset first drops every alias set before.
     */
    void refreshAliasWithFlag(long newId, boolean isReset);

    void stop();
}
