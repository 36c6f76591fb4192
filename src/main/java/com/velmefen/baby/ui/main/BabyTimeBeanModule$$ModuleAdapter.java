/*
 * Registers BabyTimeBeanModule with Dagger's runtime by handing the module class and its injection
 * settings to ModuleAdapter. The object graph reads these values to know which classes the module
 * can inject members into.
 */
package com.velmefen.baby.ui.main;

import dagger.internal.ModuleAdapter;

public final class BabyTimeBeanModule$$ModuleAdapter extends ModuleAdapter<BabyTimeBeanModule> {
    /**
     * Each key has the form "members/" plus a fully qualified class name. There is one key for
     * each class in the module's injects list, and in the same order. A class added to or removed
     * from that list must be changed here too, or member injection for it will not be found.
     */
    private static final String[] injectKeys = {"members/com.velmefen.baby.ui.main.TimeAxisActivity", "members/com.velmefen.baby.ui.main.timeaxis.TimeAxisFragment", "members/com.velmefen.baby.ui.main.timeaxis.receiver.TimeAxisNetworkChangeReceiver", "members/com.velmefen.baby.ui.main.timeaxis.receiver.TimeAixsNetworkJobHelper", "members/com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishActivity", "members/com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentActivity", "members/com.velmefen.baby.ui.main.timeaxis.moment.detail.TimeAxisDetailActivity", "members/com.velmefen.baby.ui.main.timeaxis.babyinfo.TimeAxisBabyInfoActivity", "members/com.velmefen.baby.ui.main.timeaxis.publish.PhotoUploadActivity", "members/com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendInviteActivity", "members/com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendManageActivity", "members/com.velmefen.baby.ui.main.timeaxis.babyinfo.ShareInviteActivity", "members/com.velmefen.baby.ui.main.timeaxis.babyinfo.BabyInformationActivity", "members/com.velmefen.baby.ui.main.timeaxis.babyinfo.BabyNicknameActivity", "members/com.velmefen.baby.ui.main.quickset.QuickSetActivity", "members/com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment"};
    private static final Class<?>[] staticInjections = new Class[0];
    private static final Class<?>[] includedModules = new Class[0];

    public BabyTimeBeanModule$$ModuleAdapter() {
        // ModuleAdapter's arguments, in order, are: module class, inject keys, static injections
        // (none), overrides=false, included modules (none), complete=false and library=true. The
        // last two mirror the module annotation.
        super(BabyTimeBeanModule.class, injectKeys, staticInjections, false, includedModules, false, true);
    }
}
