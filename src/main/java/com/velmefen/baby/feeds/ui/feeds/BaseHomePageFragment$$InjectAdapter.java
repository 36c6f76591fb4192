/*
 * Dagger member-injection adapter for BaseHomePageFragment. attach asks the linker for the
 * BabyFeedsInfoController binding and for the superclass member-injection binding. getDependencies
 * reports both so the object graph can validate and link them. injectMembers then fills the
 * fragment's controller field before letting the superclass binding inject its own members.
 */
package com.velmefen.baby.feeds.ui.feeds;

import com.velmefen.baby.common.base.BaseCommonFragment;
import com.velmefen.baby.feeds.ui.BabyFeedsInfoController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseHomePageFragment$$InjectAdapter extends Binding<BaseHomePageFragment> implements MembersInjector<BaseHomePageFragment> {
  private Binding<BabyFeedsInfoController> mHomeFragmentController;
  private Binding<BaseCommonFragment> supertype;

  public BaseHomePageFragment$$InjectAdapter() {
    // The null provide key plus the members/ key make this binding usable only for injecting
    // fields into an existing instance, not for constructing one; false marks it as not a
    // singleton.
    super(null, "members/com.velmefen.baby.feeds.ui.feeds.BaseHomePageFragment", false, BaseHomePageFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mHomeFragmentController = (Binding<BabyFeedsInfoController>) linker.requestBinding("com.velmefen.baby.feeds.ui.BabyFeedsInfoController", BaseHomePageFragment.class, getClass().getClassLoader());
    // Chaining to the BaseCommonFragment member binding lets fields declared in the superclass be
    // injected as well.
    supertype = (Binding<BaseCommonFragment>) linker.requestBinding("members/com.velmefen.baby.common.base.BaseCommonFragment", BaseHomePageFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are member-injection dependencies because neither value is created through a
    // constructor here.
    injectMembersBindings.add(mHomeFragmentController);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(BaseHomePageFragment object) {
    object.mHomeFragmentController = mHomeFragmentController.get();
    // The subclass's own field is set first, then the superclass binding fills the inherited
    // fields.
    supertype.injectMembers(object);
  }

}
