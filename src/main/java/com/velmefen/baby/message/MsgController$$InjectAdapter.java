package com.velmefen.baby.message;

import com.velmefen.seeyou.message.app.ShowMsgController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * dagger注入类
 */
public final class MsgController$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<ShowMsgController> showMsgControllerBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((MsgController) object);
  }

  public MsgController$$InjectAdapter() {
    super("com.velmefen.baby.message.MsgController", "members/com.velmefen.baby.message.MsgController", true, MsgController.class);
  }

  @Override
  public void attach(Linker linker) {
    showMsgControllerBinding = (Binding<ShowMsgController>) linker.requestBinding("com.velmefen.seeyou.message.app.ShowMsgController", MsgController.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set set, Set set1) {
    set1.add(showMsgControllerBinding);
  }

  public MsgController createInstance() {
    // The constructor runs, and with it the EventBus registration, before showMsgController is
    // assigned.
    MsgController result = new MsgController();
    injectFields(result);
    return result;
  }

  public void injectFields(MsgController object) {
    object.showMsgController = showMsgControllerBinding.get();
  }
}
