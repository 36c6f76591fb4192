/*
 * Supplies SimpleTimeAxisController instances to Dagger's object graph and fills their injected
 * fields. attach must run first: it asks the Linker for bindings of TimeAxisManager,
 * SimpleTimeAxisManager and the members-only binding of BabyAppController, and getDependencies
 * reports all three as members-injection dependencies. get builds a controller through the
 * no-argument constructor, then injectController sets the two manager fields and hands the object
 * to the base-class binding so inherited fields are filled as well.
 */
package com.velmefen.baby.ui.main.timeaxis.simple;

import com.velmefen.baby.common.BabyAppController;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SimpleTimeAxisController$$InjectAdapter extends Binding<SimpleTimeAxisController> implements MembersInjector<SimpleTimeAxisController>, Provider<SimpleTimeAxisController> {
  private Binding<TimeAxisManager> managerBinding;
  private Binding<com.velmefen.baby.ui.main.timeaxis.simple.SimpleTimeAxisManager> simpleManagerBinding;
  private Binding<BabyAppController> baseControllerBinding;

  @Override public SimpleTimeAxisController get() {
    return createController();
  }

  @Override public void injectMembers(SimpleTimeAxisController object) {
    injectController(object);
  }

  public SimpleTimeAxisController$$InjectAdapter() {
    // The first key names the provided type and the second the members-only key; the true flag
    // marks this binding as a singleton, matching the class's @Singleton annotation.
    super("com.velmefen.baby.ui.main.timeaxis.simple.SimpleTimeAxisController", "members/com.velmefen.baby.ui.main.timeaxis.simple.SimpleTimeAxisController", true, SimpleTimeAxisController.class);
  }

  @Override public void attach(Linker linker) {
    managerBinding = (Binding<TimeAxisManager>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.TimeAxisManager", SimpleTimeAxisController.class, getClass().getClassLoader());
    simpleManagerBinding = (Binding<com.velmefen.baby.ui.main.timeaxis.simple.SimpleTimeAxisManager>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.simple.SimpleTimeAxisManager", SimpleTimeAxisController.class, getClass().getClassLoader());
    // The "members/" key requests only the superclass's field injection, not a way to construct a
    // BabyAppController.
    baseControllerBinding = (Binding<BabyAppController>) linker.requestBinding("members/com.velmefen.baby.common.BabyAppController", SimpleTimeAxisController.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(managerBinding);
    injectMembersBindings.add(simpleManagerBinding);
    injectMembersBindings.add(baseControllerBinding);
  }

  public SimpleTimeAxisController createController() {
    SimpleTimeAxisController result = new SimpleTimeAxisController();
    injectController(result);
    return result;
  }

  public void injectController(SimpleTimeAxisController object) {
    object.manager = managerBinding.get();
    object.simpleTimeAxisManager = simpleManagerBinding.get();
    // Base-class fields are injected after this class's own two fields.
    baseControllerBinding.injectMembers(object);
  }
}
