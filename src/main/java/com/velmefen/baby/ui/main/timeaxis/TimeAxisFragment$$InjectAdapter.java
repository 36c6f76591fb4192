/*
 * Dagger binding that creates and member-injects the time axis fragment. attach must run before
 * anything else, because it fetches the controller binding and the members binding of the
 * fragment's supertype, and getDependencies then reports those two bindings. get builds a fragment
 * with its no-argument constructor and passes it to injectMembers. injectMembers sets the
 * fragment's controller field and then lets the supertype binding fill the fields the fragment
 * inherits.
 */
package com.velmefen.baby.ui.main.timeaxis;

import com.velmefen.baby.common.ui.BabyFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TimeAxisFragment$$InjectAdapter extends Binding<TimeAxisFragment> implements MembersInjector<TimeAxisFragment>, Provider<TimeAxisFragment> {
    private Binding<TimeAxisController> controller;
    private Binding<BabyFragment> supertype;

    public TimeAxisFragment$$InjectAdapter() {
        // The provide key is the plain class name and the members key adds the "members/" prefix;
        // the false flag marks this binding as not a singleton.
        super("com.velmefen.baby.ui.main.timeaxis.TimeAxisFragment", "members/com.velmefen.baby.ui.main.timeaxis.TimeAxisFragment", false, com.velmefen.baby.ui.main.timeaxis.TimeAxisFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        controller = (Binding<TimeAxisController>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.TimeAxisController", com.velmefen.baby.ui.main.timeaxis.TimeAxisFragment.class, getClass().getClassLoader());
        // Only the supertype's members are requested, not a provider, because the fragment
        // instance already exists when its inherited fields are injected.
        supertype = (Binding<BabyFragment>) linker.requestBinding("members/com.velmefen.baby.common.ui.BabyFragment", com.velmefen.baby.ui.main.timeaxis.TimeAxisFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to obtain dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings go in the members set, since neither is used to construct the fragment and
        // both only fill fields after construction.
        injectMembersBindings.add(controller);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns the fully injected instance.
     */
    @Override
    public com.velmefen.baby.ui.main.timeaxis.TimeAxisFragment get() {
        com.velmefen.baby.ui.main.timeaxis.TimeAxisFragment result = new com.velmefen.baby.ui.main.timeaxis.TimeAxisFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@literal @}Inject annotated fields in the given instance,
     * as well as any supertype fields.
     */
    @Override
    public void injectMembers(com.velmefen.baby.ui.main.timeaxis.TimeAxisFragment object) {
        // The fragment's own field is set before the inherited fields; both bindings stay null
        // until attach has run.
        object.controller = controller.get();
        supertype.injectMembers(object);
    }

}
