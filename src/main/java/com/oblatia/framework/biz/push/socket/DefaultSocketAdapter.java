package com.oblatia.framework.biz.push.socket;

import android.content.Context;
import android.os.Bundle;

import com.oblatia.framework.biz.push.PushAdapter;

/**
 * The app's own push channel on the socket client: it is set up with the client's version
 * ("version_code", "version_name") and device type ("device_type"), and identifies by account id.
 */
public class DefaultSocketAdapter implements PushAdapter {
    private Bundle params;
    private long userId;

    public DefaultSocketAdapter(Bundle params) {
        this.params = params == null ? new Bundle() : params;
    }

    @Override
    public void init(Context context, Bundle params) {
        if (params != null) {
            this.params = params;
        }
        SocketClientManager.getInstance().init(context, this.params.getString("version_code"),
                this.params.getString("version_name"), this.params.get("device_type"));
    }

    @Override
    public void refreshAlias(long newId) {
        refreshAliasWithFlag(newId, false);
    }

    @Override
    public void refreshAliasWithFlag(long newId, boolean isReset) {
        userId = newId;
        SocketClientManager.getInstance().setUserId(newId);
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public void stop() {
        SocketClientManager.getInstance().close();
    }
}
