package com.velmefen.baby.message;

import com.velmefen.baby.user.manager.AccountManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * dagger注入类
 */
public final class MsgConfiguration$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<AccountManager> accountManagerBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((MsgConfiguration) object);
  }

  public MsgConfiguration$$InjectAdapter() {
    super("com.velmefen.baby.message.MsgConfiguration", "members/com.velmefen.baby.message.MsgConfiguration", true, MsgConfiguration.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key has no "members/" prefix, so this is a provision binding and get() returns a full
    // AccountManager.
    accountManagerBinding = (Binding<AccountManager>) linker.requestBinding("com.velmefen.baby.user.manager.AccountManager", MsgConfiguration.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set set, Set set1) {
    set1.add(accountManagerBinding);
  }

  public MsgConfiguration createInstance() {
    // The constructor runs first, then the field is assigned.
    MsgConfiguration result = new MsgConfiguration();
    injectFields(result);
    return result;
  }

  public void injectFields(MsgConfiguration object) {
    // Works only because the field is package-private and this adapter is in the same package.
    object.accountManager = accountManagerBinding.get();
  }
}
