/*
 * Holds one Android Context and builds from it the shared services the injector hands out: a
 * content-resolver-backed DAO, a workflow engine and a config manager, each created once per
 * graph. It also exposes the concrete AccountManager and BabyInfoManager under their interface
 * types, so code asking for the interfaces receives those classes. The annotation's injects list
 * names the classes whose members the graph may fill. The adapter in the same package repeats
 * these declarations as string keys and calls these methods.
 */
package com.velmefen.baby.common.app;

import android.content.Context;

import com.velmefen.baby.ForceWechatReloginActivity;
import com.velmefen.baby.MainActivity;
import com.velmefen.baby.SplashActivity;
import com.velmefen.baby.app.BabyApp;
import com.velmefen.baby.app.BabyFeedsCompatInit;
import com.velmefen.baby.app.UtilSaverProxy;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.manager.IBabyInfoManager;
import com.velmefen.baby.found.found.ui.BabyKnowLedgeActivity;
import com.velmefen.baby.found.found.ui.CanEatActivity;
import com.velmefen.baby.found.found.ui.CanEatDetailActivity;
import com.velmefen.baby.found.found.ui.CanEatListActivity;
import com.velmefen.baby.found.found.ui.CanEatSearchActivity;
import com.velmefen.baby.found.found.ui.CanEatSearchFragment;
import com.velmefen.baby.found.found.ui.FoundHistoryActivity;
import com.velmefen.baby.found.found.ui.HAWActivity;
import com.velmefen.baby.found.found.ui.HAWLandActivity;
import com.velmefen.baby.found.found.ui.KnowledgeSearchActivity;
import com.velmefen.baby.found.found.ui.KnowledgeSearchFragment;
import com.velmefen.baby.found.found.ui.KnowledgeTipActivity;
import com.velmefen.baby.found.found.ui.RecordHWActivity;
import com.velmefen.baby.found.found.ui.TodayBabyActivity;
import com.velmefen.baby.found.found.ui.TodayBabyDetailActivity;
import com.velmefen.baby.found.found.ui.VaccineActivity;
import com.velmefen.baby.found.found.ui.VaccineDetailAcitivity;
import com.velmefen.baby.found.found.ui.food.BabyFoodSearchActivity;
import com.velmefen.baby.found.found.ui.food.BabyFoodSearchController;
import com.velmefen.baby.found.found.ui.food.BabyFoodSearchFragment;
import com.velmefen.baby.found.found.ui.food.BabyFoodSearchManager;
import com.velmefen.baby.found.found.ui.yuer.FoundFragment;
import com.velmefen.baby.remind.AlarmReceiver;
import com.velmefen.baby.remind.BabyLocalNoticeDialogActivity;
import com.velmefen.baby.remind.BabyReminderReceiver;
import com.velmefen.baby.service.CoreService;
import com.velmefen.baby.service.ReminderService;
import com.velmefen.baby.user.controller.setting.MemorySettingController;
import com.velmefen.baby.user.manager.AccountManager;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.velmefen.baby.user.ui.BabyPhotoActivity;
import com.velmefen.baby.user.ui.BabyVersionUpdateActivity;
import com.velmefen.baby.user.ui.MineFragment;
import com.velmefen.baby.user.ui.guide.UserGuideActivity;
import com.velmefen.baby.user.ui.guide.UserGuideController;
import com.velmefen.baby.user.ui.login.ChooseIdentityActivity;
import com.velmefen.baby.user.ui.login.ForgetPwdActivity;
import com.velmefen.baby.user.ui.login.LocalAccountActivity;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.velmefen.baby.user.ui.login.PhoneFindPassWordActivity;
import com.velmefen.baby.user.ui.login.PhoneLoginActivity;
import com.velmefen.baby.user.ui.login.RegisterActivity;
import com.velmefen.baby.user.ui.login.RegisterPhoneCodeActivity;
import com.velmefen.baby.user.ui.login.RetrieveAccountNickActivity;
import com.velmefen.baby.user.ui.login.RetrievePwdActivity;
import com.velmefen.baby.user.ui.login.SetCustomIdentityActivity;
import com.velmefen.baby.user.ui.login.SynchroActivity;
import com.velmefen.baby.user.ui.login.UpdateIntroActivity;
import com.velmefen.baby.user.ui.login.VerifyInviteCodeActivity;
import com.velmefen.baby.user.ui.login.VerifyInviteQuestionActivity;
import com.velmefen.baby.user.ui.login.VideoViewActivity;
import com.velmefen.baby.user.ui.my.FeedBackActivity;
import com.velmefen.baby.user.ui.my.baby.BabyFollowActivity;
import com.velmefen.baby.user.ui.my.baby.BabyManagementActivity;
import com.velmefen.baby.user.ui.my.myprofile.BindingActivity;
import com.velmefen.baby.user.ui.my.myprofile.BindingPhoneActivity;
import com.velmefen.baby.user.ui.my.myprofile.BindingPhoneCodeActivity;
import com.velmefen.baby.user.ui.my.myprofile.ContactWayActivity;
import com.velmefen.baby.user.ui.my.myprofile.CountryCodeActivity;
import com.velmefen.baby.user.ui.my.myprofile.ModifyPwdActivity;
import com.velmefen.baby.user.ui.my.myprofile.MyCityActivity;
import com.velmefen.baby.user.ui.my.myprofile.MyProfileActivity;
import com.velmefen.baby.user.ui.my.myprofile.NicknameActivity;
import com.velmefen.baby.user.ui.my.myprofile.UserSaveActivity;
import com.velmefen.baby.user.ui.my.setting.AboutActivity;
import com.velmefen.baby.user.ui.my.setting.CommonSettingActivity;
import com.velmefen.baby.user.ui.my.setting.MemorySettingActivity;
import com.velmefen.baby.user.ui.my.setting.NotifySettingActivity;
import com.velmefen.baby.user.ui.my.setting.SetActivity;
import com.velmefen.baby.user.ui.my.ucoin.UCoinActivity;
import com.velmefen.baby.user.ui.my.ucoin.UCoinDetailActivity;
import com.velmefen.baby.user.ui.my.ucoin.UCoinDetailFragment;
import com.velmefen.baby.user.ui.my.ucoin.UCoinDuihuanFragment;
import com.velmefen.baby.user.ui.my.ucoin.UCoinTaskFragment;
import com.velmefen.seeyou.message.manager.NotifyManager;
import com.velmefen.seeyou.message.processor.PushMsgProcessor;
import com.velmefen.seeyou.message.processor.PushMsgProcessorNoNotice;
import com.velmefen.seeyou.message.processor.PushMsgProcessorNoSave;
import com.velmefen.seeyou.message.ui.LocalNoticeDialogActivity;
import com.velmefen.seeyou.message.ui.MyMsgActivity;
import com.velmefen.seeyou.message.ui.MyNotifyActivity;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.workflow.WorkflowEngine;
import com.oblatia.sdk.common.workflow.impl.DefaultWorkflowEngine;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * library = true lets provides methods stay unused without failing validation. Each class listed
 * in injects must also appear as a "members/" string in the adapter's INJECTS array.
 */
