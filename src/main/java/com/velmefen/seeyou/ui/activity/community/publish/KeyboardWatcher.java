/*
 * Detects the soft keyboard by watching the height of the activity's content view: a global layout
 * listener records the first height it sees and compares every later layout against it. The
 * constructor attaches that listener at once and throws if the window lacks adjustResize, since
 * without resizing the height never changes. setKeyboardToggleListener must be called before the
 * first height change, because the layout callback reads listenerRef directly.
 * removeLayoutListener detaches the listener when done, and the activity, view and listener are
 * all held through weak references.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class KeyboardWatcher {
    WeakReference<OnKeyboardToggleListener> listenerRef;
    private WeakReference<View> contentView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private WeakReference<Activity> activityRef;

    public KeyboardWatcher(Activity activity) {
        super();
        this.activityRef = new WeakReference<Activity>(activity);
        attachLayoutListener();
    }

    public void setKeyboardToggleListener(OnKeyboardToggleListener listener) {
        this.listenerRef = new WeakReference<OnKeyboardToggleListener>(listener);
    }

    public void removeLayoutListener() {
        if (contentView.get() == null) {
            return;
        }
        // Jelly Bean renamed the removal method; older releases only have
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView.get().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            contentView.get().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    private void attachLayoutListener() {
        if (!isAdjustResizeSet()) {
            throw new IllegalArgumentException(String.format("Activity %s should have windowSoftInputMode=\"adjustResize\"to make KeyboardWatcher working. You can set it in AndroidManifest.xml", activityRef.get().getClass().getSimpleName()));
        }
        layoutListener = new GlobalLayoutListener();
        contentView = new WeakReference<View>((activityRef.get().findViewById(android.R.id.content)));
        contentView.get().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private boolean isAdjustResizeSet() {
        // softInputMode packs several flags, so the resize bit is tested with a bitwise AND rather
        // than equality.
        return (activityRef.get().getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) != 0;
    }

    class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        int initialHeight;
        boolean initialized;
        boolean keyboardVisible;

        private GlobalLayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            // A zero height means no baseline yet: the first layout only stores it and reports
            // nothing.
            if (initialHeight == 0) {
                initialHeight = contentView.get().getHeight();
                return;
            }
            // A shorter view means the keyboard took space: for a baseline of 1800 and a current
            // height of 1100 the listener gets 700. Reports fire only on a change of state, or on
            // the first comparison.
            if (initialHeight > contentView.get().getHeight()) {
                if (listenerRef.get() != null && (!initialized || !keyboardVisible)) {
                    keyboardVisible = true;
                    listenerRef.get().onKeyboardShown(initialHeight - contentView.get().getHeight());
                }
            } else {
                if (!initialized || keyboardVisible) {
                    keyboardVisible = false;
                    // Hidden is delivered through post, so it runs after the current layout pass
                    // instead of inside it.
                    contentView.get().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listenerRef.get() != null) {
                                listenerRef.get().onKeyboardHidden();
                            }
                        }
                    });
                }
            }
            if (!initialized) {
                initialized = true;
            }
        }
    }

    public interface OnKeyboardToggleListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }
}
