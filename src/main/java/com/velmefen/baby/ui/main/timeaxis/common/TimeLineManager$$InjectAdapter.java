/*
 * Dagger binding for TimeLineManager: the constructor registers its provider and members keys as
 * an unscoped binding. attach() must run first, because it fetches the BabyTimeManager members
 * binding that get() and injectMembers() both use. get() builds the object with its no-argument
 * constructor, then lets that superclass binding fill the inherited injected members.
 */
package com.velmefen.baby.ui.main.timeaxis.common;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding加载 管理
 */
public final class TimeLineManager$$InjectAdapter extends Binding<TimeLineManager> implements MembersInjector<TimeLineManager>, Provider<TimeLineManager> {
  private Binding<BabyTimeManager> babyTimeManagerBinding;

  public TimeLineManager$$InjectAdapter() {
    super("com.velmefen.baby.ui.main.timeaxis.common.TimeLineManager", "members/com.velmefen.baby.ui.main.timeaxis.common.TimeLineManager", false, TimeLineManager.class);
  }

  @Override public void attach(Linker linker) {
    // The members key asks only for field injection of the BabyTimeManager part, which
    // TimeLineManager inherits.
    babyTimeManagerBinding = (Binding<BabyTimeManager>) linker.requestBinding("members/com.velmefen.baby.ui.main.timeaxis.common.BabyTimeManager", TimeLineManager.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(babyTimeManagerBinding);
  }

  @Override public TimeLineManager get() {
    TimeLineManager result = new TimeLineManager();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(TimeLineManager object) {
    babyTimeManagerBinding.injectMembers(object);
  }
}
