/*
 * List adapter base that adds EventBus subscription, remembering whether it is registered so that
 * unregister does nothing when no registration is active.
 */
package com.velmefen.baby.feeds.base;

import android.content.Context;

import com.velmefen.baby.common.base.BaseListAdapter;

import de.greenrobot.event.EventBus;

/**
 * 封装事件注册/反注册
 */

public abstract class FeedsBaseListAdapter<H,B> extends BaseListAdapter<B,H> {

    /**
     * Set by register and cleared by unregister, so EventBus is never asked to unregister this
     * adapter while it is not registered.
     */
    protected boolean registered;

    public FeedsBaseListAdapter(Context context) {
        super(context);
    }

    /**
     * 注册EventBus
     */
    public void register(){
        // Unlike unregister, this step does not check the flag; EventBus itself rejects a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this);
        registered=true;
    }

    /**
     * 反注册EventBus
     */
    public void unregister(){
        if(registered) {
            EventBus.getDefault().unregister(this);
            registered=false;
        }
    }

}
