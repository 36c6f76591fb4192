/*
 * Dagger 1 binding for BabyFeedsFragment. attach looks up two bindings: the controller and the
 * members binding of BaseCommonFragment. get builds a fragment with its no-arg constructor and
 * then injects it. injectMembers sets the controller field, then passes the same object to the
 * base-class binding. attach must run before get or injectMembers, because both binding fields
 * start out null.
 */
package com.velmefen.baby.feeds.ui;

import com.velmefen.baby.common.base.BaseCommonFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BabyFeedsFragment$$InjectAdapter extends Binding<BabyFeedsFragment> implements MembersInjector<BabyFeedsFragment>, Provider<BabyFeedsFragment> {
  private Binding<BabyFeedsController> controllerBinding;
  private Binding<BaseCommonFragment> baseFragmentBinding;

  public BabyFeedsFragment$$InjectAdapter() {
    // Registered under both the provide key and the members key, and not as a singleton, so each
    // get returns a new fragment.
    super("com.velmefen.baby.feeds.ui.BabyFeedsFragment", "members/com.velmefen.baby.feeds.ui.BabyFeedsFragment", NOT_SINGLETON, BabyFeedsFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    controllerBinding = (Binding<BabyFeedsController>) linker.requestBinding("com.velmefen.baby.feeds.ui.BabyFeedsController", BabyFeedsFragment.class, getClass().getClassLoader());
    baseFragmentBinding = (Binding<BaseCommonFragment>) linker.requestBinding("members/com.velmefen.baby.common.base.BaseCommonFragment", BabyFeedsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controllerBinding);
    injectMembersBindings.add(baseFragmentBinding);
  }

  @Override
  public BabyFeedsFragment get() {
    BabyFeedsFragment result = new BabyFeedsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BabyFeedsFragment object) {
    object.mHomeFragmentController = controllerBinding.get();
    baseFragmentBinding.injectMembers(object);
  }

}
