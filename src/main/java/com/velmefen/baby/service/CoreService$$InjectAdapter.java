/*
 * Supplies CoreService to the injector with four injected fields: an account manager, a login
 * controller, a reminder controller and a core controller. attach must run before get or
 * injectMembers, because it resolves the four bindings those methods read. All four are reported
 * as member-injection dependencies. get constructs a CoreService with its no-argument constructor
 * and then fills the fields.
 */
package com.velmefen.baby.service;

import com.velmefen.baby.controller.CoreController;
import com.velmefen.baby.remind.controller.ReminderController;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.manager.AccountManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CoreService$$InjectAdapter extends Binding<CoreService> implements MembersInjector<CoreService>, Provider<CoreService> {
  private Binding<AccountManager> accountManagerBinding;
  private Binding<LoginController> loginControllerBinding;
  private Binding<ReminderController> reminderControllerBinding;
  private Binding<CoreController> coreControllerBinding;

  public CoreService$$InjectAdapter() {
    super("com.velmefen.baby.service.CoreService", "members/com.velmefen.baby.service.CoreService", false, CoreService.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each request names the bound type by its full class name and records CoreService as the
    // requester.
    accountManagerBinding = (Binding<AccountManager>) linker.requestBinding("com.velmefen.baby.user.manager.AccountManager", CoreService.class, getClass().getClassLoader());
    loginControllerBinding = (Binding<LoginController>) linker.requestBinding("com.velmefen.baby.user.controller.LoginController", CoreService.class, getClass().getClassLoader());
    reminderControllerBinding = (Binding<ReminderController>) linker.requestBinding("com.velmefen.baby.remind.controller.ReminderController", CoreService.class, getClass().getClassLoader());
    coreControllerBinding = (Binding<CoreController>) linker.requestBinding("com.velmefen.baby.controller.CoreController", CoreService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reported only as member-injection dependencies, because the service receives them through
    // fields rather than through constructor arguments.
    injectMembersBindings.add(accountManagerBinding);
    injectMembersBindings.add(loginControllerBinding);
    injectMembersBindings.add(reminderControllerBinding);
    injectMembersBindings.add(coreControllerBinding);
  }

  @Override
  public CoreService get() {
    CoreService result = new CoreService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CoreService object) {
    // Each field receives whatever the matching binding provides at the moment of the call.
    object.accountManager = accountManagerBinding.get();
    object.loginController = loginControllerBinding.get();
    object.reminderController = reminderControllerBinding.get();
    object.mCoreController = coreControllerBinding.get();
  }

}
