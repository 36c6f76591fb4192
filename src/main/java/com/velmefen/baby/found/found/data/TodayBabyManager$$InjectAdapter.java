/*
 * Dagger binding that builds TodayBabyManager through its no-argument constructor and then runs
 * the members injection of its base class BabyManager. The linker must call attach first, because
 * it looks up the BabyManager members binding. Before that, get, newInstance and injectMembers
 * would all reach injectFields with a null binding.
 */
package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.manager.BabyManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * TodayBabyManager 的注入适配器，注入基类BabyManager的成员
 */
public final class TodayBabyManager$$InjectAdapter extends Binding<TodayBabyManager>
        implements Provider<TodayBabyManager>, MembersInjector<TodayBabyManager> {
    private Binding<BabyManager> babyManagerBinding;

    public TodayBabyManager$$InjectAdapter() {
        super("com.velmefen.baby.found.found.data.TodayBabyManager",
                "members/com.velmefen.baby.found.found.data.TodayBabyManager",
                false, TodayBabyManager.class);
    }

    // 绑定基类成员注入
    @Override
    public void attach(Linker linker) {
        // The binding is requested under the members key of BabyManager, so only the base class's
        // injected fields are filled, and TodayBabyManager is passed as the class that requires
        // it.
        babyManagerBinding = (Binding<BabyManager>) linker.requestBinding(
                "members/com.velmefen.baby.common.manager.BabyManager",
                TodayBabyManager.class, getClass().getClassLoader(), false, true);
    }

    // 声明基类成员注入依赖
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        // Listed only as a members dependency, since construction through the no-argument
        // constructor needs no bindings.
        injectMembersBindings.add(babyManagerBinding);
    }

    // 创建TodayBabyManager 实例并注入成员
    @Override
    public TodayBabyManager get() {
        TodayBabyManager result = new TodayBabyManager();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(TodayBabyManager object) {
        injectFields(object);
    }

    public TodayBabyManager newInstance() {
        TodayBabyManager result = new TodayBabyManager();
        injectFields(result);
        return result;
    }

    public void injectFields(TodayBabyManager object) {
        babyManagerBinding.injectMembers(object);
    }

}
