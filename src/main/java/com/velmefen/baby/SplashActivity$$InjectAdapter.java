/*
 * Supplies Dagger with a binding for SplashActivity. attach looks up bindings for the two
 * controllers and for BabyActivity's members. getDependencies reports them to the graph.
 * injectMembers fills the activity's injected fields and then hands the same object to the
 * BabyActivity member injector. attach has to run before get or injectMembers, because the three
 * binding fields stay null until then.
 */
package com.velmefen.baby;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.controller.WelcomeController;
import com.velmefen.baby.user.controller.login.VerifyController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SplashActivity$$InjectAdapter extends Binding<SplashActivity> implements MembersInjector<SplashActivity>, Provider<SplashActivity> {
  private Binding<WelcomeController> welcomeControllerBinding;
  private Binding<VerifyController> verifyControllerBinding;
  private Binding<BabyActivity> babyActivityBinding;

  public SplashActivity$$InjectAdapter() {
    // The second key has the "members/" prefix used for member injection, and the false flag marks
    // this binding as not a singleton.
    super("com.velmefen.baby.SplashActivity", "members/com.velmefen.baby.SplashActivity", false, SplashActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    welcomeControllerBinding = (Binding<WelcomeController>) linker.requestBinding("com.velmefen.baby.controller.WelcomeController", SplashActivity.class, getClass().getClassLoader());
    verifyControllerBinding = (Binding<VerifyController>) linker.requestBinding("com.velmefen.baby.user.controller.login.VerifyController", SplashActivity.class, getClass().getClassLoader());
    // The trailing false and true let the BabyActivity members binding resolve even if that type
    // has no injectable members of its own.
    babyActivityBinding = (Binding<BabyActivity>) linker.requestBinding("members/com.velmefen.baby.common.ui.BabyActivity", SplashActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go only into the members set, because SplashActivity is built with its no-arg
    // constructor and receives them through fields.
    injectMembersBindings.add(welcomeControllerBinding);
    injectMembersBindings.add(verifyControllerBinding);
    injectMembersBindings.add(babyActivityBinding);
  }

  @Override
  public SplashActivity get() {
    SplashActivity result = new SplashActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SplashActivity object) {
    object.welcomeController = welcomeControllerBinding.get();
    object.verifyController = verifyControllerBinding.get();
    // The supertype's members are injected after this class's own two fields.
    babyActivityBinding.injectMembers(object);
  }

}
