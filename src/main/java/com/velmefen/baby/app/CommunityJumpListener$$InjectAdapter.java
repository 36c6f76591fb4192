package com.velmefen.baby.app;

import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.user.manager.AccountManager;
import com.velmefen.seeyou.message.manager.MsgManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CommunityJumpListener$$InjectAdapter extends Binding<CommunityJumpListener> implements MembersInjector<CommunityJumpListener>, Provider<CommunityJumpListener> {
    private Binding<AccountManager> accountManager;
    private Binding<AppConfigurationManager> appConfigurationManager;
    private Binding<GlobalJumpManager> globalJumpManager;
    private Binding<MsgManager> msgManager;

    public CommunityJumpListener$$InjectAdapter() {
        super("com.velmefen.baby.app.CommunityJumpListener", "members/com.velmefen.baby.app.CommunityJumpListener", false, CommunityJumpListener.class);
    }

    @Override
    public void attach(Linker linker) {
        this.accountManager = (Binding<AccountManager>) linker.requestBinding("com.velmefen.baby.user.manager.AccountManager", CommunityJumpListener.class, getClass().getClassLoader());
        this.globalJumpManager = (Binding<GlobalJumpManager>) linker.requestBinding("com.velmefen.baby.app.GlobalJumpManager", CommunityJumpListener.class, getClass().getClassLoader());
        this.msgManager = (Binding<MsgManager>) linker.requestBinding("com.velmefen.seeyou.message.manager.MsgManager", CommunityJumpListener.class, getClass().getClassLoader());
        this.appConfigurationManager = (Binding<AppConfigurationManager>) linker.requestBinding("com.velmefen.baby.common.manager.AppConfigurationManager", CommunityJumpListener.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
        set2.add(this.accountManager);
        set2.add(this.globalJumpManager);
        set2.add(this.msgManager);
        set2.add(this.appConfigurationManager);
    }

    @Override
    public CommunityJumpListener get() {
        CommunityJumpListener result = new CommunityJumpListener();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(CommunityJumpListener object) {
        object.accountManager = this.accountManager.get();
        object.globalJumpManager = this.globalJumpManager.get();
        object.msgManager = this.msgManager.get();
        object.appConfigurationManager = this.appConfigurationManager.get();
    }
}
