/*
 * Supplies TimeAixsNetworkJobHelper objects to Dagger and fills in their injected field. attach()
 * must run before the other methods, because it resolves the TimeAxisController binding they read.
 * get() builds a helper and then passes it through injectMembers, which copies the controller
 * binding's value into the helper's controller field.
 */
package com.velmefen.baby.ui.main.timeaxis.receiver;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TimeAixsNetworkJobHelper$$InjectAdapter extends Binding<com.velmefen.baby.ui.main.timeaxis.receiver.TimeAixsNetworkJobHelper> implements Provider<com.velmefen.baby.ui.main.timeaxis.receiver.TimeAixsNetworkJobHelper>, MembersInjector<com.velmefen.baby.ui.main.timeaxis.receiver.TimeAixsNetworkJobHelper> {
  private Binding<com.velmefen.baby.ui.main.timeaxis.TimeAxisController> controller;

  public TimeAixsNetworkJobHelper$$InjectAdapter() {
    // Passes the provide key, the members key, false for singleton so each get() builds a new
    // helper, and the class that needs the binding.
    super("com.velmefen.baby.ui.main.timeaxis.receiver.TimeAixsNetworkJobHelper", "members/com.velmefen.baby.ui.main.timeaxis.receiver.TimeAixsNetworkJobHelper", false, com.velmefen.baby.ui.main.timeaxis.receiver.TimeAixsNetworkJobHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    // The cast is needed because requestBinding returns an untyped binding.
    controller = (Binding<com.velmefen.baby.ui.main.timeaxis.TimeAxisController>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.TimeAxisController", com.velmefen.baby.ui.main.timeaxis.receiver.TimeAixsNetworkJobHelper.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The helper has a no-argument constructor, so the controller is reported only as a
    // members-injection dependency.
    injectMembersBindings.add(controller);
  }

  @Override
  public com.velmefen.baby.ui.main.timeaxis.receiver.TimeAixsNetworkJobHelper get() {
    com.velmefen.baby.ui.main.timeaxis.receiver.TimeAixsNetworkJobHelper result = new com.velmefen.baby.ui.main.timeaxis.receiver.TimeAixsNetworkJobHelper();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.velmefen.baby.ui.main.timeaxis.receiver.TimeAixsNetworkJobHelper object) {
    object.controller = controller.get();
  }

}
