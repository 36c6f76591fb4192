/*
 * Supplies MainActivity instances and fills their injected fields through a dependency-injection
 * linker. attach must run first. It looks up one binding for each injected field, plus the members
 * binding of BabyActivity. get and injectMembers read those bindings, so calling them earlier
 * dereferences null. get builds an activity with the no-argument constructor and then injects it.
 * injectMembers copies one value from each field binding and then lets the BabyActivity binding
 * fill the inherited members.
 */
package com.velmefen.baby;

import com.velmefen.baby.app.BabyTimeCompatInit;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.user.controller.my.AboutController;
import com.velmefen.seeyou.message.app.ShowMsgController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements MembersInjector<MainActivity>, Provider<MainActivity> {
	private Binding<MainController> mainControllerBinding;
	private Binding<ShowMsgController> showMsgControllerBinding;
	private Binding<AboutController> aboutControllerBinding;
	private Binding<BabyTimeCompatInit> babyTimeCompatInitBinding;
	private Binding<BabyActivity> babyActivityBinding;

	public MainActivity$$InjectAdapter() {
		// The first key is used to provide instances and the members/ key for member injection.
		// false marks the binding as not a singleton, so every get builds a new activity.
		super("com.velmefen.baby.MainActivity", "members/com.velmefen.baby.MainActivity", false, MainActivity.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		mainControllerBinding = (Binding<MainController>) linker.requestBinding("com.velmefen.baby.MainController", MainActivity.class, getClass().getClassLoader());
		showMsgControllerBinding = (Binding<ShowMsgController>) linker.requestBinding("com.velmefen.seeyou.message.app.ShowMsgController", MainActivity.class, getClass().getClassLoader());
		aboutControllerBinding = (Binding<AboutController>) linker.requestBinding("com.velmefen.baby.user.controller.my.AboutController", MainActivity.class, getClass().getClassLoader());
		babyTimeCompatInitBinding = (Binding<BabyTimeCompatInit>) linker.requestBinding("com.velmefen.baby.app.BabyTimeCompatInit", MainActivity.class, getClass().getClassLoader());
		// Unlike the four field bindings, this one asks for the superclass's members key. It
		// therefore injects inherited fields into an existing object rather than supplying a
		// BabyActivity.
		babyActivityBinding = (Binding<BabyActivity>) linker.requestBinding("members/com.velmefen.baby.common.ui.BabyActivity", MainActivity.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All five go into injectMembersBindings and none into getBindings, because get itself
		// only calls the constructor and then injectMembers.
		injectMembersBindings.add(mainControllerBinding);
		injectMembersBindings.add(showMsgControllerBinding);
		injectMembersBindings.add(aboutControllerBinding);
		injectMembersBindings.add(babyTimeCompatInitBinding);
		injectMembersBindings.add(babyActivityBinding);
	}

	@Override
	public MainActivity get() {
		MainActivity result = new MainActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(MainActivity object) {
		object.mainController = mainControllerBinding.get();
		object.showMsgController = showMsgControllerBinding.get();
		object.aboutController = aboutControllerBinding.get();
		object.mBabyTimeCompatInit = babyTimeCompatInitBinding.get();
		// Runs last, after this class's own four fields are set.
		babyActivityBinding.injectMembers(object);
	}

}
