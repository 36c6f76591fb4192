/*
 * Carries one login outcome. The account constructor leaves tag null and the tag constructor
 * leaves account null, so readers check success before reading either.
 */
package com.oblatia.app.common.event;

import android.os.Bundle;

import com.oblatia.app.common.data.BaseAccountDO;

/**
 * 登录结果事件：成功时带账号，失败时带一段说明（错误信息或标记）。
 * extras 里可放上一个用户的 id（BehaviorController.LAST_USER_ID_KEY），供切换账号时补传统计。
 */
public class LoginEvent<T extends BaseAccountDO> {
    public boolean success;
    public T account;
    public String tag;
    /** true for the first successful login on this device */
    public boolean flag;
    /**
     * Null until setExtras is called, so readers must handle a missing bundle.
     */
    private Bundle extras;

    public LoginEvent(boolean success, T account) {
        this.success = success;
        this.account = account;
    }

    public LoginEvent(boolean success, String tag) {
        this.success = success;
        this.tag = tag;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
