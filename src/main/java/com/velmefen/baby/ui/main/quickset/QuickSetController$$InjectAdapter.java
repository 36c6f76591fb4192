/*
 * Builds and injects QuickSetController for the Dagger 1 graph. attach must run before use: it
 * resolves the members-only binding of the BabyTimeController supertype, which getDependencies
 * reports as the one members-injection dependency. get calls the no-argument constructor and then
 * injectMembers, and since this class has no injected fields of its own, injection only fills the
 * supertype's members.
 */
package com.velmefen.baby.ui.main.quickset;

import com.velmefen.baby.ui.main.timeaxis.common.BabyTimeController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final  class QuickSetController$$InjectAdapter extends Binding<QuickSetController> implements Provider<QuickSetController>, MembersInjector<QuickSetController> {
  private Binding<BabyTimeController> baseControllerBinding;

  public QuickSetController$$InjectAdapter() {
    // false marks this binding as not a singleton, so each get call returns a new controller.
    super("com.velmefen.baby.ui.main.quickset.QuickSetController", "members/com.velmefen.baby.ui.main.quickset.QuickSetController", false, QuickSetController.class);
  }

  @Override
  public void attach(Linker linker) {
    baseControllerBinding = (Binding<BabyTimeController>) linker.requestBinding("members/com.velmefen.baby.ui.main.timeaxis.common.BabyTimeController", QuickSetController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(baseControllerBinding);
  }

  @Override
  public QuickSetController get() {
    QuickSetController result = new QuickSetController();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(QuickSetController object) {
    baseControllerBinding.injectMembers(object);
  }

}
