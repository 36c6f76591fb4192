/*
 * Gives the object-graph linker everything BeanModule declares: the class names it may inject
 * members into, a fresh module instance, and one provider binding for each provides method.
 * getBindings registers each adapter under a string key. The linker then calls attach on adapters
 * that need other bindings, getDependencies to validate the graph, and get to obtain values, which
 * each adapter forwards to the matching BeanModule method. Every adapter is flagged singleton and
 * library. The Context, BaseDAO, WorkflowEngine and ConfigManager adapters need nothing else,
 * while the three manager adapters first resolve an AccountManager or BabyInfoManager binding and
 * pass its value through.
 */
package com.velmefen.baby.common.app;

import android.content.Context;

import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.manager.IBabyInfoManager;
import com.velmefen.baby.user.manager.AccountManager;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.workflow.WorkflowEngine;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * The type argument ties the adapter to BeanModule, which newModule creates and getBindings reads
 * from.
 */
public final class BeanModule$$ModuleAdapter extends ModuleAdapter<BeanModule> {
  /**
   * Keys with the "members/" prefix name classes whose injected members this module may fill. They
   * are the classes in the injects list of BeanModule's annotation, so a class added there needs a
   * string here too, or the graph will refuse to inject it.
   */
  private static final String[] INJECTS = { 
	  "members/com.velmefen.baby.app.BabyApp",
	  "members/com.velmefen.baby.service.CoreService",
	  "members/com.velmefen.baby.MainActivity",
	  "members/com.velmefen.baby.ForceWechatReloginActivity",
	  "members/com.velmefen.seeyou.message.manager.NotifyManager",
	  "members/com.velmefen.seeyou.message.processor.PushMsgProcessorNoSave",
	  "members/com.velmefen.seeyou.message.processor.PushMsgProcessorNoNotice",
	  "members/com.velmefen.seeyou.message.processor.PushMsgProcessor",
	  "members/com.velmefen.seeyou.message.ui.MyMsgActivity",
	  "members/com.velmefen.seeyou.message.ui.MyNotifyActivity",
	  "members/com.velmefen.baby.remind.AlarmReceiver",
	  "members/com.velmefen.baby.user.manager.AccountManager",
	  "members/com.velmefen.baby.user.manager.BabyInfoManager",
	  "members/com.velmefen.baby.user.ui.MineFragment",
	  "members/com.velmefen.baby.user.ui.my.setting.SetActivity",
	  "members/com.velmefen.baby.user.ui.login.UpdateIntroActivity",
	  "members/com.velmefen.baby.user.ui.login.VideoViewActivity",
	  "members/com.velmefen.baby.user.ui.guide.UserGuideActivity",
	  "members/com.velmefen.baby.user.ui.guide.UserGuideController",
	  "members/com.velmefen.baby.user.ui.login.LoginActivity",
	  "members/com.velmefen.baby.user.ui.login.VerifyInviteCodeActivity",
	  "members/com.velmefen.baby.user.ui.login.VerifyInviteQuestionActivity",
	  "members/com.velmefen.baby.user.ui.login.ChooseIdentityActivity",
	  "members/com.velmefen.baby.user.ui.login.SetCustomIdentityActivity",
	  "members/com.velmefen.baby.user.ui.my.FeedBackActivity",
	  "members/com.velmefen.baby.app.UtilSaverProxy",
	  "members/com.velmefen.baby.user.ui.my.ucoin.UCoinActivity",
	  "members/com.velmefen.baby.user.ui.my.ucoin.UCoinDetailActivity",
	  "members/com.velmefen.baby.user.ui.my.ucoin.UCoinDetailFragment",
	  "members/com.velmefen.baby.user.ui.my.ucoin.UCoinDuihuanFragment",
	  "members/com.velmefen.baby.user.ui.my.ucoin.UCoinTaskFragment",
	  "members/com.velmefen.baby.user.ui.my.myprofile.MyProfileActivity",
	  "members/com.velmefen.baby.user.ui.my.baby.BabyManagementActivity",
	  "members/com.velmefen.baby.user.ui.my.baby.BabyFollowActivity",
	  "members/com.velmefen.baby.user.ui.my.myprofile.ContactWayActivity",
	  "members/com.velmefen.baby.user.ui.my.myprofile.MyCityActivity",
	  "members/com.velmefen.baby.user.ui.my.myprofile.NicknameActivity",
	  "members/com.velmefen.baby.user.ui.BabyPhotoActivity",
	  "members/com.velmefen.baby.user.ui.my.myprofile.UserSaveActivity",
	  "members/com.velmefen.baby.user.ui.my.myprofile.ModifyPwdActivity",
	  "members/com.velmefen.baby.user.ui.my.myprofile.BindingActivity",
	  "members/com.velmefen.baby.user.ui.my.myprofile.BindingPhoneActivity",
	  "members/com.velmefen.baby.user.ui.my.myprofile.BindingPhoneCodeActivity",
	  "members/com.velmefen.baby.user.ui.my.myprofile.CountryCodeActivity",
	  "members/com.velmefen.baby.user.ui.login.RegisterActivity",
	  "members/com.velmefen.baby.user.ui.login.RegisterPhoneCodeActivity",
	  "members/com.velmefen.baby.user.ui.login.PhoneLoginActivity",
	  "members/com.velmefen.baby.user.ui.login.PhoneFindPassWordActivity",
	  "members/com.velmefen.baby.user.ui.login.RetrievePwdActivity",
	  "members/com.velmefen.baby.user.ui.login.LocalAccountActivity",
	  "members/com.velmefen.baby.user.ui.login.RetrieveAccountNickActivity",
	  "members/com.velmefen.baby.user.ui.login.ForgetPwdActivity",
	  "members/com.velmefen.baby.user.ui.my.setting.NotifySettingActivity",
	  "members/com.velmefen.baby.user.ui.my.setting.AboutActivity",
	  "members/com.velmefen.baby.user.ui.my.setting.CommonSettingActivity",
	  "members/com.velmefen.baby.user.ui.my.setting.MemorySettingActivity",
	  "members/com.velmefen.baby.user.controller.setting.MemorySettingController",
	  "members/com.velmefen.baby.SplashActivity",
	  "members/com.velmefen.baby.user.ui.login.LocalAccountActivity",
	  "members/com.velmefen.baby.found.found.ui.yuer.FoundFragment",
	  "members/com.velmefen.baby.found.found.ui.VaccineActivity",
	  "members/com.velmefen.baby.found.found.ui.VaccineDetailAcitivity",
	  "members/com.velmefen.baby.found.found.ui.HAWActivity",
	  "members/com.velmefen.baby.found.found.ui.RecordHWActivity",
	  "members/com.velmefen.baby.found.found.ui.FoundHistoryActivity",
	  "members/com.velmefen.seeyou.message.ui.LocalNoticeDialogActivity",
	  "members/com.velmefen.baby.found.found.ui.HAWLandActivity",
	  "members/com.velmefen.baby.user.ui.login.SynchroActivity",
	  "members/com.velmefen.baby.remind.BabyLocalNoticeDialogActivity",
	  "members/com.velmefen.baby.remind.BabyReminderReceiver",
	  "members/com.velmefen.baby.service.ReminderService",
	  "members/com.velmefen.baby.user.ui.BabyVersionUpdateActivity",
	  "members/com.velmefen.baby.found.found.ui.TodayBabyActivity",
	  "members/com.velmefen.baby.found.found.ui.TodayBabyDetailActivity",
	  "members/com.velmefen.baby.found.found.ui.BabyKnowLedgeActivity",
	  "members/com.velmefen.baby.found.found.ui.KnowledgeSearchActivity",
	  "members/com.velmefen.baby.found.found.ui.KnowledgeTipActivity",
	  "members/com.velmefen.baby.found.found.ui.KnowledgeSearchFragment",
	  "members/com.velmefen.baby.found.found.ui.CanEatActivity",
	  "members/com.velmefen.baby.found.found.ui.CanEatDetailActivity",
	  "members/com.velmefen.baby.found.found.ui.CanEatListActivity",
	  "members/com.velmefen.baby.found.found.ui.CanEatSearchActivity",
	  "members/com.velmefen.baby.found.found.ui.CanEatSearchFragment",
	  "members/com.velmefen.baby.found.found.ui.food.BabyFoodSearchFragment",
	  "members/com.velmefen.baby.found.found.ui.food.BabyFoodSearchController",
	  "members/com.velmefen.baby.found.found.ui.food.BabyFoodSearchManager",
	  "members/com.velmefen.baby.found.found.ui.food.BabyFoodSearchActivity",
	  "members/com.velmefen.baby.app.BabyFeedsCompatInit",
  };

