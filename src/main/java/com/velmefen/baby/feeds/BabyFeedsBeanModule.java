/*
 * Declares a Dagger module whose injection targets are the feeds fragments and controllers; being
 * incomplete and a library module, it may depend on bindings supplied by other modules.
 */
package com.velmefen.baby.feeds;

import android.content.Context;

import com.velmefen.baby.feeds.ui.BabyFeedsController;
import com.velmefen.baby.feeds.ui.BabyFeedsFragment;
import com.velmefen.baby.feeds.ui.BabyFeedsInfoController;
import com.velmefen.baby.feeds.ui.feeds.BabyFeedsInfoFragment;

/**
 * 动态注入成员变量
 */

@dagger.Module(injects = {BabyFeedsFragment.class,  BabyFeedsController.class
        ,BabyFeedsInfoFragment.class, BabyFeedsInfoController.class},complete = false, library = true)
public class BabyFeedsBeanModule {

    private Context context;

    // The context is stored but no provider methods exist here to hand it out.
    public BabyFeedsBeanModule(Context context) {
        this.context = context;
    }
}
