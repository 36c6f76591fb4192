package com.velmefen.baby.ui.main;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.controller.QuickSetController;
import com.velmefen.baby.user.controller.my.BabyDetailInfoController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ForceWechatReloginActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.</li>
 * <li>Delegating injections to the supertype binding.</li>
 * </ul>
 */
public final class ForceWechatReloginActivity$$InjectAdapter extends Binding<ForceWechatReloginActivity> implements Provider<ForceWechatReloginActivity>, MembersInjector<ForceWechatReloginActivity> {
  private Binding<LoginController> mLoginController;
  private Binding<QuickSetController> quickSetController;
  private Binding<BabyDetailInfoController> babyDetailInfoController;
  private Binding<BabyActivity> supertype;

  public ForceWechatReloginActivity$$InjectAdapter() {
    // The provide key is the class name and the members key has the members/ prefix; false marks
    // the binding as not singleton.
    super("com.velmefen.baby.ui.main.ForceWechatReloginActivity", "members/com.velmefen.baby.ui.main.ForceWechatReloginActivity", false, ForceWechatReloginActivity.class);
  }

  /**
   * Used internally link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mLoginController = (Binding<LoginController>) linker.requestBinding("com.velmefen.baby.user.controller.LoginController", ForceWechatReloginActivity.class, getClass().getClassLoader());
    quickSetController = (Binding<QuickSetController>) linker.requestBinding("com.velmefen.baby.user.controller.QuickSetController", ForceWechatReloginActivity.class, getClass().getClassLoader());
    babyDetailInfoController = (Binding<BabyDetailInfoController>) linker.requestBinding("com.velmefen.baby.user.controller.my.BabyDetailInfoController", ForceWechatReloginActivity.class, getClass().getClassLoader());
    // Requested by members key, so BabyActivity's injected fields are filled as well; this binding
    // does not require injectable fields of its own.
    supertype = (Binding<BabyActivity>) linker.requestBinding("members/com.velmefen.baby.common.ui.BabyActivity", ForceWechatReloginActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to retrieve bindings for
   * {@code Binding<ForceWechatReloginActivity>}'s dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four are member-injection dependencies; none of them is needed to construct the
    // activity.
    injectMembersBindings.add(mLoginController);
    injectMembersBindings.add(quickSetController);
    injectMembersBindings.add(babyDetailInfoController);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<ForceWechatReloginActivity>}.
   */
  @Override 
  public ForceWechatReloginActivity get() {
    // Uses the no-arg constructor, then fills the fields.
    ForceWechatReloginActivity result = new ForceWechatReloginActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<ForceWechatReloginActivity>}.
   */
  @Override 
  public void injectMembers(ForceWechatReloginActivity object) {
    // Assigned directly, so these fields in the activity must keep their names and stay
    // non-private.
    object.mLoginController = mLoginController.get();
    object.quickSetController = quickSetController.get();
    object.babyDetailInfoController = babyDetailInfoController.get();
    // The supertype's fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
