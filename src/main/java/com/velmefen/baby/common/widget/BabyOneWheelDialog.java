/*
 * Bottom-sheet dialog with a single non-wrapping wheel whose items come from the subclass through
 * getItems. On OK it reports only whether the first item is selected. bindViews looks up the wheel
 * and sets its items. The listener receives onSelected(true) for index 0 and false for any other
 * index, while Cancel only dismisses without notifying anyone.
 */
package com.velmefen.baby.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velmefen.baby.common.R;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

/**
 * 性别选择
 */
public abstract class BabyOneWheelDialog extends BaseBottomDialog implements View.OnClickListener {
    private WheelView wheelView;
    private OnDialogClickListener clickListener;

    public BabyOneWheelDialog(Context context) {
        super(context);
    }

    /**
     * setSelectedIndex dereferences wheelView, so bindViews must already have run inside
     * super(context).
     */
    public BabyOneWheelDialog(Context context, int selectedIndex) {
        super(context);
        setSelectedIndex(selectedIndex);
    }

    /**
     * item点击事件监听
     */
    public interface OnDialogClickListener {
        void onSelected(boolean selectFirst);
    }

    public void setSelectedIndex(int selectedIndex) {
        wheelView.setCurrentItem(selectedIndex);
    }

    public BabyOneWheelDialog(Context context, OnDialogClickListener listener) {
        super(context);
        setClickListener(listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gender;
    }


    @Override
    public void setData(Object... args) {
    }

    @Override
    public void bindViews(Object... args) {
        ((TextView) findViewById(R.id.dialog_btnCancel)).setOnClickListener(this);
        ((TextView) findViewById(R.id.dialog_btnOk)).setOnClickListener(this);
        wheelView = (WheelView) findViewById(R.id.pop_wv);
        wheelView.setCyclic(false);
        wheelView.setLinePaintColor(R.color.wheel_line_paint);
        // The items go on once the wheel is found: the base calls setData before bindViews.
        String[] items = getItems();
        if (items != null)
            wheelView.setAdapter(items);
    }

    public abstract String[] getItems();

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dialog_btnCancel) {
            handleCancel();

        } else if (i == R.id.dialog_btnOk) {
            confirm();

        }
    }

    /**
     * Dismisses before notifying, and with a null listener OK just closes the dialog. The boolean
     * only separates index 0 from the rest, so with more than two items it cannot tell the others
     * apart.
     */
    private void confirm() {
        dismiss();
        if (clickListener != null)
            clickListener.onSelected(wheelView.getCurrentItem() == 0);
    }

    private void handleCancel() {
        dismiss();
    }

    public void setClickListener(OnDialogClickListener listener) {
        this.clickListener = listener;
    }
}
