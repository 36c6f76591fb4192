package com.velmefen.baby.app;

import com.velmefen.baby.message.MsgController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link UtilEventJumpListener}.
 * <p>
 * Note: This class was generated using internal APIs and may change or
 * disappear in future versions of Dagger.
 */
public final class UtilEventJumpListener$$InjectAdapter extends Binding<UtilEventJumpListener>
        implements Provider<UtilEventJumpListener>, MembersInjector<UtilEventJumpListener> {

    private Binding<MsgController> msgControllerBinding;

    /**
     * Creates a new binding to {@link UtilEventJumpListener}, also injecting its
     * dependencies.
     */
    public UtilEventJumpListener$$InjectAdapter() {
        // The keys are the class name and its "members/" form. true marks the binding singleton,
        // matching @Singleton.
        super("com.velmefen.baby.app.UtilEventJumpListener", "members/com.velmefen.baby.app.UtilEventJumpListener", true, UtilEventJumpListener.class);
    }

    /**
     * Links the dependencies of this binding to the Linker connected to this
     * binding's factory.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // MsgController is looked up by its fully qualified name, so moving that class means
        // updating this string.
        msgControllerBinding = (Binding<MsgController>) linker.requestBinding("com.velmefen.baby.message.MsgController", UtilEventJumpListener.class, getClass().getClassLoader());
    }

    /**
     * Adds the requested bindings to the provided sets.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(msgControllerBinding);
    }

    /**
     * Returns a fully-injected instance of {@link UtilEventJumpListener}.  Fields are injected in the
     * order they appeared in the original constructor.  Methods are injected
     * alphabetically.
     */
    @Override
    public UtilEventJumpListener get() {
        // The @Inject constructor is package-private, so this adapter must stay in
        // com.velmefen.baby.app.
        UtilEventJumpListener result = new UtilEventJumpListener();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * starting with its superclass.
     */
    @Override
    public void injectMembers(UtilEventJumpListener object) {
        // msgController stays null until this runs, and onActivityStateChanged depends on it.
        object.msgController = msgControllerBinding.get();
    }

}
