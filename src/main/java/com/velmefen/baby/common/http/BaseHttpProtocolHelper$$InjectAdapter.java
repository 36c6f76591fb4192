package com.velmefen.baby.common.http;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding is a mapping from a key to a set of values. A key is a
 * unique combination of {@link Type} and an optional annotation. Bindings
 * can be created explicitly in a {@link Module} or implicitly (by just-in-time
 * binding).
 */
public final  class BaseHttpProtocolHelper$$InjectAdapter extends Binding<BaseHttpProtocolHelper>
    implements Provider<BaseHttpProtocolHelper> {

  public BaseHttpProtocolHelper$$InjectAdapter() {
    // The third argument, true, marks the binding as a singleton. That is what lets Dagger reuse
    // one instance.
    super("com.velmefen.baby.common.http.BaseHttpProtocolHelper", "members/com.velmefen.baby.common.http.BaseHttpProtocolHelper",
        true, BaseHttpProtocolHelper.class);
  }

  @Override   // JSR 330 
  public BaseHttpProtocolHelper get() {
    // get always constructs a new helper. Reuse comes from the singleton flag, not from here.
    BaseHttpProtocolHelper result = createInstance();
    return result;
  }
  
  /**
   * Uses this class's injectable constructor to create a new {@code com.velmefen.baby.common.http.BaseHttpProtocolHelper} instance.
   * @return
   */
  public BaseHttpProtocolHelper createInstance(){
	  // The helper has no injected fields, so there is no member injection step.
	  final BaseHttpProtocolHelper helper = new BaseHttpProtocolHelper();
	  return helper;
  }
}
