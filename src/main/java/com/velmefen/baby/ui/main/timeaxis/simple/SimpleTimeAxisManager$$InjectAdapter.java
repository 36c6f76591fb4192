/*
 * Supplies SimpleTimeAxisManager instances to Dagger and injects them. attach requests only the
 * members binding of BabyAppManager, which getDependencies reports; get builds a manager with the
 * no-argument constructor and lets that base-class binding fill the inherited fields, since the
 * class declares no injected fields of its own.
 */
package com.velmefen.baby.ui.main.timeaxis.simple;

import com.velmefen.baby.common.BabyAppManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SimpleTimeAxisManager$$InjectAdapter extends Binding<SimpleTimeAxisManager> implements MembersInjector<SimpleTimeAxisManager>, Provider<SimpleTimeAxisManager> {
  private Binding<BabyAppManager> baseManagerBinding;

  @Override public SimpleTimeAxisManager get() {
    return createManager();
  }

  @Override public void injectMembers(SimpleTimeAxisManager object) {
    injectManager(object);
  }

  public SimpleTimeAxisManager$$InjectAdapter() {
    // The false flag makes this binding non-singleton, so each get call builds a fresh manager.
    super("com.velmefen.baby.ui.main.timeaxis.simple.SimpleTimeAxisManager", "members/com.velmefen.baby.ui.main.timeaxis.simple.SimpleTimeAxisManager", false, SimpleTimeAxisManager.class);
  }

  @Override public void attach(Linker linker) {
    baseManagerBinding = (Binding<BabyAppManager>) linker.requestBinding("members/com.velmefen.baby.common.BabyAppManager", SimpleTimeAxisManager.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(baseManagerBinding);
  }

  public SimpleTimeAxisManager createManager() {
    SimpleTimeAxisManager result = new SimpleTimeAxisManager();
    injectManager(result);
    return result;
  }

  public void injectManager(SimpleTimeAxisManager object) {
    // Only base-class fields are injected here.
    baseManagerBinding.injectMembers(object);
  }
}
