package com.velmefen.baby.manager;

import com.velmefen.baby.user.manager.BabyUserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * dagger注入类
 */
public final class WelcomeManager$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<BabyUserManager> babyUserManagerBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((WelcomeManager) object);
  }

  public WelcomeManager$$InjectAdapter() {
    super("com.velmefen.baby.manager.WelcomeManager", "members/com.velmefen.baby.manager.WelcomeManager", true, WelcomeManager.class);
  }

  @Override
  public void attach(Linker linker) {
    // The "members/" key asks for a members-only binding of the parent class. Its injected fields
    // get filled, but no separate parent instance is created.
    babyUserManagerBinding = (Binding<BabyUserManager>) linker.requestBinding("members/com.velmefen.baby.user.manager.BabyUserManager", WelcomeManager.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set set, Set set1) {
    // Listed as a member dependency (second set) only, because the constructor takes no arguments.
    set1.add(babyUserManagerBinding);
  }

  public WelcomeManager createInstance() {
    // The constructor runs before field injection, so injected fields are still unset inside it.
    WelcomeManager result = new WelcomeManager();
    injectFields(result);
    return result;
  }

  public void injectFields(WelcomeManager object) {
    babyUserManagerBinding.injectMembers(object);
  }
}
