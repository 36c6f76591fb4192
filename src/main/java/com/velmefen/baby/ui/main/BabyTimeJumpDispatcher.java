/*
 * Serves as the single routing point for time-axis navigation. Route-based jumps go through the
 * inherited dispatch with fixed paths and optional flag maps. Jump-state queries and context-based
 * jumps are passed to whichever BabyTimeCompatInitBridge last called setBridge. Most bridge-backed
 * methods return null, 0 or false, or do nothing, until a bridge is registered. The exceptions are
 * jumpToPath, onJumpFinished and onJumpAborted, which call the bridge without checking it.
 */
package com.velmefen.baby.ui.main;

import android.content.Context;

import com.velmefen.baby.common.base.BaseDispatcher;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.IdentityDO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BabyTimeJumpDispatcher extends BaseDispatcher {
    private static BabyTimeJumpDispatcher instance;
    private BabyTimeCompatInitBridge bridge;

    /**
     * The instance is created lazily on first call while holding the class lock, so concurrent
     * first calls share one dispatcher.
     */
    public static synchronized BabyTimeJumpDispatcher getInstance() {
        BabyTimeJumpDispatcher babyTimeJumpDispatcher;
        synchronized (BabyTimeJumpDispatcher.class) {
            if (instance == null) {
                instance = new BabyTimeJumpDispatcher();
            }
            babyTimeJumpDispatcher = instance;
        }
        return babyTimeJumpDispatcher;
    }

    /**
     * A later call replaces the earlier bridge, so only the last configured bridge receives
     * forwarded calls.
     */
    public void setBridge(BabyTimeCompatInitBridge bridge) {
        this.bridge = bridge;
    }

    public boolean canJump() {
        return this.bridge != null && this.bridge.canJump();
    }

    /**
     * Reads the bridge's default, which is 0 in the base bridge unless a subclass overrides it.
     */
    public long getDefaultJumpTime() {
        if (this.bridge != null) {
            return this.bridge.getDefaultJumpTime();
        }
        return 0L;
    }

    public BabyInfoDO getJumpBabyInfo() {
        if (this.bridge != null) {
            return this.bridge.getJumpBabyInfo();
        }
        return null;
    }

    public String getJumpPath() {
        if (this.bridge != null) {
            return this.bridge.getJumpPath();
        }
        return null;
    }

    public long getJumpTime() {
        if (this.bridge != null) {
            return this.bridge.getJumpTime();
        }
        return 0L;
    }

    public int resolveJumpCode(BabyInfoDO babyInfo, int missCode) {
        if (this.bridge != null) {
            return this.bridge.resolveJumpCode(babyInfo, missCode);
        }
        return 0;
    }

    public void notifyJump(long jumpTime, BabyInfoDO babyInfo) {
        if (this.bridge != null) {
            this.bridge.notifyJump(jumpTime, babyInfo);
        }
    }

    public void jumpTo(Context context, String url) {
        if (this.bridge != null) {
            this.bridge.onJumpRequested(context, url);
        }
    }

    public void jumpToLogin() {
        dispatch("/login");
    }

    /**
     * Both flags ask the login route to continue into quick set and then into publishing.
     * jumpToQuickSet sends the same two flags straight to the quick set route.
     */
    public void jumpToLoginWithPublish() {
        Map<String, Object> map = new HashMap<>();
        map.put("need_to_jump_quick_set", true);
        map.put("QUICKSET_NEED_JUMP_PUBLISH", true);
        dispatch("/login", map);
    }

    public void jumpToQuickSet() {
        Map<String, Object> map = new HashMap<>();
        map.put("need_to_jump_quick_set", true);
        map.put("QUICKSET_NEED_JUMP_PUBLISH", true);
        dispatch("/baby/quickSet", map);
    }

    public void jumpToIdentity(Context context, ArrayList<IdentityDO> identityList, IdentityDO currentIdentity) {
        if (this.bridge != null) {
            this.bridge.onIdentitySelected(context, identityList, currentIdentity);
        }
    }

    public void jumpToBabyHaw() {
        dispatch("/baby/babyHaw");
    }

    public void jumpToBabyVaccine() {
        dispatch("/baby/babyVaccine");
    }

    public void jumpToTodayBaby() {
        dispatch("/baby/todaybaby");
    }

    public void jumpToBabyInformation() {
        dispatch("/baby/babyInformation");
    }

    /**
     * The flag tells the follow screen that it was opened from the time-axis baby info page.
     */
    public void jumpToBabyFollow() {
        Map<String, Object> map = new HashMap<>();
        map.put("from_time_axis_baby_info", true);
        dispatch("/baby/babyFollow", map);
    }

    public void jumpToQuickSetSimple() {
        dispatch("/baby/quickSet");
    }

    /**
     * Requires setBridge to have been called first, because the bridge is used without a null
     * check here and in the two methods below.
     */
    public void jumpToPath(String url) {
        this.bridge.onJumpPathChanged(url);
    }

    /**
     * Finishing and aborting both end in the bridge's onJumpCancelled, so bridges cannot tell the
     * two cases apart.
     */
    public void onJumpFinished() {
        this.bridge.onJumpCancelled();
    }

    public void onJumpAborted() {
        this.bridge.onJumpCancelled();
    }
}
