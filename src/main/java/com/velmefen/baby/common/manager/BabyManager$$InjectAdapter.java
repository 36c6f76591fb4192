package com.velmefen.baby.common.manager;

import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.sdk.common.database.BaseDAO;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding is a mapping from a key to a set of values. A key is a
 * unique combination of {@link Type} and an optional annotation. Bindings
 * can be created explicitly in a {@link Module} or implicitly (by just-in-time
 * binding).
 * <p/>
 * This binding can be used as either a {@link javax.inject.Provider} or as a {@link MembersInjector}. It must implement {@link javax.inject.Provider}
 * because the type returned by a {@link MembersInjector} is likely to
 * not match the type originally used to request an implementation.
 */
public final  class BabyManager$$InjectAdapter extends Binding<BabyManager>
    implements Provider<BabyManager>, MembersInjector<BabyManager> {
  private Binding<BaseDAO> baseDAOBinding;
  private Binding<VelmefenManager> velmefenManagerBinding;

  public BabyManager$$InjectAdapter() {
    // The third argument, false, means no singleton: each get builds a new manager.
    super("com.velmefen.baby.common.manager.BabyManager", "members/com.velmefen.baby.common.manager.BabyManager",
        false, BabyManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // attach must run before get or injectMembers, because both bindings stay null until then.
    baseDAOBinding = (Binding<BaseDAO>) linker.requestBinding("com.oblatia.sdk.common.database.BaseDAO",
        BabyManager.class, getClass().getClassLoader());
    // The VelmefenManager members are resolved with mustHaveInjections false and library true, so
    // the superclass may have nothing to inject.
    velmefenManagerBinding = (Binding<VelmefenManager>) 
    linker.requestBinding("members/com.oblatia.framework.biz.manager.VelmefenManager",
        BabyManager.class, getClass().getClassLoader(),
        /* mustHaveInjections = */ false, /* library = */ true);
  }

  /**
   * Used internally obtain dependencies for entry point types. Application
   * code shouldn't directly call this method.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Both bindings count as member injection dependencies, since neither is a constructor
    // argument.
    injectMembersBindings.add(baseDAOBinding);
    injectMembersBindings.add(velmefenManagerBinding);
  }

  /**
   * Injects any {@link javax.inject.Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   */
  @Override
  public void injectMembers(BabyManager object) {
    injectBabyManager(object);
  }

  @Override   // JSR 330 
  public BabyManager get() {
    BabyManager result = createInstance();
    return result;
  }
  
  public BabyManager createInstance(){
	  final BabyManager manager = new BabyManager();
	  // Fields are injected right after construction, so baseDAO is set before the manager is
	  // returned.
	  injectBabyManager(manager);
	  return manager;
  }
  
  public void injectBabyManager(BabyManager manager) {
	  // This class's own field is set first, then the VelmefenManager members are injected.
	  manager.baseDAO = this.baseDAOBinding.get();
	  velmefenManagerBinding.injectMembers(manager);
  }
}
