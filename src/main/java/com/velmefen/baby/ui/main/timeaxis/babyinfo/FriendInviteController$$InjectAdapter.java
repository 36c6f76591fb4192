/*
 * Dagger 1 binding that builds FriendInviteController and fills its injected fields. The Linker
 * calls attach first to resolve the three dependency bindings, and get and injectMembers read
 * those fields, so they only work after linking. get builds the controller through its no-argument
 * constructor and then runs injectMembers. injectMembers sets this class's two fields and hands
 * the BabyTimeController part to the superclass members binding.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import com.velmefen.baby.common.manager.ShortUrlManager;
import com.velmefen.baby.ui.main.timeaxis.common.BabyTimeController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Adapter：com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendInviteController
 *
 */
public final class FriendInviteController$$InjectAdapter extends Binding<FriendInviteController> implements MembersInjector<FriendInviteController>, Provider<FriendInviteController>
{
	private Binding<FriendInviteManager> manager;
	private Binding<ShortUrlManager> mShortUrlManage;
    private Binding<BabyTimeController> supertype;

	public FriendInviteController$$InjectAdapter()
	{
		// The two keys are the provider key and the "members/" key for the same class. false marks
		// the binding as not a singleton, so each get call builds a new controller.
		super("com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendInviteController", "members/com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendInviteController", false, com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendInviteController.class);
	}
	@Override
	public void attach(Linker linker)
	{
		manager = (Binding<FriendInviteManager>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendInviteManager", FriendInviteController.class, FriendInviteController$$InjectAdapter.class.getClassLoader());
		mShortUrlManage = (Binding<ShortUrlManager>) linker.requestBinding("com.velmefen.baby.common.manager.ShortUrlManager", FriendInviteController.class, FriendInviteController$$InjectAdapter.class.getClassLoader());
		// The "members/" key asks only for the superclass's field injection, not for a way to
		// construct a BabyTimeController.
		supertype = (Binding<BabyTimeController>) linker.requestBinding("members/com.velmefen.baby.ui.main.timeaxis.common.BabyTimeController", FriendInviteController.class, FriendInviteController$$InjectAdapter.class.getClassLoader(), false, true);
    }

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// All three go into the members set and none into the get set, because the constructor
		// takes no arguments.
		injectMembersBindings.add(manager);
		injectMembersBindings.add(mShortUrlManage);
		injectMembersBindings.add(supertype);
	}

	@Override
	public FriendInviteController get()
	{
		FriendInviteController result = new FriendInviteController();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(FriendInviteController object)
	{
		object.manager = manager.get();
		object.mShortUrlManage = mShortUrlManage.get();
		supertype.injectMembers(object);
	}
}
