package com.velmefen.baby.message;

import com.velmefen.baby.common.manager.IBabyInfoManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * dagger注入类
 */
public final class MsgJumpListener$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<IBabyInfoManager> babyInfoManagerBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((MsgJumpListener) object);
  }

  public MsgJumpListener$$InjectAdapter() {
    super("com.velmefen.baby.message.MsgJumpListener", "members/com.velmefen.baby.message.MsgJumpListener", true, MsgJumpListener.class);
  }

  @Override
  public void attach(Linker linker) {
    // A provision key, so get() returns whatever instance is bound to the interface.
    babyInfoManagerBinding = (Binding<IBabyInfoManager>) linker.requestBinding("com.velmefen.baby.common.manager.IBabyInfoManager", MsgJumpListener.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set set, Set set1) {
    set1.add(babyInfoManagerBinding);
  }

  public MsgJumpListener createInstance() {
    // The constructor runs before mIBabyInfoManager is assigned, so it must not be read there.
    MsgJumpListener result = new MsgJumpListener();
    injectFields(result);
    return result;
  }

  public void injectFields(MsgJumpListener object) {
    // Direct assignment needs the field to stay package-private.
    object.mIBabyInfoManager = babyInfoManagerBinding.get();
  }
}
