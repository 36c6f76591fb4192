package com.velmefen.baby.common.data;

/**
 * A login answer as LoginManger parsed it.
 */
public class AccountOrigDTO {
    public AccountDO accountDO;
}
