/*
 * Shows a bottom dialog with one scrolling wheel whose adapter, cyclic flag, title and starting
 * index come from a OneWheelModel. setData stores the model and bindViews reads it to wire the
 * buttons, title and wheel, so setData must have run before bindViews. While the user scrolls, the
 * wheel's change listener writes each new index back into the model, and the OK button later
 * reports that stored index. An optional scroll listener receives the wheel's current index each
 * time scrolling stops.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog;

/**
 * 单滚轮弹窗
 */
public class OneWheelDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Shared between the wheel's change listener, which writes the selected index, and onOk, which
     * reads it.
     */
    OneWheelModel model;
    private WheelCallBackListener okListener;
    private WheelCallBackListener cancelListener;
    private WheelView wheelView;
    private TextView cancelButton, okButton, titleView;
    // 滚动监听器
    WheelCallBackListener scrollListener;

    public OneWheelDialog(Activity context, OneWheelModel model) {
        super(context, model);
    }

    public OneWheelDialog(Activity context, int theme, OneWheelModel model) {
        super(theme, context, model);
    }

    /* (non-Javadoc)
     * @see com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog#getLayoutId()
     */
    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_1;
    }

    /* (non-Javadoc)
     * @see com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog#getRootView()
     */
    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    /* (non-Javadoc)
     * @see com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog#setData(java.lang.Object[])
     */
    @Override
    public void setData(Object... objects) {
        // Only the first argument is used and it must be a OneWheelModel, otherwise the cast
        // throws ClassCastException.
        model = (OneWheelModel) objects[0];
    }

    /* (non-Javadoc)
     * @see com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog#bindViews(java.lang.Object[])
     */
    @Override
    public void bindViews(Object... objects) {
        cancelButton = (TextView) findViewById(R.id.dialog_btnCancel);
        cancelButton.setOnClickListener(this);
        okButton = (TextView) findViewById(R.id.dialog_btnOk);
        okButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(model.getTitle());
        // A size of zero or less keeps the size from the layout; a positive value is applied in
        // scaled pixels, so 16 becomes 16sp.
        if (model.getTitleTextSize() > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, model.getTitleTextSize());
        }
        initWheel();
    }

    private void initWheel() {
        wheelView = (WheelView) findViewById(R.id.pop_wv);
        wheelView.setAdapter(model.getAdapter());
        wheelView.setCyclic(model.isCyclic());// 可循环滚动
        // Keeps the model's selected index equal to the wheel's latest changed index, which is
        // what the OK button reports.
        wheelView.addChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                model.setSelectedIndex(newValue);
            }
        });
        wheelView.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Fires only when scrolling ends, with the index the wheel shows at that moment,
                // so intermediate positions are not reported.
                if (scrollListener != null)
                    scrollListener.onCallBack(wheel.getCurrentItem());
            }
        });

        wheelView.setCurrentItem(model.getSelectedIndex());// 初始化时显示的数据
        // 标题
        ((TextView) findViewById(R.id.dialog_title)).setText(model.getTitle());
    }

    public WheelView getWheelView() {
        return wheelView;
    }

    public void setOkListener(WheelCallBackListener okListener) {
        this.okListener = okListener;
    }

    /**
     * 修改取消按钮文字，并添加确认回调
     *
     * @param text
     * @param okListener
     */
    public void setCancelTextWithOkListener(String text, WheelCallBackListener okListener) {
        // cancelButton is assigned in bindViews, so calling this earlier throws
        // NullPointerException.
        cancelButton.setText(text);
        this.okListener = okListener;
    }

    public void setCancelListener(WheelCallBackListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 修改确认按钮文字，并添加取消回调
     *
     * @param text
     * @param cancelListener
     */
    public void setOkTextWithCancelListener(String text, WheelCallBackListener cancelListener) {
        okButton.setText(text);
        this.cancelListener = cancelListener;
    }


    /**
     * 参数：滚轮当前下标
     * @param listener
     */
    public void setScrollListener(WheelCallBackListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; clicks on any other view registered with this listener do
        // nothing.
        if (R.id.dialog_btnOk == view.getId()) {
            onOk();
        } else if (R.id.dialog_btnCancel == view.getId()) {
            onCancel();
        }
    }

    private void onOk() {
        // The dialog is dismissed before the callback runs, and the callback gets the index last
        // stored by the change listener, not one read from the wheel.
        dismiss();
        if (okListener != null)
            okListener.onCallBack(model.getSelectedIndex());
    }

    private void onCancel() {
        // The cancel callback receives no arguments; the wheel selection is not reported.
        dismiss();
        if (cancelListener != null)
            cancelListener.onCallBack();
    }

    public void setTitle(String title) {
        // titleView is null until bindViews has run, so this must be called after binding.
        titleView.setText(title);
        titleView.invalidate();
    }
}
