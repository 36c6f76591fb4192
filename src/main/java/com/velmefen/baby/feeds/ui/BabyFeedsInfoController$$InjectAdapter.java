/*
 * Dagger 1 binding that creates and injects BabyFeedsInfoController. attach looks up two bindings
 * through the Linker. get builds the controller with its no-arg constructor and then runs
 * injectMembers, which sets the manager field and hands inherited members to the parent binding.
 * attach must run before get or injectMembers, because both binding fields start null.
 */
package com.velmefen.baby.feeds.ui;

import com.velmefen.baby.feeds.manager.BabyFeedsInfoManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BabyFeedsInfoController$$InjectAdapter extends Binding<BabyFeedsInfoController> implements Provider<BabyFeedsInfoController>, MembersInjector<BabyFeedsInfoController> {
  private Binding<BabyFeedsInfoManager> managerBinding;
  private Binding<BabyFeedsController> parentBinding;

  public BabyFeedsInfoController$$InjectAdapter() {
    // The first key serves requests for the controller itself and the second serves member
    // injection only; false marks the binding as not a singleton, so each get builds a new
    // controller.
    super("com.velmefen.baby.feeds.ui.BabyFeedsInfoController", "members/com.velmefen.baby.feeds.ui.BabyFeedsInfoController", false, BabyFeedsInfoController.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    managerBinding = (Binding<BabyFeedsInfoManager>) linker.requestBinding("com.velmefen.baby.feeds.manager.BabyFeedsInfoManager", BabyFeedsInfoController.class, getClass().getClassLoader());
    parentBinding = (Binding<BabyFeedsController>) linker.requestBinding("members/com.velmefen.baby.feeds.ui.BabyFeedsController", BabyFeedsInfoController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(managerBinding);
    injectMembersBindings.add(parentBinding);
  }

  @Override
  public BabyFeedsInfoController get() {
    BabyFeedsInfoController result = new BabyFeedsInfoController();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BabyFeedsInfoController object) {
    object.babyFeedsInfoManager = managerBinding.get();
    // Inherited @Inject fields of BabyFeedsController are filled by the parent's own members
    // binding, not by this adapter.
    parentBinding.injectMembers(object);
  }
}
