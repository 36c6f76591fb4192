/*
 * Describes BabyFeedsBeanModule to the Dagger runtime: the four classes it may inject into, no
 * static injections and no included modules, and flags marking it as a non-overriding, incomplete
 * library module.
 */
package com.velmefen.baby.feeds;

import dagger.internal.ModuleAdapter;

public final class BabyFeedsBeanModule$$ModuleAdapter extends ModuleAdapter<BabyFeedsBeanModule> {
  /**
   * The "members/" prefix on each key asks only for field and method injection into these classes,
   * not for constructing them.
   */
  private static final String[] INJECTS = {
    "members/com.velmefen.baby.feeds.ui.BabyFeedsFragment",
    "members/com.velmefen.baby.feeds.ui.BabyFeedsController",
    "members/com.velmefen.baby.feeds.ui.feeds.BabyFeedsInfoFragment",
    "members/com.velmefen.baby.feeds.ui.BabyFeedsInfoController",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[0];
  private static final Class<?>[] INCLUDES = new Class<?>[0];

  public BabyFeedsBeanModule$$ModuleAdapter() {
    // overrides = false, complete = false, library = true
    super(BabyFeedsBeanModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }
}
