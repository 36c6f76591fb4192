/*
 * Links the time-axis screens to a host-supplied IBabyTimeJumpListener and reacts to app polling.
 * setJumpListener stores the listener, installs a polling listener that uses the injected
 * TimeAxisController, and registers this bridge with BabyTimeJumpDispatcher. From then on,
 * dispatcher calls come through here to the listener. The controller must be injected before
 * polling events arrive. Jump-related getters fall back to null, 0 or false when no listener is
 * set, and the context-taking hooks do nothing unless a subclass overrides them.
 */
package com.velmefen.baby.ui.main;

import android.content.Context;

import com.velmefen.baby.common.app.polling.BabyTimePollingDispatcher;
import com.velmefen.baby.common.app.polling.IBabyTimePollingListener;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.IdentityDO;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;

import java.util.ArrayList;

import javax.inject.Inject;

public abstract class BabyTimeCompatInitBridge {
    private IBabyTimeJumpListener listener;

    @Inject
    TimeAxisController controller;

    /**
     * Replaces any polling listener already held by the dispatcher singleton, so only the most
     * recently configured bridge receives start and stop events.
     */
    private void startPolling() {
        BabyTimePollingDispatcher.getInstance().setListener(new IBabyTimePollingListener() {
            @Override
            public void onStart() {
                // When time jump is enabled and the controller has data, the list is refreshed and
                // loaded with true. When it is disabled, the baby serial must also be valid, and
                // then loading uses false. With no data, nothing happens in either mode.
                if (BabyTimeCompatInitBridge.this.controller.isTimeJumpEnabled()) {
                    if (BabyTimeCompatInitBridge.this.controller.hasTimeAxisData()) {
                        BabyTimeCompatInitBridge.this.controller.refreshList();
                        BabyTimeCompatInitBridge.this.controller.loadTimeAxis(true);
                        return;
                    }
                    return;
                }
                if (!BabyTimeCompatInitBridge.this.controller.isBabySnValid() || !BabyTimeCompatInitBridge.this.controller.hasTimeAxisData()) {
                    return;
                }
                BabyTimeCompatInitBridge.this.controller.refreshList();
                BabyTimeCompatInitBridge.this.controller.loadTimeAxis(false);
            }

            @Override
            public void onStop() {
                // The listener's current jump time, or 0 when none is set, is handed to the
                // controller when polling stops.
                BabyTimeCompatInitBridge.this.controller.onUserChanged(getJumpTime());
            }
        });
    }

    /**
     * The listener is stored before polling starts and before the dispatcher is given this bridge,
     * so callbacks arriving through either path already see it. The method returns this, so calls
     * can be chained.
     */
    public BabyTimeCompatInitBridge setJumpListener(IBabyTimeJumpListener listener) {
        this.listener = listener;
        startPolling();
        BabyTimeJumpDispatcher.getInstance().setBridge(this);
        return this;
    }

    public boolean canJump() {
        return this.listener != null && this.listener.canJump();
    }

    public boolean isJumpSupported() {
        return false;
    }

    public long getDefaultJumpTime() {
        return 0L;
    }

    public String getJumpPath() {
        if (this.listener != null) {
            return this.listener.getJumpPath();
        }
        return null;
    }

    public long getJumpTime() {
        if (this.listener != null) {
            return this.listener.getJumpTime();
        }
        return 0L;
    }

    public BabyInfoDO getJumpBabyInfo() {
        if (this.listener != null) {
            return this.listener.getJumpBabyInfo();
        }
        return null;
    }

    /**
     * Returns 0 when no listener is set, whatever missCode is.
     */
    public int resolveJumpCode(BabyInfoDO babyInfo, int missCode) {
        if (this.listener != null) {
            return this.listener.resolveJumpCode(babyInfo, missCode);
        }
        return 0;
    }

    public void notifyJump(long jumpTime, BabyInfoDO babyInfo) {
        if (this.listener != null) {
            this.listener.notifyJump(jumpTime, babyInfo);
        }
    }

    /**
     * The following hooks are empty in the base class. Subclasses override them to handle
     * navigation requests forwarded by BabyTimeJumpDispatcher.
     */
    public void onJumpRequested(Context context, String url) {
    }

    public void onIdentitySelected(Context context, ArrayList<IdentityDO> identities, IdentityDO currentIdentity) {
    }

    public void onJumpPathChanged(String path) {
    }

    public void onJumpCancelled() {
    }
}
