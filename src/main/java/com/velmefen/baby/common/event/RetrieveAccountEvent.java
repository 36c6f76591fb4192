/*
 * Account-retrieval counterpart of LoginEvent that passes a success flag and either the account or
 * a tag straight to the parent.
 */
package com.velmefen.baby.common.event;

import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.app.common.event.LoginEvent;

public class RetrieveAccountEvent extends LoginEvent {
    public RetrieveAccountEvent(boolean isSuccess, BaseAccountDO baseAccount) {
        super(isSuccess, baseAccount);
    }

    public RetrieveAccountEvent(boolean isSuccess, String tag) {
        super(isSuccess, tag);
    }
}
