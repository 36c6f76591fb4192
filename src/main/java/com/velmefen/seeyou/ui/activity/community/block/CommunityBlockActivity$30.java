/*
 * Handles a tap on one entry of the block's tab menu, identified by tabValue. It first passes the
 * list's current first visible position to access$5100, and if the tapped tab is already current
 * it only closes the menu. Otherwise it records the new tab, sends an analytics event, and either
 * refills the shared topics list from that tab's cached list and redraws through a fixed series of
 * activity calls, or calls access$5600 when that cache is null or empty. After any switch it calls
 * access$3800 with blockModel, updates the title, closes the menu and sets pull-to-refresh from
 * whether topics holds items.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.view.View;

import com.oblatia.sdk.core.LogUtils;
import com.umeng.analytics.MobclickAgent;

class CommunityBlockActivity$30 implements View.OnClickListener {

    /**
     * Owning activity; onClick reads and writes its tab state and topic lists directly.
     */
    final CommunityBlockActivity activity;
    /**
     * Tab this listener switches to, compared against the Tab constants' value() in onClick.
     */
    final int tabValue;

    CommunityBlockActivity$30(CommunityBlockActivity paramCommunityBlockActivity, int paramInt) {
        this.activity = paramCommunityBlockActivity;
        this.tabValue = paramInt;
    }

    @Override
    public void onClick(View paramView) {
        // The first visible position is taken before any switch, so it still reflects the list as
        // shown under the old tab.
        CommunityBlockActivity.access$5100(this.activity, this.activity.listView.getFirstVisiblePosition());
        // Tapping the tab that is already active reloads nothing; the menu just closes.
        if (this.activity.currentTab == this.tabValue) {
            this.activity.closeMenu();
        } else {
            // currentTab is set before the per-tab branch, so every call below already sees the
            // new tab.
            this.activity.currentTab = this.tabValue;
            // Each of the four branches follows the same pattern with its own cache:
            // reviewedTopics, eliteTopics, helpTopics or publishTopics. A tabValue matching none
            // of them goes straight to the common tail.
            if (this.tabValue == CommunityBlockActivity.Tab.TAB_ALL.value()) {
                try {
                    MobclickAgent.onEvent(this.activity.appContext, "qz-qb");
                    CommunityBlockActivity.access$4100(this.activity, true);
                    this.activity.loading = false;
                    if ((this.activity.reviewedTopics != null) && (this.activity.reviewedTopics.size() > 0)) {
                        // Cache hit: the same topics instance is cleared and refilled rather than
                        // replaced.
                        this.activity.topics.clear();
                        this.activity.topics.addAll(this.activity.reviewedTopics);
                        // topTopics is derived from the refilled topics; only this tab also passes
                        // it through access$5000 and then hands the result to access$5500.
                        this.activity.topTopics = CommunityBlockActivity.access$4400(this.activity, this.activity.topics);
                        this.activity.topTopics = CommunityBlockActivity.access$5000(this.activity, this.activity.topTopics);
                        CommunityBlockActivity.access$5500(this.activity, this.activity.topTopics);
                        CommunityBlockActivity.access$5200(this.activity, false, false);
                        this.activity.updateFeedsState();
                        this.activity.restoreScrollPosition();
                        this.activity.refreshListState();
                    } else {
                        // Null or empty cache: access$5600 runs instead, and topics keeps whatever
                        // it held before this tap.
                        CommunityBlockActivity.access$5600(this.activity, true, false);
                    }
                } catch (Exception localException5) {
                    localException5.printStackTrace();
                }
            } else if (this.tabValue == CommunityBlockActivity.Tab.TAB_ELITE.value()) {
                try {
                    MobclickAgent.onEvent(this.activity.appContext, "qz-jhq");
                    CommunityBlockActivity.access$4100(this.activity, true);
                    this.activity.loading = false;
                    if ((this.activity.eliteTopics != null) && (this.activity.eliteTopics.size() > 0)) {
                        this.activity.topics.clear();
                        this.activity.topics.addAll(this.activity.eliteTopics);
                        this.activity.topTopics = CommunityBlockActivity.access$4400(this.activity, this.activity.topics);
                        CommunityBlockActivity.access$5200(this.activity, false, false);
                        this.activity.updateFeedsState();
                        this.activity.restoreScrollPosition();
                        this.activity.refreshListState();
                    } else {
                        CommunityBlockActivity.access$5600(this.activity, true, false);
                    }
                } catch (Exception localException4) {
                    localException4.printStackTrace();
                }
            } else if (this.tabValue == CommunityBlockActivity.Tab.TAB_HELP.value()) {
                // Here the analytics call sits before the try block, so the catch below does not
                // cover it.
                MobclickAgent.onEvent(this.activity.appContext, "qz-qz");
                try {
                    CommunityBlockActivity.access$4100(this.activity, true);
                    this.activity.loading = false;
                    if ((this.activity.helpTopics != null) && (this.activity.helpTopics.size() > 0)) {
                        this.activity.topics.clear();
                        this.activity.topics.addAll(this.activity.helpTopics);
                        this.activity.topTopics = CommunityBlockActivity.access$4400(this.activity, this.activity.topics);
                        CommunityBlockActivity.access$5200(this.activity, false, false);
                        this.activity.updateFeedsState();
                        this.activity.restoreScrollPosition();
                        this.activity.refreshListState();
                    } else {
                        CommunityBlockActivity.access$5600(this.activity, true, false);
                    }
                } catch (Exception localException3) {
                    localException3.printStackTrace();
                }
            } else if (this.tabValue == CommunityBlockActivity.Tab.TAB_NEW.value()) {
                try {
                    CommunityBlockActivity.access$4100(this.activity, true);
                    // This tab logs one string and sends two analytics events before the cache
                    // check.
                    LogUtils.log("qz-x");
                    MobclickAgent.onEvent(this.activity.appContext, "qz-x");
                    MobclickAgent.onEvent(this.activity.appContext, "qz-xx");
                    this.activity.loading = false;
                    if ((this.activity.publishTopics != null) && (this.activity.publishTopics.size() > 0)) {
                        this.activity.topics.clear();
                        this.activity.topics.addAll(this.activity.publishTopics);
                        this.activity.topTopics = CommunityBlockActivity.access$4400(this.activity, this.activity.topics);
                        CommunityBlockActivity.access$5200(this.activity, false, false);
                        this.activity.updateFeedsState();
                        this.activity.restoreScrollPosition();
                        this.activity.refreshListState();
                    } else {
                        CommunityBlockActivity.access$5600(this.activity, true, false);
                    }
                } catch (Exception localException2) {
                    localException2.printStackTrace();
                }
            }
            // Common tail, run for every tab change whether or not the cache had data.
            CommunityBlockActivity.access$3800(this.activity, this.activity.blockModel);
            this.activity.updateTitle();
            this.activity.closeMenu();
            // Pull-to-refresh is on only when topics has at least one item; after a cache miss
            // this reflects the list left by the previous tab.
            if ((this.activity.topics != null) && (this.activity.topics.size() > 0)) {
                this.activity.pullListView.setPullToRefreshEnabled(true);
            } else {
                this.activity.pullListView.setPullToRefreshEnabled(false);
            }
        }
    }
}
