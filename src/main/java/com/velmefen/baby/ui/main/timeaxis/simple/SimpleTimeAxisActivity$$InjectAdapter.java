/*
 * Dagger binding that creates SimpleTimeAxisActivity instances and fills their injected fields.
 * attach must run first to resolve bindings for SimpleTimeAxisController, BabyDetailInfoController
 * and the BabyActivity members injector. get then constructs the activity, and injectMembers
 * copies each dependency into its field before handing off to the superclass binding.
 */
package com.velmefen.baby.ui.main.timeaxis.simple;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.user.controller.my.BabyDetailInfoController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SimpleTimeAxisActivity$$InjectAdapter extends Binding<SimpleTimeAxisActivity> implements MembersInjector<SimpleTimeAxisActivity>, Provider<SimpleTimeAxisActivity> {
  private Binding<SimpleTimeAxisController> controllerBinding;
  private Binding<BabyDetailInfoController> userAvatarControllerBinding;
  private Binding<BabyActivity> activityBinding;

  public SimpleTimeAxisActivity$$InjectAdapter() {
    // Registered under both the provision key and the members key, as non-singleton, so each get
    // call builds a new activity.
    super("com.velmefen.baby.ui.main.timeaxis.simple.SimpleTimeAxisActivity", "members/com.velmefen.baby.ui.main.timeaxis.simple.SimpleTimeAxisActivity", false, SimpleTimeAxisActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    controllerBinding = (Binding<SimpleTimeAxisController>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.simple.SimpleTimeAxisController", SimpleTimeAxisActivity.class, getClass().getClassLoader());
    userAvatarControllerBinding = (Binding<BabyDetailInfoController>) linker.requestBinding("com.velmefen.baby.user.controller.my.BabyDetailInfoController", SimpleTimeAxisActivity.class, getClass().getClassLoader());
    // The members key makes the superclass's own injected fields get filled by its binding instead
    // of being repeated here.
    activityBinding = (Binding<BabyActivity>) linker.requestBinding("members/com.velmefen.baby.common.ui.BabyActivity", SimpleTimeAxisActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to retrieve bindings for the dependencies
   * of this binding's instances.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members-injection dependencies; none go into the first set because the
    // no-argument constructor needs nothing.
    injectMembersBindings.add(controllerBinding);
    injectMembersBindings.add(userAvatarControllerBinding);
    injectMembersBindings.add(activityBinding);
  }

  @Override public SimpleTimeAxisActivity get() {
    SimpleTimeAxisActivity result = new SimpleTimeAxisActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SimpleTimeAxisActivity object) {
    // Each binding field stays null until attach has run, so calling this earlier throws
    // NullPointerException.
    object.controller = controllerBinding.get();
    object.userAvatarController = userAvatarControllerBinding.get();
    activityBinding.injectMembers(object);
  }

}
