/*
 * Lets Dagger build and fill BabyFeedsInfoManager without reflection. attach must run first to
 * fetch the BabyManager members binding. get then calls the no-argument constructor and injects
 * members, and injectMembers passes the object to that binding because BabyFeedsInfoManager has no
 * injected fields of its own.
 */
package com.velmefen.baby.feeds.manager;

import com.velmefen.baby.common.manager.BabyManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.MembersInjector} implementation for {@link BabyFeedsInfoManager}.
 */
public final class BabyFeedsInfoManager$$InjectAdapter extends Binding<BabyFeedsInfoManager>
    implements Provider<BabyFeedsInfoManager>, MembersInjector<BabyFeedsInfoManager> {
  private Binding<BabyManager> babyManagerBinding;

  public BabyFeedsInfoManager$$InjectAdapter() {
    // Arguments are the provide key, the members key, whether the binding is a singleton (false),
    // and the class that requires it.
    super("com.velmefen.baby.feeds.manager.BabyFeedsInfoManager", "members/com.velmefen.baby.feeds.manager.BabyFeedsInfoManager", false, BabyFeedsInfoManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The last two flags mean BabyManager need not have injectable members, and the lookup comes
    // from a library module.
    babyManagerBinding = (Binding<BabyManager>) linker.requestBinding("members/com.velmefen.baby.common.manager.BabyManager", BabyFeedsInfoManager.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The only dependency is the BabyManager members binding; the constructor takes no injected
    // arguments.
    injectMembersBindings.add(babyManagerBinding);
  }

  @Override
  public BabyFeedsInfoManager get() {
    BabyFeedsInfoManager result = new BabyFeedsInfoManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BabyFeedsInfoManager object) {
    // babyManagerBinding is null until attach runs, so calling this earlier throws a
    // NullPointerException.
    babyManagerBinding.injectMembers(object);
  }

}
