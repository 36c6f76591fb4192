/*
 * Supplies TimeStoryEditDlgFragment objects to Dagger and injects their fields. attach() resolves
 * two bindings: one for TimeMomentController and a members-only binding for the superclass
 * BabyDlgFragment. injectMembers sets this class's own field and then hands the same object to the
 * superclass binding, so fields declared in BabyDlgFragment are injected as well.
 */
package com.velmefen.baby.ui.main.timeaxis.story;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TimeStoryEditDlgFragment$$InjectAdapter extends Binding<com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment> implements Provider<com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment>, MembersInjector<com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment> {
  private Binding<com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentController> timeMomentController;
  private Binding<com.velmefen.baby.common.base.BabyDlgFragment> base;

  public TimeStoryEditDlgFragment$$InjectAdapter() {
    super("com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment", "members/com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment", false, com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    timeMomentController = (Binding<com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentController>) linker.requestBinding("com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentController", com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of the superclass, not for a way to construct
    // it.
    base = (Binding<com.velmefen.baby.common.base.BabyDlgFragment>) linker.requestBinding("members/com.velmefen.baby.common.base.BabyDlgFragment", com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(timeMomentController);
    // Both bindings are members-injection dependencies, because the fragment is built with its
    // no-argument constructor.
    injectMembersBindings.add(base);
  }

  @Override
  public com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment get() {
    com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment result = new com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment object) {
    object.timeMomentController = timeMomentController.get();
    // The fragment's own field is set first, and then the superclass fields are filled on the same
    // object.
    base.injectMembers(object);
  }

}
