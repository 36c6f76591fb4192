/*
 * Builds BabyDetailInfoController for Dagger and injects it. The controller declares no injected
 * fields of its own, so get only calls the no-arg constructor, and all member injection is handed
 * to the BabyTimeController members binding. attach must run before get or injectMembers, because
 * superBinding stays null until then.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import com.velmefen.baby.ui.main.timeaxis.common.BabyTimeController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BabyDetailInfoController$$InjectAdapter extends Binding<BabyDetailInfoController> implements MembersInjector<BabyDetailInfoController>, Provider<BabyDetailInfoController> {
  private Binding<BabyTimeController> superBinding;

  public BabyDetailInfoController$$InjectAdapter() {
    super("com.velmefen.baby.ui.main.timeaxis.babyinfo.BabyDetailInfoController", "members/com.velmefen.baby.ui.main.timeaxis.babyinfo.BabyDetailInfoController", false, BabyDetailInfoController.class);
  }

  @Override
  public void attach(Linker linker) {
    // The "members/" key asks for the superclass's field-injection binding rather than a provider,
    // which is why getDependencies lists it only among injectMembersBindings.
    superBinding = (Binding<BabyTimeController>) linker.requestBinding("members/com.velmefen.baby.ui.main.timeaxis.common.BabyTimeController", BabyDetailInfoController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(superBinding);
  }

  @Override
  public BabyDetailInfoController get() {
    BabyDetailInfoController result = new BabyDetailInfoController();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BabyDetailInfoController object) {
    superBinding.injectMembers(object);
  }

}