@dagger.Module(
	injects = { BabyApp.class,CoreService.class,MainActivity.class
			,ForceWechatReloginActivity.class,NotifyManager.class
			,PushMsgProcessorNoSave.class,PushMsgProcessorNoNotice.class
			,PushMsgProcessor.class ,MyMsgActivity.class
			,MyNotifyActivity.class,AlarmReceiver.class
			,AccountManager.class
			,BabyInfoManager.class
			,MineFragment.class,SetActivity.class
			,UpdateIntroActivity.class,VideoViewActivity.class
			,UserGuideActivity.class,UserGuideController.class
			,LoginActivity.class,VerifyInviteCodeActivity.class
			,VerifyInviteQuestionActivity.class
			,ChooseIdentityActivity.class,SetCustomIdentityActivity.class
			,FeedBackActivity.class,UtilSaverProxy.class
			,UCoinActivity.class,UCoinDetailActivity.class
			,UCoinDetailFragment.class,UCoinDuihuanFragment.class
			,UCoinTaskFragment.class,MyProfileActivity.class
			,BabyManagementActivity.class,BabyFollowActivity.class
			,ContactWayActivity.class,MyCityActivity.class
			,NicknameActivity.class,BabyPhotoActivity.class
			,UserSaveActivity.class,ModifyPwdActivity.class
			,BindingActivity.class, BindingPhoneActivity.class
			, BindingPhoneCodeActivity.class, CountryCodeActivity.class
			, RegisterActivity.class, RegisterPhoneCodeActivity.class
			, PhoneLoginActivity.class, PhoneFindPassWordActivity.class
			,RetrievePwdActivity.class,LocalAccountActivity.class
			,RetrieveAccountNickActivity.class,ForgetPwdActivity.class
			,NotifySettingActivity.class,AboutActivity.class
			,CommonSettingActivity.class, MemorySettingActivity.class
			,MemorySettingController.class, SplashActivity.class
			,LocalAccountActivity.class, FoundFragment.class
			,VaccineActivity.class,VaccineDetailAcitivity.class
			,HAWActivity.class, RecordHWActivity.class
			,FoundHistoryActivity.class,LocalNoticeDialogActivity.class
			,HAWLandActivity.class,SynchroActivity.class
			,BabyLocalNoticeDialogActivity.class,BabyReminderReceiver.class
			,ReminderService.class,BabyVersionUpdateActivity.class
			,TodayBabyActivity.class,TodayBabyDetailActivity.class
			,BabyKnowLedgeActivity.class,KnowledgeSearchActivity.class
			,KnowledgeTipActivity.class,KnowledgeSearchFragment.class
			,CanEatActivity.class,CanEatDetailActivity.class
			,CanEatListActivity.class,CanEatSearchActivity.class
			,CanEatSearchFragment.class,BabyFoodSearchFragment.class
			,BabyFoodSearchController.class,BabyFoodSearchManager.class
			,BabyFoodSearchActivity.class,BabyFeedsCompatInit.class

	},
	library = true)
