/*
 * Dagger binding that builds FoundCommonController and fills in its injected fields. attach must
 * run first: it asks the linker for the FoundCommonManager binding and for the members binding of
 * the BabyCommonController superclass. get() calls the no-argument constructor and then
 * injectFields, and injectMembers runs the same field step on an instance made elsewhere.
 * injectFields sets the manager field first and then hands the object to the superclass binding
 * for the members declared there. Both bindings go to the ignoreWhenEmpty set during dependency
 * collection.
 */
package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.controller.BabyCommonController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<FoundCommonController>} implementation which satisfies
 * JIT bindings for android-style {@code @Inject}
 * annotations. 
 */
public final class FoundCommonController$$InjectAdapter extends Binding<FoundCommonController>
  implements Provider<FoundCommonController>, MembersInjector<FoundCommonController> {
  /**
   * Both bindings stay null until attach runs, and injectFields needs both of them.
   */
  private Binding<FoundCommonManager> managerBinding;
  private Binding<BabyCommonController> baseBinding;

  public FoundCommonController$$InjectAdapter() {
    super(
      "com.velmefen.baby.found.found.data.FoundCommonController",
      "members/com.velmefen.baby.found.found.data.FoundCommonController",
      false,
      FoundCommonController.class
    );
  }

  // Field binding/attachment

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Keyed by the class name, so the binding supplies a FoundCommonManager instance for the
    // manager field.
    managerBinding=
      (Binding<FoundCommonManager>)
        linker.requestBinding(
          "com.velmefen.baby.found.found.data.FoundCommonManager",
          FoundCommonController.class,
          getClass().getClassLoader()
        );
    // The "members/" key asks for a binding that only injects the superclass's fields into an
    // existing object, without creating one.
    baseBinding=
      (Binding<BabyCommonController>)
        linker.requestBinding(
          "members/com.velmefen.baby.common.controller.BabyCommonController",
          FoundCommonController.class,
          getClass().getClassLoader(),
          false,
          true
        );
  }

  @Override public void getDependencies(
      Set<Binding<?>> injectables,
      Set<Binding<?>> ignoreWhenEmpty) {
    // Both dependencies go to ignoreWhenEmpty and none to injectables.
    ignoreWhenEmpty.add(managerBinding);
    ignoreWhenEmpty.add(baseBinding);
  }

  // MembersInjector

  @Override public void injectMembers(FoundCommonController object) {
    injectFields(object);
  }

  // Provider

  @Override public FoundCommonController get() {
    // Construction and field injection are separate steps, so the object's fields are unset until
    // injectFields returns.
    FoundCommonController result=new FoundCommonController();
    injectFields(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying their dependencies.
   *
   * @param object An object containing instance fields that were
   *               annotated with @Inject.
   */
  public void injectFields(FoundCommonController object) {
    // This class's own field is set before the superclass members are injected.
    object.manager=managerBinding.get();
    baseBinding.injectMembers(object);
  }

}
