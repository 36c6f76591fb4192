/*
 * Dagger 1 binding that builds and injects TimeAxisDetailActivity. attach asks the Linker for the
 * controller binding and for BabyActivity's members binding, and getDependencies reports both as
 * member-injection dependencies. injectMembers sets the controller field, then lets the
 * BabyActivity binding fill the inherited fields; get builds a new activity and injects it the
 * same way.
 */
package com.velmefen.baby.ui.main.timeaxis.moment.detail;

import com.velmefen.baby.common.ui.BabyActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TimeAxisDetailActivity$$InjectAdapter
  extends Binding<TimeAxisDetailActivity>
  implements MembersInjector<TimeAxisDetailActivity>, Provider<TimeAxisDetailActivity>
{
  private Binding<TimeAxisDetailController> controller;
  private Binding<BabyActivity> supertype;
  
  public TimeAxisDetailActivity$$InjectAdapter()
  {
    // The false flag marks this binding as not a singleton, so each call to get builds a new
    // activity.
    super("com.velmefen.baby.ui.main.timeaxis.moment.detail.TimeAxisDetailActivity", "members/com.velmefen.baby.ui.main.timeaxis.moment.detail.TimeAxisDetailActivity", false, TimeAxisDetailActivity.class);
  }
  
  public void attach(Linker linker)
  {
    this.controller = (Binding<TimeAxisDetailController>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.moment.detail.TimeAxisDetailController", TimeAxisDetailActivity.class, getClass().getClassLoader());
    // The "members/" key asks only for injection of BabyActivity's fields, not for a way to
    // construct it.
    this.supertype = (Binding<BabyActivity>) linker.requestBinding("members/com.velmefen.baby.common.ui.BabyActivity", TimeAxisDetailActivity.class, getClass().getClassLoader(), false, true);
  }
  
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(this.controller);
    injectMembersBindings.add(this.supertype);
  }
  
  public TimeAxisDetailActivity get()
  {
    TimeAxisDetailActivity activity = new TimeAxisDetailActivity();
    injectMembers(activity);
    return activity;
  }
  
  public void injectMembers(TimeAxisDetailActivity activity)
  {
    activity.controller = this.controller.get();
    this.supertype.injectMembers(activity);
  }
}
