/*
 * Dagger 1 binding that builds BabyFeedsCompatInit and fills its four injected fields. attach
 * looks up each field's binding in the Linker by its type key. getDependencies reports those
 * bindings as members-injection dependencies, and get constructs an instance and injects it.
 * attach must run before get or injectMembers, because both read the binding fields it assigns.
 */
package com.velmefen.baby.app;

import com.velmefen.baby.ui.main.timeaxis.TimeAxisManager;
import com.velmefen.baby.ui.main.timeaxis.common.TimeLineManager;
import com.velmefen.baby.user.manager.AccountManager;
import com.velmefen.seeyou.message.manager.MsgManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BabyFeedsCompatInit$$InjectAdapter extends Binding<BabyFeedsCompatInit> implements Provider<BabyFeedsCompatInit>, MembersInjector<BabyFeedsCompatInit> {
  private Binding<AccountManager> accountManager;
  private Binding<MsgManager> msgManager;
  private Binding<TimeLineManager> timeLineManager;
  private Binding<TimeAxisManager> timeAxisManager;

  public BabyFeedsCompatInit$$InjectAdapter() {
    // The first key serves provision and the second serves members injection. false marks the
    // binding as not a singleton, so each get() builds a new instance.
    super("com.velmefen.baby.app.BabyFeedsCompatInit", "members/com.velmefen.baby.app.BabyFeedsCompatInit", false, BabyFeedsCompatInit.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountManager = (Binding<AccountManager>) linker.requestBinding("com.velmefen.baby.user.manager.AccountManager", BabyFeedsCompatInit.class, getClass().getClassLoader());
    msgManager = (Binding<MsgManager>) linker.requestBinding("com.velmefen.seeyou.message.manager.MsgManager", BabyFeedsCompatInit.class, getClass().getClassLoader());
    timeLineManager = (Binding<TimeLineManager>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.common.TimeLineManager", BabyFeedsCompatInit.class, getClass().getClassLoader());
    timeAxisManager = (Binding<TimeAxisManager>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.TimeAxisManager", BabyFeedsCompatInit.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four are added only as members-injection dependencies, because construction uses the
    // no-argument constructor and needs nothing.
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(msgManager);
    injectMembersBindings.add(timeLineManager);
    injectMembersBindings.add(timeAxisManager);
  }

  @Override
  public BabyFeedsCompatInit get() {
    BabyFeedsCompatInit result = new BabyFeedsCompatInit();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BabyFeedsCompatInit object) {
    // Each field receives whatever its bound provider returns; whether that object is shared
    // depends on that binding's own scope.
    object.accountManager = accountManager.get();
    object.msgManager = msgManager.get();
    object.timeLineManager = timeLineManager.get();
    object.timeAxisManager = timeAxisManager.get();
  }

}
