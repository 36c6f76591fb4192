package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.manager.BabyManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<FoundCommonManager>} implementation which satisfies
 * JIT bindings for android-style {@code @Inject}
 * annotations. 
 */
public final class FoundCommonManager$$InjectAdapter extends Binding<FoundCommonManager>
  implements Provider<FoundCommonManager>, MembersInjector<FoundCommonManager> {
  private Binding<BabyManager> babyManagerBinding;

  /**
   * Dagger 1 arguments: provide key, members key, not singleton, and required-by class. Each get()
   * returns a new manager.
   */
  public FoundCommonManager$$InjectAdapter() {
    super(
      "com.velmefen.baby.found.found.data.FoundCommonManager",
      "members/com.velmefen.baby.found.found.data.FoundCommonManager",
      false,
      FoundCommonManager.class
    );
  }

  // Field binding/attachment

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Requests member injection of BabyManager, marked as not requiring injections (false) and as
    // library (true).
    babyManagerBinding=
      (Binding<BabyManager>)
        linker.requestBinding(
          "members/com.velmefen.baby.common.manager.BabyManager",
          FoundCommonManager.class,
          getClass().getClassLoader(),
          false,
          true
        );
  }

  @Override public void getDependencies(
      Set<Binding<?>> injectables,
      Set<Binding<?>> ignoreWhenEmpty) {
    // Added to ignoreWhenEmpty so an empty BabyManager binding does not fail linking.
    ignoreWhenEmpty.add(babyManagerBinding);
  }

  // MembersInjector

  @Override public void injectMembers(FoundCommonManager object) {
    injectFields(object);
  }

  // Provider

  @Override public FoundCommonManager get() {
    FoundCommonManager result=new FoundCommonManager();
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
  public void injectFields(FoundCommonManager object) {
    // The class adds no injected fields of its own, so only superclass members are injected.
    babyManagerBinding.injectMembers(object);
  }

}
