/*
 * Declares the Dagger module that lets the time-axis screens, fragments, receiver and job helper
 * receive @Inject fields from the object graph. It declares no provider methods, so every injected
 * dependency, such as the controllers, must be bound elsewhere in the graph. The graph learns the
 * module's settings through BabyTimeBeanModule$$ModuleAdapter, whose inject keys must match the
 * injects list here.
 */
package com.velmefen.baby.ui.main;

import android.content.Context;

import com.velmefen.baby.ui.main.quickset.QuickSetActivity;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisFragment;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.BabyInformationActivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.BabyNicknameActivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendInviteActivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendManageActivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.ShareInviteActivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.TimeAxisBabyInfoActivity;
import com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentActivity;
import com.velmefen.baby.ui.main.timeaxis.moment.detail.TimeAxisDetailActivity;
import com.velmefen.baby.ui.main.timeaxis.publish.PhotoUploadActivity;
import com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishActivity;
import com.velmefen.baby.ui.main.timeaxis.receiver.TimeAixsNetworkJobHelper;
import com.velmefen.baby.ui.main.timeaxis.receiver.TimeAxisNetworkChangeReceiver;
import com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment;

/**
 * complete=false allows bindings these classes need to come from other modules without failing
 * graph validation. library=true stops the graph from reporting this module's entries as unused.
 * Only classes listed in injects can be member-injected through this module.
 */
@dagger.Module(complete = false, injects = {TimeAxisActivity.class, TimeAxisFragment.class, TimeAxisNetworkChangeReceiver.class, TimeAixsNetworkJobHelper.class, TimeAxisPublishActivity.class, TimeMomentActivity.class, TimeAxisDetailActivity.class, TimeAxisBabyInfoActivity.class, PhotoUploadActivity.class, FriendInviteActivity.class, FriendManageActivity.class, ShareInviteActivity.class, BabyInformationActivity.class, BabyNicknameActivity.class, QuickSetActivity.class, TimeStoryEditDlgFragment.class}, library = true)
public class BabyTimeBeanModule {
    private Context context;

    public BabyTimeBeanModule(Context context) {
        this.context = context;
    }
}
