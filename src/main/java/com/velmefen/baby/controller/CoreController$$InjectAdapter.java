/*
 * Dagger binding that creates CoreController objects and fills their injected members. attach
 * looks up a members-injection binding for BabyController, getDependencies reports it, and get
 * builds the object and then calls injectMembers. attach must run before get or injectMembers,
 * because controllerBinding stays null until then.
 */
package com.velmefen.baby.controller;

import com.velmefen.baby.common.controller.BabyController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CoreController$$InjectAdapter extends Binding<CoreController> implements Provider<CoreController>, MembersInjector<CoreController> {
  private Binding<BabyController> controllerBinding;

  public CoreController$$InjectAdapter() {
    super("com.velmefen.baby.controller.CoreController", "members/com.velmefen.baby.controller.CoreController", false, CoreController.class);
  }

  @Override
  public void attach(Linker linker) {
    // The "members/" key asks for BabyController's field-injection binding, so inherited fields
    // are filled on an object that already exists; the two trailing flags go to the linker exactly
    // as written.
    controllerBinding = (Binding<BabyController>) linker.requestBinding("members/com.velmefen.baby.common.controller.BabyController", CoreController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controllerBinding);
  }

  @Override
  public CoreController get() {
    CoreController result = new CoreController();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CoreController object) {
    // CoreController declares no injected fields of its own, so only the superclass members are
    // filled.
    controllerBinding.injectMembers(object);
  }

}
