/*
 * A ViewPager that reports each scroll animation it starts to an OnFlingListener. initScroller
 * uses reflection to replace ViewPager's private mScroller field with a CustomScroller. That
 * scroller's startScroll passes its arguments to the listener and then runs the normal scroll. If
 * the reflection throws, the exception is swallowed and the pager keeps its own scroller, so no
 * callbacks fire.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class FlingNotifyViewPager extends ViewPager {

    private OnFlingListener flingListener;
    private CustomScroller scroller;

    public FlingNotifyViewPager(Context context) {
        super(context);
        initScroller();
    }

    public FlingNotifyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller(){
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            scroller = new CustomScroller(getContext());
            scrollerField.set(this, scroller);
        }catch (Exception e){
        }
    }

    public void setOnFlingListener(OnFlingListener flingListener){
        this.flingListener = flingListener;
    }

    public interface OnFlingListener{
        void onFling(int startX, int startY, int dx, int dy, int duration);
    }

    private class CustomScroller extends Scroller{

        public CustomScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The listener is optional. It is called before super.startScroll, so it gets the
            // start point, distance and duration before the animation begins.
            if(flingListener != null){
                flingListener.onFling(startX, startY, dx, dy, duration);
            }
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
