/*
 * Supplies TimeAxisPublishManager instances to the Dagger 1 object graph and injects their
 * members. attach must run before get or injectMembers, because it fills babyTimeManagerBinding.
 * get builds the object with the no-argument constructor and passes it to that binding, so all
 * injection comes from the BabyTimeManager members binding.
 */
package com.velmefen.baby.ui.main.timeaxis.publish;

import com.velmefen.baby.ui.main.timeaxis.common.BabyTimeManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TimeAxisPublishManager$$InjectAdapter extends Binding<TimeAxisPublishManager> implements MembersInjector<TimeAxisPublishManager>, Provider<TimeAxisPublishManager> {
    private Binding<BabyTimeManager> babyTimeManagerBinding;

    public TimeAxisPublishManager$$InjectAdapter() {
        // The true argument marks the binding as a singleton, which matches the @Singleton on the
        // managed class.
        super("com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishManager", "members/com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishManager", true,
                TimeAxisPublishManager.class);
    }

    @Override
    public void attach(Linker linker) {
        // The members key of the superclass is requested, so the fields declared in
        // BabyTimeManager are what get injected.
        babyTimeManagerBinding = (Binding<BabyTimeManager>) linker.requestBinding("members/com.velmefen.baby.ui.main.timeaxis.common.BabyTimeManager", TimeAxisPublishManager.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(babyTimeManagerBinding);
    }

    @Override
    public TimeAxisPublishManager get() {
        TimeAxisPublishManager result = new TimeAxisPublishManager();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(TimeAxisPublishManager object) {
        babyTimeManagerBinding.injectMembers(object);
    }

}
