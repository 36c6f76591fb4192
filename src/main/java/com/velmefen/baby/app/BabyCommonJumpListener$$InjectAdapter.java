package com.velmefen.baby.app;

import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for a class that has {@link javax.inject.Inject} annotations
 * and optional members.
 */
public final class BabyCommonJumpListener$$InjectAdapter extends Binding<BabyCommonJumpListener>
        implements MembersInjector<BabyCommonJumpListener>, Provider<BabyCommonJumpListener> {
    private Binding<com.velmefen.baby.ui.main.timeaxis.TimeAxisController> controller;

    public BabyCommonJumpListener$$InjectAdapter() {
        // The true flag marks this binding as a singleton, matching @Singleton on the class; the
        // members key is used for field-only injection.
        super("com.velmefen.baby.app.BabyCommonJumpListener", "members/com.velmefen.baby.app.BabyCommonJumpListener", true, com.velmefen.baby.app.BabyCommonJumpListener.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Resolved by class name at link time; the listener class is given as the requester so a
        // missing binding is reported against it.
        controller = (Binding<com.velmefen.baby.ui.main.timeaxis.TimeAxisController>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.TimeAxisController", com.velmefen.baby.app.BabyCommonJumpListener.class, getClass().getClassLoader());
    }

    /**
     * Used internally obtain dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listed only as a members dependency because the constructor takes no arguments.
        injectMembersBindings.add(controller);
    }

    /**
     * Returns the fully-injected instance with all members injected.
     */
    @Override
    public BabyCommonJumpListener get() {
        // Construct first, then fill the field; attach must have run, or controller here is still
        // null.
        BabyCommonJumpListener result = new BabyCommonJumpListener();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BabyCommonJumpListener object) {
        object.controller = controller.get();
    }

}
