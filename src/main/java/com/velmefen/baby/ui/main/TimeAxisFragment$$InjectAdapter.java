/*
 * A Dagger binding that both creates and fills a TimeAxisFragment. attach looks up one binding for
 * the controller and one for the inherited BabyFragment members. getDependencies reports both as
 * member-injection dependencies. get builds a fragment and passes it to injectMembers, which sets
 * the controller first and then lets the supertype binding fill the fields BabyFragment declares.
 */
package com.velmefen.baby.ui.main;

import com.velmefen.baby.common.ui.BabyFragment;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TimeAxisFragment$$InjectAdapter extends Binding<TimeAxisFragment> implements MembersInjector<TimeAxisFragment>, Provider<TimeAxisFragment> {
  private Binding<TimeAxisController> controller;
  private Binding<BabyFragment> supertype;

  public TimeAxisFragment$$InjectAdapter() {
    // The provider key is the class name, and the members key is the same name with the members/
    // prefix; false marks this binding as not a singleton.
    super("com.velmefen.baby.ui.main.TimeAxisFragment", "members/com.velmefen.baby.ui.main.TimeAxisFragment", false, TimeAxisFragment.class);
  }

  @Override public void attach(Linker linker) {
    controller = (Binding<TimeAxisController>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.TimeAxisController", TimeAxisFragment.class, getClass().getClassLoader());
    // The supertype is requested by its members key only, so BabyFragment's fields are injected
    // into this existing object and no BabyFragment is constructed.
    supertype = (Binding<BabyFragment>) linker.requestBinding("members/com.velmefen.baby.common.ui.BabyFragment", TimeAxisFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controller);
    injectMembersBindings.add(supertype);
  }

  @Override public TimeAxisFragment get() {
    TimeAxisFragment result = new TimeAxisFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(TimeAxisFragment object) {
    object.controller = controller.get();
    supertype.injectMembers(object);
  }

}
