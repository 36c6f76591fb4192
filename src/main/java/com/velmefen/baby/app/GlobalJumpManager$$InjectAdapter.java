package com.velmefen.baby.app;

import com.velmefen.baby.found.found.manager.VaccineManager;
import com.velmefen.baby.user.manager.AccountManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link GlobalJumpManager}.
 * <p>
 * Note: This class was generated using internal APIs and may change or
 * disappear in future versions of Dagger.
 */
public final class GlobalJumpManager$$InjectAdapter extends Binding<GlobalJumpManager>
        implements Provider<GlobalJumpManager>, MembersInjector<GlobalJumpManager> {

    private Binding<AccountManager> accountManagerBinding;
    private Binding<VaccineManager> vaccineManagerBinding;

    /**
     * Creates a new binding to {@link GlobalJumpManager}, also injecting its
     * dependencies.
     */
    public GlobalJumpManager$$InjectAdapter() {
        // The keys are the class name and its "members/" form. true makes the binding a singleton,
        // as @Singleton on the class requires.
        super("com.velmefen.baby.app.GlobalJumpManager", "members/com.velmefen.baby.app.GlobalJumpManager", true, GlobalJumpManager.class);
    }

    /**
     * Links the dependencies of this binding to the Linker connected to this
     * binding's factory.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Lookups use fully qualified class names as strings, so package or name changes must be
        // mirrored here.
        accountManagerBinding = (Binding<AccountManager>) linker.requestBinding("com.velmefen.baby.user.manager.AccountManager", GlobalJumpManager.class, getClass().getClassLoader());
        vaccineManagerBinding = (Binding<VaccineManager>) linker.requestBinding("com.velmefen.baby.found.found.manager.VaccineManager", GlobalJumpManager.class, getClass().getClassLoader());
    }

    /**
     * Adds the requested bindings to the provided sets.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // These are members-only dependencies, because the @Inject constructor has no parameters.
        injectMembersBindings.add(accountManagerBinding);
        injectMembersBindings.add(vaccineManagerBinding);
    }

    /**
     * Returns a fully-injected instance of {@link GlobalJumpManager}.  Fields are injected in the
     * order they appeared in the original constructor.  Methods are injected
     * alphabetically.
     */
    @Override
    public GlobalJumpManager get() {
        // Builds with the no-argument constructor, then fills fields. accountManager stays null
        // until injectMembers runs.
        GlobalJumpManager result = new GlobalJumpManager();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * starting with its superclass.
     */
    @Override
    public void injectMembers(GlobalJumpManager object) {
        // The fields are package-private so this adapter in the same package can assign them.
        object.accountManager = accountManagerBinding.get();
        object.vaccineManager = vaccineManagerBinding.get();
    }

}
