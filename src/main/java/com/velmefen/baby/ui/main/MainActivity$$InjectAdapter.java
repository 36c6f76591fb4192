/*
 * Dagger 1 binding that creates MainActivity and fills its @Inject fields. attach looks up one
 * binding for each injected controller, plus the members binding of BabyActivity, and
 * getDependencies reports all five as members-injection dependencies. get builds the activity with
 * its no-arg constructor and then calls injectMembers, which assigns the four controllers and then
 * runs the supertype's own injection. attach has to run first, because the binding fields stay
 * null until it does.
 */
package com.velmefen.baby.ui.main;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.message.MsgController;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;
import com.velmefen.baby.user.controller.my.AboutController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for {@link MainActivity}
 */
public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements MembersInjector<MainActivity>, Provider<MainActivity> {
  private Binding<MainController> mainControllerBinding;
  private Binding<MsgController> msgControllerBinding;
  private Binding<TimeAxisController> timeAxisControllerBinding;
  private Binding<AboutController> aboutControllerBinding;
  private Binding<BabyActivity> baseActivityBinding;

  /** Creates and initializes the binding object metadata. */
  public MainActivity$$InjectAdapter() {
    // The provide key is the class name and the members key adds the members/ prefix. false marks
    // the binding as not a singleton, so every get call returns a new instance.
    super("com.velmefen.baby.ui.main.MainActivity", "members/com.velmefen.baby.ui.main.MainActivity", false, MainActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the dependency's fully qualified class name, and MainActivity is passed as the
    // class that requires it.
    mainControllerBinding = (Binding<MainController>) linker.requestBinding("com.velmefen.baby.ui.main.MainController", MainActivity.class, getClass().getClassLoader());
    msgControllerBinding = (Binding<MsgController>) linker.requestBinding("com.velmefen.baby.message.MsgController", MainActivity.class, getClass().getClassLoader());
    timeAxisControllerBinding = (Binding<TimeAxisController>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.TimeAxisController", MainActivity.class, getClass().getClassLoader());
    aboutControllerBinding = (Binding<AboutController>) linker.requestBinding("com.velmefen.baby.user.controller.my.AboutController", MainActivity.class, getClass().getClassLoader());
    // The supertype is requested by its members key, so only its field injection is linked, not
    // its construction.
    baseActivityBinding = (Binding<BabyActivity>) linker.requestBinding("members/com.velmefen.baby.common.ui.BabyActivity", MainActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into injectMembersBindings. getBindings gets nothing because the constructor
    // takes no arguments.
    injectMembersBindings.add(mainControllerBinding);
    injectMembersBindings.add(msgControllerBinding);
    injectMembersBindings.add(timeAxisControllerBinding);
    injectMembersBindings.add(aboutControllerBinding);
    injectMembersBindings.add(baseActivityBinding);
  }

  @Override
  public MainActivity get() {
    MainActivity result = new MainActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MainActivity object) {
    // Each field gets whatever its dependency binding's get returns. The supertype's fields are
    // injected last, after all four controllers.
    object.mainController = mainControllerBinding.get();
    object.msgController = msgControllerBinding.get();
    object.timeAxisController = timeAxisControllerBinding.get();
    object.aboutController = aboutControllerBinding.get();
    baseActivityBinding.injectMembers(object);
  }
}
