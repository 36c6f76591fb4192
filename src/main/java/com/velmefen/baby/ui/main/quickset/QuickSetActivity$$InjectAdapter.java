/*
 * Builds and injects QuickSetActivity for the Dagger 1 object graph. attach must run first: it
 * resolves the binding for QuickSetController and the members-only binding of the BabyActivity
 * supertype, and both fields stay null until then. getDependencies reports the two as
 * members-injection dependencies, and get creates the activity with its no-argument constructor
 * before filling it through injectMembers.
 */
package com.velmefen.baby.ui.main.quickset;

import com.velmefen.baby.common.ui.BabyActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final  class QuickSetActivity$$InjectAdapter extends Binding<QuickSetActivity> implements Provider<QuickSetActivity>, MembersInjector<QuickSetActivity> {
  private Binding<QuickSetController> quickSetControllerBinding;
  private Binding<BabyActivity> baseActivityBinding;

  public QuickSetActivity$$InjectAdapter() {
    // The third argument false marks the binding as not a singleton, so each get call yields a new
    // instance.
    super("com.velmefen.baby.ui.main.quickset.QuickSetActivity", "members/com.velmefen.baby.ui.main.quickset.QuickSetActivity", false, QuickSetActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    quickSetControllerBinding = (Binding<QuickSetController>) linker.requestBinding("com.velmefen.baby.ui.main.quickset.QuickSetController", QuickSetActivity.class, getClass().getClassLoader());
    baseActivityBinding = (Binding<BabyActivity>) linker.requestBinding("members/com.velmefen.baby.common.ui.BabyActivity", QuickSetActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(quickSetControllerBinding);
    injectMembersBindings.add(baseActivityBinding);
  }

  @Override
  public QuickSetActivity get() {
    QuickSetActivity result = new QuickSetActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(QuickSetActivity object) {
    object.quickSetController = quickSetControllerBinding.get();
    // The subclass field is set first, then the supertype's own injected members are filled by its
    // binding.
    baseActivityBinding.injectMembers(object);
  }

}
