/*
 * Lets Dagger create and inject ForceWechatReloginActivity. attach resolves the LoginController
 * binding and the BabyActivity members binding, and getDependencies reports both for graph
 * validation. injectMembers sets mLoginController and then hands the object to the supertype's
 * injection.
 */
package com.velmefen.baby;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.user.controller.LoginController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ForceWechatReloginActivity$$InjectAdapter extends Binding<ForceWechatReloginActivity> implements MembersInjector<ForceWechatReloginActivity>, Provider<ForceWechatReloginActivity> {
  private Binding<LoginController> loginControllerBinding;

  private Binding<BabyActivity> babyActivityBinding;

  public ForceWechatReloginActivity$$InjectAdapter() {
    // The false flag makes the binding non-singleton, so every get() builds a new activity. The
    // second key is used when only field injection is requested.
    super("com.velmefen.baby.ForceWechatReloginActivity", "members/com.velmefen.baby.ForceWechatReloginActivity", false, ForceWechatReloginActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    loginControllerBinding = (Binding<LoginController>) linker.requestBinding("com.velmefen.baby.user.controller.LoginController", ForceWechatReloginActivity.class, getClass().getClassLoader());
    // The members/ key with the trailing flags asks only for BabyActivity's field injection, not
    // for a way to construct it.
    babyActivityBinding = (Binding<BabyActivity>) linker.requestBinding("members/com.velmefen.baby.common.ui.BabyActivity", ForceWechatReloginActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(loginControllerBinding);
    injectMembersBindings.add(babyActivityBinding);
  }

  @Override
  public ForceWechatReloginActivity get() {
    ForceWechatReloginActivity result = new ForceWechatReloginActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ForceWechatReloginActivity object) {
    object.mLoginController = loginControllerBinding.get();
    // Runs after the own field is set, so inherited @Inject fields are filled too.
    babyActivityBinding.injectMembers(object);
  }

}
