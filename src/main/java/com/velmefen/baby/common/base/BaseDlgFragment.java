/*
 * Base dialog fragment that sets the dialog style in onCreate, inflates the subclass layout and
 * lets it bind views, then sizes the window to fill the screen and loads data once the activity
 * exists. Subclasses supply parameters, layout, view binding, data loading and a dismiss hook,
 * which are called in that order across the lifecycle.
 */
package com.velmefen.baby.common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velmefen.baby.common.R;

public abstract class BaseDlgFragment extends DialogFragment {
    private View rootView;
    /**
     * Static, so it holds the class name of whichever instance ran onCreate last, shared by all
     * dialogs.
     */
    public static String className;
    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getClass().getCanonicalName();
        // The style has to be set before the dialog is built, and the dialog is built after
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.dialog_fragment);
        initParams();
    }

    protected abstract void initParams();

    /**
     * 布局id
     */
    protected abstract int layoutResId();

    /**
     * 初始化组件
     */
    protected abstract void initViews(View v);

    public void onActivityCreated(Bundle savedInstanceState) {
        if (this.getDialog() != null) {
            Window w = this.getDialog().getWindow();
            WindowManager.LayoutParams params = w.getAttributes();
            params.gravity = Gravity.CENTER;
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the root view's layout parameters, so the window size
        // set in onActivityCreated decides the dialog size.
        rootView = inflater.inflate(layoutResId(), null);
        initViews(rootView);
        return rootView;
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 关闭框
     */
    public void dismissDialog() {
        // getDialog is null when the fragment is not showing as a dialog, so this works only while
        // it is.
        getDialog().dismiss();
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDialogDismissed(dialog);
    }

    protected abstract void onDialogDismissed(DialogInterface dialog);

}
