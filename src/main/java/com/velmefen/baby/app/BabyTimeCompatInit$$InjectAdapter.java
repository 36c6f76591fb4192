package com.velmefen.baby.app;

import com.velmefen.baby.common.manager.IBabyInfoManager;
import com.velmefen.baby.ui.main.BabyTimeCompatInitBridge;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;
import com.velmefen.baby.user.manager.AccountManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BabyTimeCompatInit$$InjectAdapter extends Binding<BabyTimeCompatInit> implements MembersInjector<BabyTimeCompatInit>, Provider<BabyTimeCompatInit> {
    private Binding<AccountManager> accountManager;
    private Binding<IBabyInfoManager> babyInfoManager;
    private Binding<TimeAxisController> timeAxisController;
    private Binding<BabyTimeCompatInitBridge> xBridgeBinding;

    public BabyTimeCompatInit$$InjectAdapter() {
        super("com.velmefen.baby.app.BabyTimeCompatInit", "members/com.velmefen.baby.app.BabyTimeCompatInit", false, BabyTimeCompatInit.class);
    }

    @Override
    public void attach(Linker linker) {
        this.accountManager = (Binding<AccountManager>) linker.requestBinding("com.velmefen.baby.user.manager.AccountManager", BabyTimeCompatInit.class, getClass().getClassLoader());
        this.babyInfoManager = (Binding<IBabyInfoManager>) linker.requestBinding("com.velmefen.baby.common.manager.IBabyInfoManager", BabyTimeCompatInit.class, getClass().getClassLoader());
        this.timeAxisController = (Binding<TimeAxisController>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.TimeAxisController", BabyTimeCompatInit.class, getClass().getClassLoader());
        this.xBridgeBinding = (Binding<BabyTimeCompatInitBridge>) linker.requestBinding("members/com.velmefen.baby.ui.main.BabyTimeCompatInitBridge", BabyTimeCompatInit.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
        set2.add(this.accountManager);
        set2.add(this.babyInfoManager);
        set2.add(this.timeAxisController);
        set2.add(this.xBridgeBinding);
    }

    @Override
    public BabyTimeCompatInit get() {
        BabyTimeCompatInit result = new BabyTimeCompatInit();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BabyTimeCompatInit object) {
        object.accountManager = this.accountManager.get();
        object.babyInfoManager = this.babyInfoManager.get();
        object.timeAxisController = this.timeAxisController.get();
        this.xBridgeBinding.injectMembers(object);
    }
}
