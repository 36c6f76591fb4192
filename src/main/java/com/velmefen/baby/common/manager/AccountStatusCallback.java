package com.velmefen.baby.common.manager;

import com.velmefen.baby.common.data.AccountDO;

/**
 * Told when the account changes (login, logout, switch): account is the new one.
 */
public interface AccountStatusCallback {
    void onAccountChanged(AccountDO account);
}
