/*
 * Dagger binding that builds TimeAxisPublishController with its no-argument constructor and then
 * injects its fields by delegating to the members-only binding of TimeAxisCommonController. attach
 * must run before get, createInstance or injectMembers, because superBinding stays null until the
 * linker fills it.
 */
package com.velmefen.baby.ui.main.timeaxis.publish;

import com.velmefen.baby.ui.main.timeaxis.common.TimeAxisCommonController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TimeAxisPublishController$$InjectAdapter extends Binding<TimeAxisPublishController> implements MembersInjector<TimeAxisPublishController>, Provider<TimeAxisPublishController> {

    private Binding<TimeAxisCommonController> superBinding;

    @Override
    public TimeAxisPublishController get() {
        return createInstance();
    }

    @Override
    public void injectMembers(TimeAxisPublishController object) {
        injectFields(object);
    }

    public TimeAxisPublishController$$InjectAdapter() {
        // The false argument marks the binding as not a singleton, so every get() returns a new
        // controller.
        super("com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishController", "members/com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishController", false, TimeAxisPublishController.class);
    }

    @Override
    public void attach(Linker linker) {
        // The members/ key asks only for the injector of the superclass's fields, not for a
        // provider of a TimeAxisCommonController instance.
        superBinding = (Binding<TimeAxisCommonController>)linker.requestBinding("members/com.velmefen.baby.ui.main.timeaxis.common.TimeAxisCommonController", TimeAxisPublishController.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(superBinding);
    }

    public TimeAxisPublishController createInstance(){
        TimeAxisPublishController result = new TimeAxisPublishController();
        injectFields(result);
        return result;
    }

    public void injectFields(TimeAxisPublishController object){
        superBinding.injectMembers(object);
    }
}
