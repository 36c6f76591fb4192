package com.oblatia.framework.biz.ui.traveler;

/**
 * The outcome of a union login: the account kind and the server's answer (null when the login
 * failed or was not made here).
 */
public class TravelerLoginEvent {
    public AccountType accountType;
    public Object result;

    public TravelerLoginEvent(AccountType accountType, Object result) {
        this.accountType = accountType;
        this.result = result;
    }

    public boolean isSuccess() {
        return result != null;
    }
}
