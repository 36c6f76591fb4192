/*
 * Supplies TimeMomentManager instances to the Dagger 1 object graph as a singleton binding, both
 * building new instances and injecting into existing ones. The class declares no injectable
 * members of its own, so attach links only the members binding of its BabyManager superclass. Both
 * get and injectMembers hand each instance to that binding.
 */
package com.velmefen.baby.ui.main.timeaxis.moment;

import com.velmefen.baby.common.manager.BabyManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TimeMomentManager$$InjectAdapter extends Binding<TimeMomentManager> implements MembersInjector<TimeMomentManager>, Provider<TimeMomentManager> {
  private Binding<BabyManager> babyManagerBinding;

  public TimeMomentManager$$InjectAdapter() {
    super("com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentManager", "members/com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentManager", true, TimeMomentManager.class);
  }

  @Override
  public void attach(Linker linker) {
    // The members/ prefix asks for the superclass's field injection only, not for a way to
    // construct a BabyManager.
    babyManagerBinding = (Binding<BabyManager>)linker.requestBinding("members/com.velmefen.baby.common.manager.BabyManager", TimeMomentManager.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(babyManagerBinding);
  }

  @Override
  public TimeMomentManager get() {
    TimeMomentManager result = new TimeMomentManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TimeMomentManager object) {
    babyManagerBinding.injectMembers(object);
  }

}
