/*
 * Creates BabyInformationActivity for Dagger and fills its two package-visible injected fields,
 * babyDetailInfoController and mBusCommander, from bindings resolved in attach. The rest of the
 * injection is then handed to the BabyActivity members binding. All three binding fields stay null
 * until attach runs, so get and injectMembers depend on attach having been called first.
 * getDependencies reports all three as members-injection dependencies.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import com.velmefen.baby.common.controller.EventBusCommander;
import com.velmefen.baby.common.ui.BabyActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BabyInformationActivity$$InjectAdapter extends Binding<BabyInformationActivity> implements MembersInjector<BabyInformationActivity>, Provider<BabyInformationActivity> {
  private Binding<BabyDetailInfoController> babyDetailInfoControllerBinding;
  private Binding<EventBusCommander> mBusCommanderBinding;
  private Binding<BabyActivity> superBinding;

  public BabyInformationActivity$$InjectAdapter() {
    super("com.velmefen.baby.ui.main.timeaxis.babyinfo.BabyInformationActivity", "members/com.velmefen.baby.ui.main.timeaxis.babyinfo.BabyInformationActivity", false, BabyInformationActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    babyDetailInfoControllerBinding = (Binding<BabyDetailInfoController>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.babyinfo.BabyDetailInfoController", BabyInformationActivity.class, getClass().getClassLoader());
    mBusCommanderBinding = (Binding<EventBusCommander>) linker.requestBinding("com.velmefen.baby.common.controller.EventBusCommander", BabyInformationActivity.class, getClass().getClassLoader());
    superBinding = (Binding<BabyActivity>) linker.requestBinding("members/com.velmefen.baby.common.ui.BabyActivity", BabyInformationActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(babyDetailInfoControllerBinding);
    injectMembersBindings.add(mBusCommanderBinding);
    injectMembersBindings.add(superBinding);
  }

  @Override
  public BabyInformationActivity get() {
    BabyInformationActivity result = new BabyInformationActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BabyInformationActivity object) {
    // Fields declared on this class are filled first and the BabyActivity members last. Both field
    // types are requested by their full class name in attach, so each must have a binding under
    // that key.
    object.babyDetailInfoController = babyDetailInfoControllerBinding.get();
    object.mBusCommander = mBusCommanderBinding.get();
    superBinding.injectMembers(object);
  }

}
