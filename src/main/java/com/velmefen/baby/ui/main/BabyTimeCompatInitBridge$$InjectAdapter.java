/*
 * Injects the controller field of BabyTimeCompatInitBridge instances for Dagger. attach resolves
 * the TimeAxisController binding through the Linker, getDependencies reports it for graph
 * validation, and injectMembers reads the resolved binding into the field.
 */
package com.velmefen.baby.ui.main;

import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BabyTimeCompatInitBridge$$InjectAdapter extends Binding<BabyTimeCompatInitBridge> implements MembersInjector<BabyTimeCompatInitBridge> {
    private Binding<TimeAxisController> controllerBinding;

    @Override
    public void injectMembers(BabyTimeCompatInitBridge object) {
        // Requires attach to have run first, because controllerBinding stays null until then.
        object.controller = this.controllerBinding.get();
    }

    public BabyTimeCompatInitBridge$$InjectAdapter() {
        // A null provide key means this binding only injects members and cannot construct the
        // abstract bridge. The false argument marks it as not a singleton.
        super(null, "members/com.velmefen.baby.ui.main.BabyTimeCompatInitBridge", false, BabyTimeCompatInitBridge.class);
    }

    @Override
    public void attach(Linker linker) {
        this.controllerBinding = (Binding<TimeAxisController>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.TimeAxisController", BabyTimeCompatInitBridge.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
        // Only the second set is filled, because the controller is a field dependency and not a
        // constructor argument.
        set2.add(this.controllerBinding);
    }
}
