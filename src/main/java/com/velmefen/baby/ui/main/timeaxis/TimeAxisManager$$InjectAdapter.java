/*
 * Dagger binding that builds TimeAxisManager with its no-argument constructor and then injects
 * members by delegating to the TimeLineManager members binding requested in attach. attach must
 * run before get or injectMembers, because the delegate field stays null until then.
 */
package com.velmefen.baby.ui.main.timeaxis;

import com.velmefen.baby.ui.main.timeaxis.common.TimeLineManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TimeAxisManager$$InjectAdapter extends Binding<TimeAxisManager> implements MembersInjector<TimeAxisManager>, Provider<TimeAxisManager> {
  private Binding<TimeLineManager> timeLineManagerBinding;

  public TimeAxisManager$$InjectAdapter() {
    super("com.velmefen.baby.ui.main.timeaxis.TimeAxisManager", "members/com.velmefen.baby.ui.main.timeaxis.TimeAxisManager", true, TimeAxisManager.class);
  }

  @Override
  public void attach(Linker linker) {
    timeLineManagerBinding = (Binding<TimeLineManager>) linker.requestBinding("members/com.velmefen.baby.ui.main.timeaxis.common.TimeLineManager", TimeAxisManager.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed only as a members-injection dependency, since the constructor takes no arguments.
    injectMembersBindings.add(timeLineManagerBinding);
  }

  @Override
  public TimeAxisManager get() {
    TimeAxisManager result = new TimeAxisManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TimeAxisManager object) {
    timeLineManagerBinding.injectMembers(object);
  }

}
