package com.velmefen.baby.message;

import com.velmefen.baby.common.manager.AppConfigurationManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * dagger注入类
 */
public final class MsgProcessorGetter$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<AppConfigurationManager> appConfigurationManagerBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((MsgProcessorGetter) object);
  }

  public MsgProcessorGetter$$InjectAdapter() {
    super("com.velmefen.baby.message.MsgProcessorGetter", "members/com.velmefen.baby.message.MsgProcessorGetter", true, MsgProcessorGetter.class);
  }

  @Override
  public void attach(Linker linker) {
    // A provision key, so get() returns a full AppConfigurationManager.
    appConfigurationManagerBinding = (Binding<AppConfigurationManager>) linker.requestBinding("com.velmefen.baby.common.manager.AppConfigurationManager", MsgProcessorGetter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set set, Set set1) {
    set1.add(appConfigurationManagerBinding);
  }

  public MsgProcessorGetter createInstance() {
    // The constructor runs first. appConfigurationManager is null until the next call.
    MsgProcessorGetter result = new MsgProcessorGetter();
    injectFields(result);
    return result;
  }

  public void injectFields(MsgProcessorGetter object) {
    // Direct assignment relies on the field being package-private in the same package.
    object.appConfigurationManager = appConfigurationManagerBinding.get();
  }
}
