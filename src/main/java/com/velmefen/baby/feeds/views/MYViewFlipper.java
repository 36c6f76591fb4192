package com.velmefen.baby.feeds.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that can turn to the next page at once when it starts flipping (mFirstTime),
 * instead of after a full interval.
 */
public class MYViewFlipper extends ViewFlipper {

    /** true: the first turn happens when flipping starts */
    private boolean mFirstTime = false;

    public MYViewFlipper(Context context) {
        super(context);
    }

    public MYViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startFlipping() {
        super.startFlipping();
        if (mFirstTime && getChildCount() > 1) {
            mFirstTime = false;
            showNext();
        }
    }
}
