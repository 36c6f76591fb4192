package com.velmefen.baby.remind;

import com.velmefen.baby.remind.manager.ReminderManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding for AlarmReceiver that supports injection with the static
 * Dagger code generator.
 */
public final class AlarmReceiver$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<ReminderManager> reminderManagerBinding;

  /**
   * Creates a new Binding for AlarmReceiver.
   */
  public AlarmReceiver$$InjectAdapter() {
    // false means not a singleton, so each get() returns a freshly built receiver.
    super("com.velmefen.baby.remind.AlarmReceiver", "members/com.velmefen.baby.remind.AlarmReceiver", false, AlarmReceiver.class);
  }

  /**
   * Links the Bindings for AlarmReceiver's dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // This binding must be linked here before injectFields runs, or reminderManagerBinding is
    // still null.
    reminderManagerBinding = (Binding<ReminderManager>) linker
        .requestBinding("com.velmefen.baby.remind.manager.ReminderManager", AlarmReceiver.class, getClass().getClassLoader());
  }

  /**
   * Adds all of AlarmReceiver's Bindings to the given Set.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void getDependencies(Set injectableBindings, Set dependencies) {
    dependencies.add(reminderManagerBinding);
  }

  /**
   * Returns a new AlarmReceiver with its fields injected.
   */
    public AlarmReceiver createInstance(   ) {
        // The constructor already calls BabyApp.inject, so reminderManager is assigned there and
        // then again by injectFields.
        AlarmReceiver alarmReceiver = new AlarmReceiver(  );
    injectFields(alarmReceiver);
    return alarmReceiver;
  }

  /**
   * Injects any {@literal @Inject} annotated fields in the given AlarmReceiver.
   */
  public void injectFields(AlarmReceiver object) {
    object.reminderManager = reminderManagerBinding.get();
  }

  /**
   * Returns a new AlarmReceiver with injected fields.
   */
  @Override
  public Object get() {
    return createInstance();
  }

  /**
   * Injects the fields of the given AlarmReceiver.
   */
  @Override
  public void injectMembers(Object object) {
    // The cast fails for any object that is not an AlarmReceiver.
    injectFields((AlarmReceiver) object);
  }
}
