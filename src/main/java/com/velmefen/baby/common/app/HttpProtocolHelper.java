package com.velmefen.baby.common.app;

import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.http.BaseHttpProtocolHelper;
import com.velmefen.baby.common.manager.AccountStatusCallback;
import com.oblatia.framework.biz.http.VelmefenProtocol;

/**
 * The protocol (headers: token, mode, client, version, device...) of the baby managers' requests.
 */
public class HttpProtocolHelper extends BaseHttpProtocolHelper implements AccountStatusCallback {

    public HttpProtocolHelper() {
    }

    /**
     * A protocol built from the stored user and device data as they are now.
     */
    public VelmefenProtocol refreshProtocol(boolean isRefresh, AccountDO accountDO) {
        return buildProtocol(isRefresh, accountDO);
    }

    /**
     * A new account (login, logout, switch): the protocol is built again with its token and mode.
     */
    @Override
    public void onAccountChanged(AccountDO account) {
        buildProtocol(true, account);
    }
}
