package com.velmefen.baby.common.controller;

import com.oblatia.app.common.imanager.IAccountManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for a class that has {@link javax.inject.Inject} annotations
 * and optional members.
 */
public final class WebViewController$$InjectAdapter extends Binding<WebViewController>
        implements MembersInjector<WebViewController>, Provider<WebViewController> {
    private Binding<IAccountManager> accountManager;

    public WebViewController$$InjectAdapter() {
        // The false flag means no singleton, so every get() builds a new controller with its own
        // injected field.
        super("com.velmefen.baby.common.controller.WebViewController", "members/com.velmefen.baby.common.controller.WebViewController", false, com.velmefen.baby.common.controller.WebViewController.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Resolved by interface name at link time; the controller class is given as the requester
        // so a missing binding is reported against it.
        accountManager = (Binding<IAccountManager>) linker.requestBinding("com.oblatia.app.common.imanager.IAccountManager", com.velmefen.baby.common.controller.WebViewController.class, getClass().getClassLoader());
    }

    /**
     * Used internally obtain dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listed only as a members dependency because the constructor takes no arguments.
        injectMembersBindings.add(accountManager);
    }

    /**
     * Returns the fully-injected instance with all members injected.
     */
    @Override
    public WebViewController get() {
        // Construct first, then inject; attach must have run before this, or accountManager here
        // is still null.
        WebViewController result = new WebViewController();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(WebViewController object) {
        object.accountManager = accountManager.get();
    }

}
