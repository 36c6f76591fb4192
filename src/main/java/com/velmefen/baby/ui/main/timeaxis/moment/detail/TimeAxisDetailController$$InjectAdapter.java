/*
 * Builds and injects TimeAxisDetailController for the Dagger 1 object graph as a singleton
 * binding. attach links three bindings: providers for TimeAxisDetailManager and TimeAxisManager,
 * and the members binding of the superclass TimeMomentController. injectMembers fills the two
 * fields from their providers, then lets the superclass binding inject the inherited members. get
 * runs that on a new instance.
 */
package com.velmefen.baby.ui.main.timeaxis.moment.detail;

import com.velmefen.baby.ui.main.timeaxis.TimeAxisManager;
import com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TimeAxisDetailController$$InjectAdapter extends Binding<TimeAxisDetailController> implements MembersInjector<TimeAxisDetailController>, Provider<TimeAxisDetailController> {
  private Binding<TimeAxisDetailManager> managerBinding;
  private Binding<TimeAxisManager> timeAxisManagerBinding;
  private Binding<TimeMomentController> momentControllerBinding;

  public TimeAxisDetailController$$InjectAdapter() {
    super("com.velmefen.baby.ui.main.timeaxis.moment.detail.TimeAxisDetailController", "members/com.velmefen.baby.ui.main.timeaxis.moment.detail.TimeAxisDetailController", true, TimeAxisDetailController.class);
  }

  @Override
  public void attach(Linker linker) {
    // These plain keys ask for bindings that supply instances. The members/ key below differs: it
    // only injects into an object that already exists.
    managerBinding = (Binding<TimeAxisDetailManager>)linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.moment.detail.TimeAxisDetailManager", TimeAxisDetailController.class, getClass().getClassLoader());
    timeAxisManagerBinding = (Binding<TimeAxisManager>)linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.TimeAxisManager", TimeAxisDetailController.class, getClass().getClassLoader());
    momentControllerBinding = (Binding<TimeMomentController>)linker.requestBinding("members/com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentController", TimeAxisDetailController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(managerBinding);
    injectMembersBindings.add(timeAxisManagerBinding);
    injectMembersBindings.add(momentControllerBinding);
  }

  @Override
  public TimeAxisDetailController get() {
    TimeAxisDetailController result = new TimeAxisDetailController();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TimeAxisDetailController object) {
    // The fields are assigned directly, so they must stay non-private in TimeAxisDetailController,
    // which sits in the same package.
    object.manager = managerBinding.get();
    object.timeAxisManager = timeAxisManagerBinding.get();
    momentControllerBinding.injectMembers(object);
  }

}