  /**
   * No class has static members injected through this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };

  /**
   * BeanModule includes no other modules, so every binding it adds comes from getBindings below.
   */
  private static final Class<?>[] INCLUDES = { };

  public BeanModule$$ModuleAdapter() {
    // The flags are overrides false, complete true and library true, which matches library = true
    // on the annotation and the defaults of its other attributes. Complete means every dependency
    // must resolve inside the graph. Library means unused bindings do not fail validation.
    super(com.velmefen.baby.common.app.BeanModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public BeanModule newModule() {
    // Used when the graph is built from the module class rather than from a supplied instance. It
    // runs the no-argument constructor, so the context is read from BabyApp at this moment.
    return new BeanModule();
  }

  @Override
  public void getBindings(BindingsGroup map, BeanModule module) {
    // Each key is the fully qualified type a consumer asks for. IAccountManager appears twice, raw
    // and with AccountDO as its argument. These are distinct keys with their own adapters, and a
    // second adapter under an existing key is rejected, so a new provides method needs its own key
    // string here.
    map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.oblatia.sdk.common.database.BaseDAO", new ProvideBaseDAOProvidesAdapter(module));
    map.contributeProvidesBinding("com.oblatia.sdk.common.workflow.WorkflowEngine", new ProvideWorkflowEngineProvidesAdapter(module));
    map.contributeProvidesBinding("com.oblatia.framework.biz.config.ConfigManager", new ProvideConfigMangerProvidesAdapter(module));
    map.contributeProvidesBinding("com.oblatia.app.common.imanager.IAccountManager", new ProvideIAccountManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.oblatia.app.common.imanager.IAccountManager<com.velmefen.baby.common.data.AccountDO>", new ProvideAccountManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.velmefen.baby.common.manager.IBabyInfoManager", new ProvideIBabyInfoManagerProvidesAdapter(module));
  }

  /**
   * Provides this module's method's {@link android.content.Context}
   * binding.
   */
  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    /**
     * The module instance whose provideContext this adapter calls.
     */
    private final BeanModule module;

    public ProvideContextProvidesAdapter(BeanModule module) {
      // The arguments are the key, the singleton flag matching @Singleton on the module method,
      // the declaring module and the method name for messages. setLibrary(true) keeps an unused
      // binding from being reported.
      super("android.content.Context", true, "com.velmefen.baby.common.app.BeanModule", "provideContext");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      // There are no dependencies, so attach and getDependencies are not overridden, and the value
      // is whatever the module stored when it was constructed.
      return module.provideContext();
    }
  }
  
  
  /**
   * Binds BaseDAO to provideBaseDAO. Because the binding is singleton, the DAO is built once per
   * graph, on first request.
   */
  public static final class ProvideBaseDAOProvidesAdapter extends ProvidesBinding<BaseDAO>
      implements Provider<BaseDAO> {
    private final BeanModule module;

    public ProvideBaseDAOProvidesAdapter(BeanModule module) {
      super("com.oblatia.sdk.common.database.BaseDAO", true, "com.velmefen.baby.common.app.BeanModule", "provideBaseDAO");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public BaseDAO get() {
      // Each direct call would build a new BaseContentResolver, so sharing one instance depends on
      // the singleton flag passed to super.
      return module.provideBaseDAO();
    }
  }

  /**
   * Provides this module's method's {@link com.oblatia.sdk.common.workflow.WorkflowEngine}
   * binding.
   */
  public static final class ProvideWorkflowEngineProvidesAdapter extends ProvidesBinding<WorkflowEngine>
      implements Provider<WorkflowEngine> {
    private final BeanModule module;

    public ProvideWorkflowEngineProvidesAdapter(BeanModule module) {
      super("com.oblatia.sdk.common.workflow.WorkflowEngine", true, "com.velmefen.baby.common.app.BeanModule", "provideWorkflowEngine");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public WorkflowEngine get() {
      // The module creates a DefaultWorkflowEngine here, and the singleton flag limits it to one
      // per graph.
      return module.provideWorkflowEngine();
    }
  }
  /**
   * Provides this module's method's {@link com.oblatia.framework.biz.config.ConfigManager}
   * binding.
   */
  public static final class ProvideConfigMangerProvidesAdapter extends ProvidesBinding<ConfigManager>
      implements Provider<ConfigManager> {
    private final BeanModule module;

    public ProvideConfigMangerProvidesAdapter(BeanModule module) {
      // The name string repeats the module method's spelling, provideConfigManger. Renaming the
      // method means changing both this string and the call in get.
      super("com.oblatia.framework.biz.config.ConfigManager", true, "com.velmefen.baby.common.app.BeanModule", "provideConfigManger");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ConfigManager get() {
      return module.provideConfigManger();
    }
  }
  
  /**
   * Provides this module's method's {@link com.oblatia.app.common.imanager.IAccountManager}
   * binding.
   */
  public static final class ProvideIAccountManagerProvidesAdapter extends ProvidesBinding<IAccountManager>
      implements Provider<IAccountManager> {
    private final BeanModule module;

    /**
     * Set by attach and null until then, so get and getDependencies are valid only after the
     * linker has attached this adapter.
     */
    private Binding<AccountManager> iAccountManagerBinding;

    public ProvideIAccountManagerProvidesAdapter(BeanModule module) {
      super("com.oblatia.app.common.imanager.IAccountManager", true, "com.velmefen.baby.common.app.BeanModule", "provideIAccountManager");
      this.module = module;
      setLibrary(true);
    }
    @Override
    public void attach(Linker linker) {
      // Requests the AccountManager binding by key, naming BeanModule as the class that needs it
      // for error reports, and uses this class's loader to locate it.
      iAccountManagerBinding = (Binding<AccountManager>) linker.requestBinding("com.velmefen.baby.user.manager.AccountManager", BeanModule.class, getClass().getClassLoader());
    }
    
    @Override
    public IAccountManager get() {
      // Resolves AccountManager through its own binding first, then hands it to the module, which
      // returns it unchanged as an IAccountManager.
      return module.provideIAccountManager(iAccountManagerBinding.get());
    }
    @Override
    public void getDependencies(Set<Binding<?>> accountManager, Set<Binding<?>> object) {
    	// The first set collects bindings that get depends on, and adding the AccountManager
    	// binding lets graph validation see that edge. The second set, for members injection,
    	// stays untouched because nothing is injected into this adapter.
    	accountManager.add(iAccountManagerBinding);
    }
  }
  
  /**
   * Provides this module's method's {@link com.oblatia.app.common.imanager.IAccountManager}
   * binding.
   */
  public static final class ProvideAccountManagerProvidesAdapter extends ProvidesBinding<IAccountManager<AccountDO>>
      implements Provider<IAccountManager<AccountDO>> {
    private final BeanModule module;

    /**
     * Like the raw adapter's field, this is null until attach runs.
     */
    private Binding<AccountManager> accountManagerBinding;

    public ProvideAccountManagerProvidesAdapter(BeanModule module) {
      super("com.oblatia.app.common.imanager.IAccountManager<com.velmefen.baby.common.data.AccountDO>", true, "com.velmefen.baby.common.app.BeanModule", "provideAccountManager");
      this.module = module;
      setLibrary(true);
    }
    @Override
    public void attach(Linker linker) {
      // Requests the same AccountManager key as the raw IAccountManager adapter, so both adapters
      // draw from one binding.
      accountManagerBinding = (Binding<AccountManager>) linker.requestBinding("com.velmefen.baby.user.manager.AccountManager", BeanModule.class, getClass().getClassLoader());
    }
    
    @Override
    public IAccountManager<AccountDO> get() {
      // This key and the raw IAccountManager key each cache their own result. Both hold the
      // AccountManager binding's value, so they are one object only when that binding yields a
      // single instance.
      return module.provideAccountManager(accountManagerBinding.get());
    }
    @Override
    public void getDependencies(Set<Binding<?>> accountManager, Set<Binding<?>> object) {
    	// Without this entry, validation would not know that this key depends on AccountManager.
    	accountManager.add(accountManagerBinding);
    }
  }
  
  /**
   * Provides this module's method's {@link com.velmefen.baby.common.manager.IBabyInfoManager}
   * binding.
   */
  public static final class ProvideIBabyInfoManagerProvidesAdapter extends ProvidesBinding<IBabyInfoManager>
      implements Provider<IBabyInfoManager> {
    private final BeanModule module;

    /**
     * Holds the BabyInfoManager binding and is null until attach runs.
     */
    private Binding<BabyInfoManager> babyInfoManagerBinding;

    public ProvideIBabyInfoManagerProvidesAdapter(BeanModule module) {
      super("com.velmefen.baby.common.manager.IBabyInfoManager", true, "com.velmefen.baby.common.app.BeanModule", "provideIBabyInfoManager");
      this.module = module;
      setLibrary(true);
    }
    @Override
    public void attach(Linker linker) {
      // Looks up the concrete BabyInfoManager by key, which the module then exposes under the
      // interface.
      babyInfoManagerBinding = (Binding<BabyInfoManager>) linker.requestBinding("com.velmefen.baby.user.manager.BabyInfoManager", BeanModule.class, getClass().getClassLoader());
    }
    
    @Override
    public IBabyInfoManager get() {
      // The module returns the resolved BabyInfoManager as-is, so the interface key yields that
      // concrete object.
      return module.provideIBabyInfoManager(babyInfoManagerBinding.get());
    }
    @Override
    public void getDependencies(Set<Binding<?>> accountManager, Set<Binding<?>> object) {
    	// Reports the BabyInfoManager binding as the only dependency, and the members-injection
    	// set stays empty.
    	accountManager.add(babyInfoManagerBinding);
    }
  }
  
  
  
}
