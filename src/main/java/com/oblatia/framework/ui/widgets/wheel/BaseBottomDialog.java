/*
 * Base for dialogs that slide up from the bottom. Construction asks for no title, sets the
 * subclass layout, hands the constructor's extra arguments to setData and then bindViews, and
 * styles the window. show() then stretches the window to the screen width.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.framework.biz.ui.VelmefenDialog;
import com.oblatia.framework.ui.R;

/**
 * 滚轮弹窗的基类：贴在屏幕底部、占满宽度。构造时依次调用 setData 和 bindViews
 * （这时子类自己的字段还没初始化）。
 */
public abstract class BaseBottomDialog extends VelmefenDialog {

    public BaseBottomDialog(Context context, Object... objects) {
        super(context);
        initDialog(objects);
    }

    public BaseBottomDialog(int theme, Context context, Object... objects) {
        super(context, theme);
        initDialog(objects);
    }

    private void initDialog(Object... objects) {
        // Any exception during setup is only printed. The dialog is still constructed, possibly
        // without content or window styling.
        try {
            // requestWindowFeature has to come before setContentView, which Android enforces.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(getLayoutId());
            setData(objects);
            bindViews(objects);

            Window window = getWindow();
            // The background's alpha is 0, so it is fully transparent and only the layout's own
            // drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(0x0000ff00));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogBottomAnimation_NEW);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract int getLayoutId();

    public abstract void setData(Object... objects);

    public abstract void bindViews(Object... objects);

    @Override
    public void show() {
        super.show();
        // 宽度设为全屏，要在 show 之后设置
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(attributes);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Maps cancelable to cancel-on-outside-touch only. super.setCancelable is never called, so
        // back-key cancelling keeps whatever setting it had.
        setCanceledOnTouchOutside(cancelable);
    }
}
