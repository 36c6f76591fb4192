package com.velmefen.baby.feeds.ui;

import com.velmefen.baby.common.controller.BabyCommonController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class is a generated helper to inject dependencies in {@link BabyFeedsController}.
 */
public final class BabyFeedsController$$InjectAdapter extends Binding<BabyFeedsController> implements MembersInjector<BabyFeedsController>, Provider<BabyFeedsController> {
    private Binding<BabyCommonController> baseControllerBinding;

    /**
     * Creates a new binding to {@link BabyFeedsController}.
     */
    public BabyFeedsController$$InjectAdapter() {
        // The false flag marks this binding as not a singleton, so each get() builds a new
        // instance.
        super("com.velmefen.baby.feeds.ui.BabyFeedsController", "members/com.velmefen.baby.feeds.ui.BabyFeedsController", false, BabyFeedsController.class);
    }

    @Override
    public void attach(Linker linker) {
        // Binds the superclass members so the fields it inherits are injected.
        baseControllerBinding = (Binding<BabyCommonController>) linker.requestBinding("members/com.velmefen.baby.common.controller.BabyCommonController", BabyFeedsController.class, getClass()
                .getClassLoader(), false, true);
    }

    /**
     * Used internally to obtain dependency information, such as for cyclical
     * graph detection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The only dependency is the superclass members binding, since the constructor takes no
        // arguments.
        injectMembersBindings.add(baseControllerBinding);
    }

    /**
     * Returns the fully provisioned instance satisfying the contract
     * for {@code Provider<BabyFeedsController>}.
     */
    @Override
    public BabyFeedsController get() {
        // The instance must exist before members can be injected into it.
        BabyFeedsController result = new BabyFeedsController();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BabyFeedsController object) {
        baseControllerBinding.injectMembers(object);
    }

}
