/*
 * Base class for dialogs anchored to the bottom of the screen at full width on a transparent
 * window. The constructor runs setupDialog. setupDialog inflates getLayoutId and takes the root
 * from createRootView. It then calls bindData and then initViews with the constructor's extra
 * arguments, and finally configures the window.
 */
package com.velmefen.seeyou.ui.dialog.bottom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.sdk.core.DeviceUtils;
import com.velmefen.seeyou.util.R;

/**
 * 描述: 底部对话框，用来继承
 */
public abstract class BaseBottomDialog extends Dialog {

    protected Activity activity;
    protected View rootView;

    public BaseBottomDialog(Activity activity, Object... objects) {
        super(activity);
        this.activity = activity;
        setupDialog(this.activity, objects);
    }

    /**
     * Runs inside the base constructor, so subclass field initializers have not run yet when
     * bindData and initViews are called; any exception stops setup at that step and is only
     * printed.
     */
    private void setupDialog(Activity activity, Object... objects) {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title
            setContentView(getLayoutId());

            rootView = createRootView();
            rootView.setBackgroundDrawable(new ColorDrawable(0x0000FF00));
            bindData(objects);
            initViews(objects);

            Window window = getWindow();
            ColorDrawable dw1 = new ColorDrawable(0x0000FF00);
            window.getAttributes().width = DeviceUtils.getScreenWidth(activity);
            window.setBackgroundDrawable(dw1);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogBottomAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract int getLayoutId();

    public abstract View createRootView();

    @Override
    public void show() {
        super.show();
        //设置宽度全屏，要设置在show的后面
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth(); //设置宽度
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void setCancelable(boolean flag) {
        setCanceledOnTouchOutside(flag);
    }

    /**
     * 用来初始化扩展的控件
     *
     * @param objects
     */
    public abstract void initViews(Object... objects);

    /**
     * 绑定扩展的数据
     *
     * @param objects
     */
    public abstract void bindData(Object... objects);

}
