/*
 * Shows a bottom dialog with three linked wheels backed by a ThreeWheelModel, which holds each
 * wheel's adapter, value array, index and cyclic flag. setData stores the model and bindViews
 * builds the buttons and wheels from it, so setData must run first. Each wheel's change listener
 * writes its index into the model; when the model supplies a selection listener, a left change
 * reloads the center and right wheels from the model and a center change reloads the right one,
 * giving a cascade from left to right. OK reports the three indices, the three item strings or
 * both, and confirmed records whether the cancel button ended the dialog.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;
import android.content.DialogInterface;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

/**
 * 三滚轮弹窗
 */
public class ThreeWheelDialog extends BaseBottomDialog implements View.OnClickListener {

    ThreeWheelModel model;
    private TextView okButton, cancelButton, titleView;
    private WheelCallBackListener okListener;
    private WheelCallBackListener cancelListener;
    private WheelCallBackValueListener okValueListener;
    private WheelCallBackValueListener cancelValueListener;
    WheelDialogChangedListener changedListener;
    private WheelView leftWheel;
    WheelView centerWheel;
    WheelView rightWheel;

    WheelCallBackListener scrollListener;
    /**
     * Set true when the dialog is shown and by OK; in this class only the cancel button sets it
     * false, so it stays true for other ways of closing.
     */
    boolean confirmed;// 确认按钮，不为true为cancel

    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_3;
    }

    @Override
    public void bindViews(Object... objects) {
        initButtons();
        initWheels();
        // Resets the flag on every show, so a dialog cancelled once and shown again starts out
        // confirmed.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                confirmed = true;
            }
        });
    }

    public void setWheelWeights(float left, float center, float right) {
        // Weights are normalized into width fractions of the PercentRelativeLayout parent; for 1,
        // 2, 1 the total is 4 and the widths become 0.25, 0.5 and 0.25. If all three are zero each
        // division gives NaN.
        float total = left + center + right;
        // 左边占比
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) leftWheel.getLayoutParams();
        layoutParams.getPercentLayoutInfo().widthPercent = left / total;
        leftWheel.setLayoutParams(layoutParams);
        // 中间占比
        layoutParams = (PercentRelativeLayout.LayoutParams) centerWheel.getLayoutParams();
        layoutParams.getPercentLayoutInfo().widthPercent = center / total;
        centerWheel.setLayoutParams(layoutParams);
        // 右边占比
        layoutParams = (PercentRelativeLayout.LayoutParams) rightWheel.getLayoutParams();
        layoutParams.getPercentLayoutInfo().widthPercent = right / total;
        rightWheel.setLayoutParams(layoutParams);

        // Each wheel requests a new layout so the new fractions are measured on the next pass.
        leftWheel.requestLayout();
        centerWheel.requestLayout();
        rightWheel.requestLayout();
    }

    @Override
    public void setData(Object... objects) {
        // Only objects[0] is read and it must be a ThreeWheelModel.
        model = (ThreeWheelModel) objects[0];
    }

    public ThreeWheelDialog(Context context, ThreeWheelModel model) {
        super(context, model);
    }

    public ThreeWheelDialog(Context context, int theme, ThreeWheelModel model) {
        super(theme, context, model);
    }

    private void initButtons() {
        okButton = (TextView) findViewById(R.id.dialog_btnOk);
        okButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.dialog_btnCancel);
        cancelButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(model.getTitle());
    }

    private void initWheels() {
        leftWheel = (WheelView) findViewById(R.id.pop_wv_left);
        leftWheel.setAdapter(model.getLeftAdapter());
        // The initial index is set before the listeners below are attached, so this first
        // positioning does not run them.
        leftWheel.setCurrentItem(model.getLeftIndex());
        leftWheel.setCyclic(model.isLeftCyclic());// 可循环滚动
        leftWheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (scrollListener != null)
                    scrollListener.onCallBack(wheel.getCurrentItem(), model.getCenterIndex(), model.getRightIndex());// 参数为左、中、右下标
            }
        });
        leftWheel.addChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                model.setLeftIndex(newValue);// 把选中的数值（左）下标传入
                // Without a selection listener only the index is stored and the other two wheels
                // keep their current data.
                WheelSelectedChangeListener wheelChangeListener = model.getSelectedChangeListener();// 监听器
                if (wheelChangeListener != null) {
                    // The listener gets the new left value with the center and right values at
                    // their current model indices, read before any reload; for example, left index
                    // 2 picks getLeftValues()[2].
                    wheelChangeListener.onSelectedChanged(model.getLeftValues()[newValue], model.getCenterValues()[model.getCenterIndex()], model.getRightValues()[model.getRightIndex()]);// 参数：选中数据
                    // The center and right wheels are rebuilt from whatever adapters and indices
                    // the model holds after the listener returns, which is how dependent data
                    // shows up in them.
                    centerWheel.setAdapter(model.getCenterAdapter());// 设置中间滚轮的新数据源
                    centerWheel.setCurrentItem(model.getCenterIndex());// 设置中间滚轮当前下标
                    rightWheel.setAdapter(model.getRightAdapter());// 设置右边滚轮的新数据源
                    rightWheel.setCurrentItem(model.getRightIndex());// 设置右边滚轮当前下标
                }
                if (changedListener != null)
                    changedListener.onChanged(newValue, model.getCenterIndex(), model.getRightIndex());// 参数：左中右下标
            }
        });

        centerWheel = (WheelView) findViewById(R.id.pop_wv_center);
        centerWheel.setAdapter(model.getCenterAdapter());
        centerWheel.setCurrentItem(model.getCenterIndex());
        centerWheel.setCyclic(model.isCenterCyclic());// 可循环滚动
        centerWheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (scrollListener != null)
                    scrollListener.onCallBack(model.getLeftIndex(), wheel.getCurrentItem(), model.getRightIndex());
            }
        });
        centerWheel.addChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                model.setCenterIndex(newValue);// 把选中的数值（中）下标传入
                WheelSelectedChangeListener wheelChangeListener = model.getSelectedChangeListener();// 监听器
                if (wheelChangeListener != null) {
                    wheelChangeListener.onSelectedChanged(model.getLeftValues()[model.getLeftIndex()], model.getCenterValues()[newValue], model.getRightValues()[model.getRightIndex()]);// 参数：选中数据（左中右）
                    // A center change reloads only the right wheel; the left wheel is upstream and
                    // left as is.
                    rightWheel.setAdapter(model.getRightAdapter());// 设置右边滚轮的新数据源
                    rightWheel.setCurrentItem(model.getRightIndex());// 设置右边滚轮当前下标
                }
                if (changedListener != null)
                    changedListener.onChanged(model.getLeftIndex(), newValue, model.getRightIndex());// 参数：左中右下标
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
                    scrollListener.onCallBack(model.getLeftIndex(), model.getCenterIndex(), wheel.getCurrentItem());// 前中后
            }
        });
        rightWheel.addChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                model.setRightIndex(newValue);// 把选中的数值（右）下标传入
                WheelSelectedChangeListener wheelChangeListener = model.getSelectedChangeListener();// 监听器
                // The right wheel is last in the chain, so its change only notifies and reloads
                // nothing.
                if (wheelChangeListener != null)
                    wheelChangeListener.onSelectedChanged(model.getLeftValues()[model.getLeftIndex()], model.getCenterValues()[model.getCenterIndex()], model.getRightValues()[newValue]);// 参数：选中数据，左中右
                if (changedListener != null)
                    changedListener.onChanged(model.getLeftIndex(), model.getCenterIndex(), newValue);// 左中右下标
            }
        });
    }

    /**
     * 设置Wheel选中项
     *
     * @param position 左滚轮
     * @param position2 中滚轮
     * @param position3 右滚轮
     */
    public void setCurrentItems(int position, int position2, int position3) {
        // Each wheel is null-checked, so calling this before bindViews does nothing rather than
        // failing.
        if (leftWheel != null)
            leftWheel.setCurrentItem(position);

        if (rightWheel != null)
            rightWheel.setCurrentItem(position3);

        if (centerWheel != null)
            centerWheel.setCurrentItem(position2);
    }

    public void setOkTextWithListener(String okText, WheelCallBackListener okListener) {
        // okButton exists only after bindViews, so this and the other text setters must be called
        // after binding.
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

    public void setChangedListener(WheelDialogChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public void setOkTextWithValueListener(String okText, WheelCallBackValueListener okValueListener) {
        okButton.setText(okText);
        this.okValueListener = okValueListener;
    }

    public void setOkValueListener(WheelCallBackValueListener okValueListener) {
        this.okValueListener = okValueListener;
    }

    public void setCancelValueListener(WheelCallBackValueListener cancelValueListener) {
        this.cancelValueListener = cancelValueListener;
    }

    public void setCancelTextWithValueListener(String cancelText, WheelCallBackValueListener cancelValueListener) {
        cancelButton.setText(cancelText);
        this.cancelValueListener = cancelValueListener;
    }


    /**
     * 参数：左中右下标
     * @param listener
     */
    public void setScrollListener(WheelCallBackListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; clicks on any other view are ignored.
        if (R.id.dialog_btnOk == view.getId()) {
            onOk();
        } else if (R.id.dialog_btnCancel == view.getId()) {
            onCancel();
        }
    }

    private void onOk() {
        // Set before dismiss, so a dismiss listener reading isConfirmed sees the outcome.
        confirmed = true;
        dismiss();
        // Both OK callbacks can be registered and both run, the index listener first.
        if (okListener != null)
            okListener.onCallBack(model.getLeftIndex(), model.getCenterIndex(), model.getRightIndex());// 左中右下标
        if (okValueListener != null) {// 值监听
            // Strings come from each wheel data's items at the model indices; for example, indices
            // 0, 3, 1 give items[0], items[3] and items[1] of the left, center and right data.
            String left = model.getLeftWheelData().getItems()[model.getLeftIndex()];
            String center = model.getCenterWheelData().getItems()[model.getCenterIndex()];
            String right = model.getRightWheelData().getItems()[model.getRightIndex()];
            okValueListener.onCallBack(left, center, right);
        }
    }

    private void onCancel() {
        // Cleared before dismiss so a dismiss listener sees the cancel outcome; both cancel
        // callbacks then run with no arguments.
        confirmed = false;
        dismiss();
        if (cancelListener != null)
            cancelListener.onCallBack();
        if (cancelValueListener != null)
            cancelValueListener.onCallBack();
    }
}
