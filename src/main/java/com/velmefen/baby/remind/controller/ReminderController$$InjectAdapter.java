/*
 * Lets Dagger build and field-inject ReminderController by its class-name key. attach resolves a
 * binding for each of the three injected managers plus the members binding of
 * BabyCommonController, and getDependencies reports all four as member-injection dependencies,
 * since none is a constructor argument. get creates the controller with its no-argument
 * constructor and then runs injectMembers, so the fields are filled only after the constructor has
 * finished.
 */
package com.velmefen.baby.remind.controller;

import com.velmefen.baby.common.controller.BabyCommonController;
import com.velmefen.baby.found.found.manager.VaccineManager;
import com.velmefen.baby.remind.manager.ReminderManager;
import com.velmefen.baby.user.manager.BabyInfoManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReminderController$$InjectAdapter extends Binding<ReminderController> implements MembersInjector<ReminderController>, Provider<ReminderController> {
  private Binding<BabyInfoManager> babyInfoManagerBinding;
  private Binding<ReminderManager> reminderManagerBinding;
  private Binding<VaccineManager> vaccineManagerBinding;
  private Binding<BabyCommonController> baseBinding;

  public ReminderController$$InjectAdapter() {
    // The second key serves member injection alone; false marks the binding as not a singleton, so
    // every get builds a new controller.
    super("com.velmefen.baby.remind.controller.ReminderController", "members/com.velmefen.baby.remind.controller.ReminderController", false, ReminderController.class);
  }

  @Override
  public void attach(Linker linker) {
    babyInfoManagerBinding = (Binding<BabyInfoManager>) linker.requestBinding("com.velmefen.baby.user.manager.BabyInfoManager", ReminderController.class, getClass().getClassLoader());
    reminderManagerBinding = (Binding<ReminderManager>) linker.requestBinding("com.velmefen.baby.remind.manager.ReminderManager", ReminderController.class, getClass().getClassLoader());
    vaccineManagerBinding = (Binding<VaccineManager>) linker.requestBinding("com.velmefen.baby.found.found.manager.VaccineManager", ReminderController.class, getClass().getClassLoader());
    // The parent is requested by its members key with mustHaveInjections false and library true,
    // so linking does not fail if the parent class declares no injectable fields.
    baseBinding = (Binding<BabyCommonController>) linker.requestBinding("members/com.velmefen.baby.common.controller.BabyCommonController", ReminderController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(babyInfoManagerBinding);
    injectMembersBindings.add(reminderManagerBinding);
    injectMembersBindings.add(vaccineManagerBinding);
    injectMembersBindings.add(baseBinding);
  }

  @Override
  public ReminderController get() {
    ReminderController result = new ReminderController();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReminderController object) {
    object.mBabyInfoManager = babyInfoManagerBinding.get();
    object.reminderManager = reminderManagerBinding.get();
    object.vaccineManager = vaccineManagerBinding.get();
    // Parent-class fields are injected after this class's own three fields.
    baseBinding.injectMembers(object);
  }

}
