/*
 * Dagger binding for the fragment: attach asks the linker for the controller binding and for the
 * members binding of BaseHomePageFragment, get builds a fragment with its no-argument constructor,
 * and injectMembers fills it in. Both stored bindings stay null until attach runs, so get and
 * injectMembers depend on linking first. getDependencies reports both bindings as
 * members-injection dependencies so the graph can be checked.
 */
package com.velmefen.baby.feeds.ui.feeds;

import com.velmefen.baby.feeds.ui.BabyFeedsInfoController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BabyFeedsInfoFragment$$InjectAdapter extends Binding<BabyFeedsInfoFragment> implements MembersInjector<BabyFeedsInfoFragment>, Provider<BabyFeedsInfoFragment> {
  private Binding<BabyFeedsInfoController> controllerBinding;
  private Binding<BaseHomePageFragment> supertypeBinding;

  public BabyFeedsInfoFragment$$InjectAdapter() {
    // The false flag marks the binding as not singleton, so each get call builds a new fragment.
    super("com.velmefen.baby.feeds.ui.feeds.BabyFeedsInfoFragment", "members/com.velmefen.baby.feeds.ui.feeds.BabyFeedsInfoFragment", false, BabyFeedsInfoFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    controllerBinding = (Binding<BabyFeedsInfoController>) linker.requestBinding("com.velmefen.baby.feeds.ui.BabyFeedsInfoController", BabyFeedsInfoFragment.class, getClass().getClassLoader());
    supertypeBinding = (Binding<BaseHomePageFragment>) linker.requestBinding("members/com.velmefen.baby.feeds.ui.feeds.BaseHomePageFragment", BabyFeedsInfoFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controllerBinding);
    injectMembersBindings.add(supertypeBinding);
  }

  @Override
  public BabyFeedsInfoFragment get() {
    BabyFeedsInfoFragment result = new BabyFeedsInfoFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BabyFeedsInfoFragment object) {
    object.mBabyFeedsInfoController = controllerBinding.get();
    // Superclass fields are injected after the subclass field, through the BaseHomePageFragment
    // members binding.
    supertypeBinding.injectMembers(object);
  }

}
