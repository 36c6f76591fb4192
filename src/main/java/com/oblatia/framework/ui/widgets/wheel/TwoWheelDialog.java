/*
 * Shows a bottom dialog with two independent wheels configured from a TwoWheelModel's adapters,
 * starting indices and cyclic flags. setData stores the model and bindViews, through initViews,
 * wires the buttons, title and wheels from it, so setData must run first. Each wheel's change
 * listener writes its index back to the model, which the OK button reports; unlike the three-wheel
 * dialog, no change reloads the other wheel. An optional scroll listener gets both positions
 * whenever either wheel stops scrolling.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

/**
 * 两滚轮弹窗
 */
public class TwoWheelDialog extends BaseBottomDialog implements View.OnClickListener {

    TwoWheelModel model;
    private TextView okButton, cancelButton, titleView;
    private WheelCallBackListener okListener;
    private WheelCallBackListener cancelListener;
    WheelView leftWheel;
    WheelView rightWheel;

    WheelCallBackListener scrollListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_2;
    }

    @Override
    public void bindViews(Object... objects) {
        initViews();
    }

    @Override
    public void setData(Object... objects) {
        // Only objects[0] is read and it must be a TwoWheelModel, or the cast throws.
        model = (TwoWheelModel) objects[0];
    }

    public TwoWheelDialog(Context context, TwoWheelModel model) {
        super(context, model);
    }

    public TwoWheelDialog(Context context, int theme, TwoWheelModel model) {
        super(theme, context, model);
    }

    private void initViews() {
        okButton = (TextView) findViewById(R.id.dialog_btnOk);
        okButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.dialog_btnCancel);
        cancelButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(model.getTitle());

        initWheels();
    }

    private void initWheels() {
        leftWheel = (WheelView) findViewById(R.id.pop_wv_left);
        leftWheel.setAdapter(model.getLeftAdapter());
        // The starting index is applied before the listeners are attached, so it does not write
        // back to the model or notify.
        leftWheel.setCurrentItem(model.getLeftIndex());
        leftWheel.setCyclic(model.isLeftCyclic());// 可循环滚动
        leftWheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (scrollListener != null)
                    scrollListener.onCallBack(wheel.getCurrentItem(), rightWheel.getCurrentItem());// 参数为左、右下标
            }
        });
        leftWheel.addChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Keeps the model's left index in step with the wheel; onOk reads the model, not
                // the view.
                model.setLeftIndex(newValue);// 左
            }
        });

        rightWheel = (WheelView) findViewById(R.id.pop_wv_right);
        rightWheel.setAdapter(model.getRightAdapter());
        rightWheel.setCurrentItem(model.getRightIndex());
        rightWheel.setCyclic(model.isRightCyclic());// 可循环滚动
        rightWheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (scrollListener != null)
                    scrollListener.onCallBack(leftWheel.getCurrentItem(), wheel.getCurrentItem());
            }
        });
        rightWheel.addChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                model.setRightIndex(newValue);// 右
            }
        });
    }

    /**
     * 设置Wheel选中项
     * @param position 左滚轮
     * @param position2 右滚轮
     */
    public void setCurrentItems(int position, int position2) {
        // Null checks make calls before bindViews silently do nothing.
        if (leftWheel != null)
            leftWheel.setCurrentItem(position);

        if (rightWheel != null)
            rightWheel.setCurrentItem(position2);
    }

    public void setOkTextWithListener(String okText, WheelCallBackListener okListener) {
        // okButton is null until bindViews has run, so calling this earlier throws
        // NullPointerException; the same holds for setCancelTextWithListener.
        okButton.setText(okText);
        this.okListener = okListener;
    }

    public void setOkListener(WheelCallBackListener okListener) {
        this.okListener = okListener;
    }

    public void setCancelListener(WheelCallBackListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setCancelTextWithListener(String cancelText, WheelCallBackListener cancelListener) {
        cancelButton.setText(cancelText);
        this.cancelListener = cancelListener;
    }


    /**
     * 参数：前后滚轮下标
     * @param listener
     */
    public void setScrollListener(WheelCallBackListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; clicks from any other view are ignored.
        if (R.id.dialog_btnOk == view.getId()) {
            onOk();
        } else if (R.id.dialog_btnCancel == view.getId()) {
            onCancel();
        }
    }

    private void onOk() {
        // The dialog is dismissed first, then the OK listener gets the left and right indices
        // stored by the change listeners.
        dismiss();
        if (okListener != null)
            okListener.onCallBack(model.getLeftIndex(), model.getRightIndex());

    }

    private void onCancel() {
        // Cancel reports no indices.
        dismiss();
        if (cancelListener != null)
            cancelListener.onCallBack();
    }
}
