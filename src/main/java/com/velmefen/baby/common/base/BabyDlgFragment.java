package com.velmefen.baby.common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velmefen.baby.common.R;
import com.velmefen.baby.common.app.BabyApplication;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import javax.inject.Inject;

/**
 * Base of the baby dialog fragments: a full-screen dialog of getLayoutId(). The hooks run in this
 * order: readArguments, initData, initEvent (at creation), initView/initViews and initLogic (when
 * the view is made), onDialogDismiss (when it closes). A subclass with @Inject fields is injected
 * from the app's graph when it attaches; by default it is registered with EventBus while it lives.
 */
public abstract class BabyDlgFragment extends DialogFragment {
    public static final String TAG = "BabyDlgFragment";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (hasInjectedFields()) {
            BabyApplication.inject(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_fragment);
        readArguments();
        initData();
        initEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initViews(view);
        initLogic();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDialogDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    private boolean hasInjectedFields() {
        for (Class<?> c = getClass(); c != BabyDlgFragment.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 读取参数
     */
    protected void readArguments() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 注册事件：默认在 EventBus 上注册本对话框（onDestroy 时注销）
     */
    protected void initEvent() {
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化组件
     */
    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    protected void initLogic() {
    }

    protected void onDialogDismiss(DialogInterface dialog) {
    }
}
