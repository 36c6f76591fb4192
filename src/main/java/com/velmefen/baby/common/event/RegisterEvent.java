/*
 * Registration counterpart of LoginEvent that reuses both parent forms: a success flag with either
 * the account object or a string tag.
 */
package com.velmefen.baby.common.event;

import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.app.common.event.LoginEvent;

/**
 * 注册事件
 */
public class RegisterEvent extends LoginEvent {

    public RegisterEvent(boolean isSuccess, BaseAccountDO baseAccount) {
        super(isSuccess, baseAccount);
    }

    public RegisterEvent(boolean isSuccess, String tag) {
        super(isSuccess, tag);
    }
}
