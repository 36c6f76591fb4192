/*
 * Supplies ReminderManager to the injector. attach looks up the two bindings it needs,
 * getDependencies reports them, and get builds a new instance and fills it through injectMembers.
 * The manager's own BabyInfoManager field is set directly, while the inherited members are handed
 * to the BabyCommonManager members binding.
 */
package com.velmefen.baby.remind.manager;

import com.velmefen.baby.common.manager.BabyCommonManager;
import com.velmefen.baby.user.manager.BabyInfoManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReminderManager$$InjectAdapter extends Binding<ReminderManager> implements MembersInjector<ReminderManager>, Provider<ReminderManager> {
  private Binding<BabyInfoManager> babyInfoManagerBinding;
  private Binding<BabyCommonManager> babyCommonManagerBinding;

  public ReminderManager$$InjectAdapter() {
    super("com.velmefen.baby.remind.manager.ReminderManager", "members/com.velmefen.baby.remind.manager.ReminderManager", false, ReminderManager.class);
  }

  @Override
  public void attach(Linker linker) {
    babyInfoManagerBinding = (Binding<BabyInfoManager>) linker.requestBinding("com.velmefen.baby.user.manager.BabyInfoManager", ReminderManager.class, getClass().getClassLoader());
    // Requested as a members binding so that it can inject the fields inherited from
    // BabyCommonManager into a ReminderManager instance.
    babyCommonManagerBinding = (Binding<BabyCommonManager>) linker.requestBinding("members/com.velmefen.baby.common.manager.BabyCommonManager", ReminderManager.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(babyInfoManagerBinding);
    injectMembersBindings.add(babyCommonManagerBinding);
  }

  @Override
  public ReminderManager get() {
    // Uses the no-argument constructor, so every call returns a fresh instance whose fields are
    // filled afterwards.
    ReminderManager result = new ReminderManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReminderManager object) {
    object.mBabyInfoManager = babyInfoManagerBinding.get();
    // Delegates the superclass fields to the members binding instead of setting them here.
    babyCommonManagerBinding.injectMembers(object);
  }

}
