package com.velmefen.baby.receiver;

import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding for BreakRelationReceiver that supports injection with the static
 * Dagger code generator.
 */
public final class BreakRelationReceiver$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<TimeAxisController> controllerBinding;

  /**
   * Creates a new Binding for BreakRelationReceiver.
   */
  public BreakRelationReceiver$$InjectAdapter() {
    // The first key provides instances and the second injects members. false means not a
    // singleton, so every get() builds a new receiver.
    super("com.velmefen.baby.receiver.BreakRelationReceiver", "members/com.velmefen.baby.receiver.BreakRelationReceiver", false, BreakRelationReceiver.class);
  }

  /**
   * Links the Bindings for BreakRelationReceiver's dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // attach must run before injectFields. Until then controllerBinding is null and injection
    // fails.
    controllerBinding = (Binding<TimeAxisController>) linker
        .requestBinding("com.velmefen.baby.ui.main.timeaxis.TimeAxisController", BreakRelationReceiver.class, getClass().getClassLoader());
  }

  /**
   * Adds all of BreakRelationReceiver's Bindings to the given Set.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void getDependencies(Set injectableBindings, Set dependencies) {
    // Only the field dependency is listed, because the receiver has no constructor arguments to
    // resolve.
    dependencies.add(controllerBinding);
  }

  /**
   * Returns a new BreakRelationReceiver with its fields injected.
   */
    public BreakRelationReceiver createInstance(   ) {
        // The constructor already calls BabyApp.inject, and injectFields then assigns controller
        // once more.
        BreakRelationReceiver breakRelationReceiver = new BreakRelationReceiver(  );
    injectFields(breakRelationReceiver);
    return breakRelationReceiver;
  }

  /**
   * Injects any {@literal @Inject} annotated fields in the given BreakRelationReceiver.
   */
  public void injectFields(BreakRelationReceiver object) {
    object.controller = controllerBinding.get();
  }

  /**
   * Returns a new BreakRelationReceiver with injected fields.
   */
  @Override
  public Object get() {
    return createInstance();
  }

  /**
   * Injects the fields of the given BreakRelationReceiver.
   */
  @Override
  public void injectMembers(Object object) {
    injectFields((BreakRelationReceiver) object);
  }
}
