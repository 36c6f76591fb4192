/*
 * Dagger binding that creates WelcomeController and injects its three manager fields plus the
 * fields inherited from BabyCommonController. attach resolves one binding per dependency, and
 * getDependencies registers all four as members-injection dependencies. get builds the object with
 * the no-argument constructor and then calls injectMembers. attach must run first, because every
 * binding field starts as null.
 */
package com.velmefen.baby.controller;

import com.velmefen.baby.common.controller.BabyCommonController;
import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.manager.WelcomeManager;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class WelcomeController$$InjectAdapter extends Binding<WelcomeController> implements Provider<WelcomeController>, MembersInjector<WelcomeController> {
  private Binding<WelcomeManager> welcomeManagerBinding;
  private Binding<AppConfigurationManager> appConfigurationManagerBinding;
  private Binding<TimeAxisManager> timeAxisManagerBinding;
  private Binding<BabyCommonController> babyCommonControllerBinding;

  public WelcomeController$$InjectAdapter() {
    super("com.velmefen.baby.controller.WelcomeController", "members/com.velmefen.baby.controller.WelcomeController", false, WelcomeController.class);
  }

  @Override
  public void attach(Linker linker) {
    // These three requests use plain keys, so injectMembers gets their instances through get();
    // only the superclass request uses a "members/" key to inject into an existing object.
    welcomeManagerBinding = (Binding<WelcomeManager>) linker.requestBinding("com.velmefen.baby.manager.WelcomeManager", WelcomeController.class, getClass().getClassLoader());
    appConfigurationManagerBinding = (Binding<AppConfigurationManager>) linker.requestBinding("com.velmefen.baby.common.manager.AppConfigurationManager", WelcomeController.class, getClass().getClassLoader());
    timeAxisManagerBinding = (Binding<TimeAxisManager>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.TimeAxisManager", WelcomeController.class, getClass().getClassLoader());
    babyCommonControllerBinding = (Binding<BabyCommonController>) linker.requestBinding("members/com.velmefen.baby.common.controller.BabyCommonController", WelcomeController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(welcomeManagerBinding);
    injectMembersBindings.add(appConfigurationManagerBinding);
    injectMembersBindings.add(timeAxisManagerBinding);
    injectMembersBindings.add(babyCommonControllerBinding);
  }

  @Override
  public WelcomeController get() {
    WelcomeController result = new WelcomeController();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(WelcomeController object) {
    // The fields are assigned directly, so in WelcomeController they must stay non-private and
    // visible from this package.
    object.welcomeManager = welcomeManagerBinding.get();
    object.appConfigurationManager = appConfigurationManagerBinding.get();
    object.mTimeAxisManager = timeAxisManagerBinding.get();
    // Superclass fields are injected last, after this class's own three fields are set.
    babyCommonControllerBinding.injectMembers(object);
  }

}
