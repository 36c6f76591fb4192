/*
 * Supplies ReminderService to the injector with its single reminder controller field. attach
 * resolves the controller binding, getDependencies reports it as a member-injection dependency,
 * and get builds the service and sets the field through injectMembers. attach must run before get
 * and injectMembers, because both of them read the binding it sets.
 */
package com.velmefen.baby.service;

import com.velmefen.baby.remind.controller.ReminderController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReminderService$$InjectAdapter extends Binding<ReminderService> implements MembersInjector<ReminderService>, Provider<ReminderService> {
  private Binding<ReminderController> reminderControllerBinding;

  public ReminderService$$InjectAdapter() {
    super("com.velmefen.baby.service.ReminderService", "members/com.velmefen.baby.service.ReminderService", false, ReminderService.class);
  }

  @Override
  public void attach(Linker linker) {
    reminderControllerBinding = (Binding<ReminderController>) linker.requestBinding("com.velmefen.baby.remind.controller.ReminderController", ReminderService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(reminderControllerBinding);
  }

  @Override
  public ReminderService get() {
    ReminderService result = new ReminderService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReminderService object) {
    // Sets the controller field from whatever the binding provides at the moment of the call.
    object.reminderController = reminderControllerBinding.get();
  }

}
