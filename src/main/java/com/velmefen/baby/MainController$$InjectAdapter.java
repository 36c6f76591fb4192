/*
 * Dagger binding that builds MainController and fills its injected fields. attach resolves four
 * field bindings plus the members binding of BabyCommonController. getDependencies reports all
 * five as members-injection dependencies, since the constructor takes no arguments. get constructs
 * a new controller and calls injectMembers, which sets the four fields and then runs the
 * base-class injection.
 */
package com.velmefen.baby;

import com.velmefen.baby.common.controller.BabyCommonController;
import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.remind.controller.ReminderController;
import com.velmefen.baby.user.manager.my.UCoinManager;
import com.velmefen.seeyou.message.manager.MsgManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MainController$$InjectAdapter extends Binding<MainController> implements MembersInjector<MainController>, Provider<MainController> {
  private Binding<UCoinManager> uCoinManagerBinding;

  private Binding<MsgManager> msgManagerBinding;

  private Binding<AppConfigurationManager> appConfigurationManagerBinding;

  private Binding<ReminderController> reminderControllerBinding;

  private Binding<BabyCommonController> baseControllerBinding;

  public MainController$$InjectAdapter() {
    // The false flag makes the binding non-singleton: each get() returns a fresh MainController.
    super("com.velmefen.baby.MainController", "members/com.velmefen.baby.MainController", false, MainController.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    uCoinManagerBinding = (Binding<UCoinManager>) linker.requestBinding("com.velmefen.baby.user.manager.my.UCoinManager", MainController.class, getClass().getClassLoader());
    msgManagerBinding = (Binding<MsgManager>) linker.requestBinding("com.velmefen.seeyou.message.manager.MsgManager", MainController.class, getClass().getClassLoader());
    appConfigurationManagerBinding = (Binding<AppConfigurationManager>) linker.requestBinding("com.velmefen.baby.common.manager.AppConfigurationManager", MainController.class, getClass().getClassLoader());
    reminderControllerBinding = (Binding<ReminderController>) linker.requestBinding("com.velmefen.baby.remind.controller.ReminderController", MainController.class, getClass().getClassLoader());
    // Requested by the members/ key with the extra flags, so only BabyCommonController's field
    // injection is linked, not a provider for it.
    baseControllerBinding = (Binding<BabyCommonController>) linker.requestBinding("members/com.velmefen.baby.common.controller.BabyCommonController", MainController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // getBindings stays empty because the no-argument constructor needs nothing; every entry here
    // is consumed by injectMembers.
    injectMembersBindings.add(uCoinManagerBinding);
    injectMembersBindings.add(msgManagerBinding);
    injectMembersBindings.add(appConfigurationManagerBinding);
    injectMembersBindings.add(reminderControllerBinding);
    injectMembersBindings.add(baseControllerBinding);
  }

  @Override
  public MainController get() {
    MainController result = new MainController();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MainController object) {
    object.uCoinManager = uCoinManagerBinding.get();
    object.msgManager = msgManagerBinding.get();
    object.appConfigurationManager = appConfigurationManagerBinding.get();
    object.reminderController = reminderControllerBinding.get();
    // Runs after the own fields are set, so fields inherited from BabyCommonController are filled
    // too.
    baseControllerBinding.injectMembers(object);
  }

}
