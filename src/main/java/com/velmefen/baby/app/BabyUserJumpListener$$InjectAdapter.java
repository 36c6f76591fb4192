package com.velmefen.baby.app;

import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;
import com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BabyUserJumpListener$$InjectAdapter extends Binding<BabyUserJumpListener> implements MembersInjector<BabyUserJumpListener>, Provider<BabyUserJumpListener> {
    private Binding<TimeAxisController> mTimeAxisController;
    private Binding<TimeAxisPublishManager> mTimeAxisPublishManager;

    public BabyUserJumpListener$$InjectAdapter() {
        super("com.velmefen.baby.app.BabyUserJumpListener", "members/com.velmefen.baby.app.BabyUserJumpListener", false, BabyUserJumpListener.class);
    }

    @Override
    public void attach(Linker linker) {
        this.mTimeAxisPublishManager = (Binding<TimeAxisPublishManager>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishManager", BabyUserJumpListener.class, getClass().getClassLoader());
        this.mTimeAxisController = (Binding<TimeAxisController>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.TimeAxisController", BabyUserJumpListener.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
        set2.add(this.mTimeAxisPublishManager);
        set2.add(this.mTimeAxisController);
    }

    @Override
    public BabyUserJumpListener get() {
        BabyUserJumpListener result = new BabyUserJumpListener();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BabyUserJumpListener object) {
        object.mTimeAxisPublishManager = this.mTimeAxisPublishManager.get();
        object.mTimeAxisController = this.mTimeAxisController.get();
    }
}
