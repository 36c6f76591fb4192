/*
 * Dagger 1 binding for MainController. attach resolves the UCoinManager, MsgManager and
 * AppConfigurationManager bindings, plus the members binding of BabyAppController. get constructs
 * a MainController through its package-private no-arg constructor and hands it to injectMembers.
 * injectMembers assigns the three managers and then runs the supertype's injection. The bindings
 * are set only in attach, so attach must come before get or injectMembers.
 */
package com.velmefen.baby.ui.main;

import com.velmefen.baby.common.BabyAppController;
import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.user.manager.my.UCoinManager;
import com.velmefen.seeyou.message.manager.MsgManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for {@link MainController}
 */
public final class MainController$$InjectAdapter extends Binding<MainController> implements MembersInjector<MainController>, Provider<MainController> {
  private Binding<UCoinManager> uCoinManagerBinding;
  private Binding<MsgManager> msgManagerBinding;
  private Binding<AppConfigurationManager> appConfigurationManagerBinding;
  private Binding<BabyAppController> baseControllerBinding;

  /** Creates and initializes the binding object metadata. */
  public MainController$$InjectAdapter() {
    // The provide key is the class name and the members key has the members/ prefix. false means
    // not a singleton, so each get call builds a new controller.
    super("com.velmefen.baby.ui.main.MainController", "members/com.velmefen.baby.ui.main.MainController", false, MainController.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    uCoinManagerBinding = (Binding<UCoinManager>) linker.requestBinding("com.velmefen.baby.user.manager.my.UCoinManager", MainController.class, getClass().getClassLoader());
    msgManagerBinding = (Binding<MsgManager>) linker.requestBinding("com.velmefen.seeyou.message.manager.MsgManager", MainController.class, getClass().getClassLoader());
    appConfigurationManagerBinding = (Binding<AppConfigurationManager>) linker.requestBinding("com.velmefen.baby.common.manager.AppConfigurationManager", MainController.class, getClass().getClassLoader());
    // BabyAppController is requested by its members key, so only its fields are injected, not a
    // separate instance built.
    baseControllerBinding = (Binding<BabyAppController>) linker.requestBinding("members/com.velmefen.baby.common.BabyAppController", MainController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a field injection. getBindings stays empty because the constructor takes
    // no arguments.
    injectMembersBindings.add(uCoinManagerBinding);
    injectMembersBindings.add(msgManagerBinding);
    injectMembersBindings.add(appConfigurationManagerBinding);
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
    // The controller's own fields are assigned first, and the supertype's fields last.
    object.uCoinManager = uCoinManagerBinding.get();
    object.msgManager = msgManagerBinding.get();
    object.appConfigurationManager = appConfigurationManagerBinding.get();
    baseControllerBinding.injectMembers(object);
  }
}
