/*
 * A base for dialogs that slide up from the bottom of the screen at full screen width with a
 * transparent background. Both constructors call initDialog, which asks the subclass for its
 * layout and root view, passes the constructor's extra arguments to setData and then to bindViews,
 * and then configures the window's gravity, background and animation. show re-applies the full
 * display width after the dialog is shown.
 */
package com.oblatia.framework.ui.widgets.dialog.bottomdialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.framework.biz.ui.VelmefenDialog;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;

public abstract class BaseBottomDialog extends VelmefenDialog {
    protected View contentView;
    protected Activity activity;

    public BaseBottomDialog(Activity context, Object... objects) {
        super(context);
        this.activity = context;
        // The abstract hooks run inside this superclass constructor, before any field initializers
        // of the subclass have executed.
        initDialog(activity, objects);
    }

    public BaseBottomDialog(int styleId, Activity context, Object... objects) {
        super(context, styleId);
        this.activity = context;
        initDialog(activity, objects);
    }

    /**
     * The order matters: the layout must be set before getRootView can find views, and setData
     * runs before bindViews so the views are built from the data.
     */
    private void initDialog(Activity context, Object... objects) {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(getLayoutId());
            contentView = getRootView();
            // alpha 0, i.e. transparent
            contentView.setBackgroundDrawable(new ColorDrawable(0x0000ff00));
            setData(objects);
            bindViews(objects);

            Window window = getWindow();
            ColorDrawable cd = new ColorDrawable(0x0000ff00);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Only the attributes object is changed here; show writes the width into the window
            // with setAttributes after super.show.
            attributes.width = DeviceUtils.getScreenWidth(context);
            window.setBackgroundDrawable(cd);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogBottomAnimation_NEW);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract void setData(Object... objects);

    public abstract int getLayoutId();

    public abstract View getRootView();

    public abstract void bindViews(Object... objects);

    @Override
    public void show() {
        super.show();
        Display defaultDisplay = activity
                .getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams attributes = getWindow()
                .getAttributes();
        // The width is set after super.show so it applies to the window that is now showing.
        attributes.width = defaultDisplay.getWidth();
        getWindow().setAttributes(attributes);

    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Only outside-touch cancelling changes; super.setCancelable is not called, so back-key
        // cancel keeps its previous setting.
        setCanceledOnTouchOutside(cancelable);
    }
}
