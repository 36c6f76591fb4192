/*
 * Dagger binding that supplies EventBusCommander through its no-argument constructor, registered
 * under its provide and members keys and marked as a singleton.
 */
package com.velmefen.baby.common.controller;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class EventBusCommander$$InjectAdapter extends Binding<EventBusCommander> implements Provider<EventBusCommander> {

  public EventBusCommander$$InjectAdapter() {
    super("com.velmefen.baby.common.controller.EventBusCommander", "members/com.velmefen.baby.common.controller.EventBusCommander", true, EventBusCommander.class);
  }

  @Override
  public EventBusCommander get() {
    return new EventBusCommander();
  }

}
