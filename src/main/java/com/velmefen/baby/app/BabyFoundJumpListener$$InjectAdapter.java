/*
 * Dagger 1 binding that builds BabyFoundJumpListener and injects its three fields. attach must run
 * first to resolve each binding from the Linker by type key. getDependencies then lists them for
 * members injection, and get creates an instance and calls injectMembers on it.
 */
package com.velmefen.baby.app;

import com.velmefen.baby.common.manager.IBabyInfoManager;
import com.velmefen.baby.found.found.manager.FoundHisManager;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BabyFoundJumpListener$$InjectAdapter extends Binding<BabyFoundJumpListener> implements Provider<BabyFoundJumpListener>, MembersInjector<BabyFoundJumpListener> {
  private Binding<TimeAxisManager> timeAxisManager;
  private Binding<FoundHisManager> foundHisManager;
  private Binding<IBabyInfoManager> babyInfoManager;

  public BabyFoundJumpListener$$InjectAdapter() {
    // false marks the binding as not a singleton, so each get() returns a fresh listener.
    super("com.velmefen.baby.app.BabyFoundJumpListener", "members/com.velmefen.baby.app.BabyFoundJumpListener", false, BabyFoundJumpListener.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    timeAxisManager = (Binding<TimeAxisManager>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.TimeAxisManager", BabyFoundJumpListener.class, getClass().getClassLoader());
    foundHisManager = (Binding<FoundHisManager>) linker.requestBinding("com.velmefen.baby.found.found.manager.FoundHisManager", BabyFoundJumpListener.class, getClass().getClassLoader());
    babyInfoManager = (Binding<IBabyInfoManager>) linker.requestBinding("com.velmefen.baby.common.manager.IBabyInfoManager", BabyFoundJumpListener.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reported only as members-injection dependencies, because the constructor takes no arguments.
    injectMembersBindings.add(timeAxisManager);
    injectMembersBindings.add(foundHisManager);
    injectMembersBindings.add(babyInfoManager);
  }

  @Override
  public BabyFoundJumpListener get() {
    BabyFoundJumpListener result = new BabyFoundJumpListener();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BabyFoundJumpListener object) {
    // Fields are set only after construction, so they are still null inside the constructor.
    object.timeAxisManager = timeAxisManager.get();
    object.foundHisManager = foundHisManager.get();
    object.babyInfoManager = babyInfoManager.get();
  }

}