public class BeanModule {
	// Shared by every provides method. Only the constructors set it, so all services built here
	// hold the same Context.
	private Context context;
	
	// This is the constructor newModule uses. The context is fetched from BabyApp right away, so
	// BabyApp must have it available before the graph is built, and a later change there is not
	// seen.
	public BeanModule() {
		initContext();
	}
	
	// Reads the context once and is called only from the no-argument constructor.
	private void initContext(){
		context = BabyApp.getContext();
	}
	
	// Lets a caller supply the Context directly instead of reading it from BabyApp. The graph uses
	// it only when this instance is handed to the graph rather than created by newModule.
	public BeanModule(Context context) {
		this.context = context;
	}

	// Returns the stored field as-is, so which constructor ran decides the Context every consumer
	// receives.
	@Provides @Singleton Context provideContext() { return context; }
	
	// Builds the DAO on the stored context with the package name from Constant. As a singleton,
	// one DAO serves every class that injects BaseDAO.
	@Provides @Singleton BaseDAO provideBaseDAO() {
		BaseDAO baseDAO = new BaseContentResolver(context, Constant.packageName);
		return baseDAO;
	}
	
	// A DefaultWorkflowEngine bound to the module's context, cached once per graph.
	@Provides @Singleton WorkflowEngine provideWorkflowEngine(){
		return new DefaultWorkflowEngine(context);
	}
	// The misspelled method name is repeated in the adapter's string and call. Renaming it means
	// changing both places.
	@Provides @Singleton ConfigManager provideConfigManger(){
		return new ConfigManager(context);
	}
	// The raw interface key receives the injected AccountManager unchanged, and AccountManager
	// itself is resolved through its own binding.
	@Provides @Singleton IAccountManager provideIAccountManager(AccountManager am) { return am; }//是同一个对象
	// The parameterised key gets a separate singleton binding. It returns the same AccountManager
	// value, so it matches the raw key's object only if AccountManager resolves to one instance.
	@Provides @Singleton IAccountManager<AccountDO> provideAccountManager(AccountManager am) { return am; }
	// Code asking for IBabyInfoManager receives the concrete BabyInfoManager that its own binding
	// yields.
	@Provides @Singleton IBabyInfoManager provideIBabyInfoManager(BabyInfoManager am) { return am; }
}
