package com.velmefen.baby.app;

import com.oblatia.framework.biz.config.ConfigManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link CompatInit}.
 * <p>
 * Note: This class was generated using internal APIs and may change or
 * disappear in future versions of Dagger.
 */
public final class CompatInit$$InjectAdapter extends Binding<CompatInit>
        implements Provider<CompatInit>, MembersInjector<CompatInit> {

    private Binding<CommunityJumpListener> communityJumpListenerBinding;
    private Binding<ConfigManager> configManagerBinding;

    /**
     * Creates a new binding to {@link CompatInit}, also injecting its
     * dependencies.
     */
    public CompatInit$$InjectAdapter() {
        // The keys are the class name and its "members/" form. true makes the binding a singleton,
        // matching @Singleton on CompatInit.
        super("com.velmefen.baby.app.CompatInit", "members/com.velmefen.baby.app.CompatInit", true, CompatInit.class);
    }

    /**
     * Links the dependencies of this binding to the Linker connected to this
     * binding's factory.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Dependencies are looked up by fully qualified class name, so moving or renaming those
        // classes means updating these strings.
        communityJumpListenerBinding = (Binding<CommunityJumpListener>) linker.requestBinding("com.velmefen.baby.app.CommunityJumpListener", CompatInit.class, getClass().getClassLoader());
        configManagerBinding = (Binding<ConfigManager>) linker.requestBinding("com.oblatia.framework.biz.config.ConfigManager", CompatInit.class, getClass().getClassLoader());
    }

    /**
     * Adds the requested bindings to the provided sets.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both go in the members set only, since the @Inject constructor takes no arguments.
        injectMembersBindings.add(communityJumpListenerBinding);
        injectMembersBindings.add(configManagerBinding);
    }

    /**
     * Returns a fully-injected instance of {@link CompatInit}.  Fields are injected in the
     * order they appeared in the original constructor.  Methods are injected
     * alphabetically.
     */
    @Override
    public CompatInit get() {
        CompatInit result = new CompatInit();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * starting with its superclass.
     */
    @Override
    public void injectMembers(CompatInit object) {
        // Assigns the package-private fields directly. The adapter must stay in this package and
        // keep field names as spelled, such as configManger.
        object.communityJumpListener = communityJumpListenerBinding.get();
        object.configManger = configManagerBinding.get();
    }

}
