/*
 * A bottom dialog with left, center and right wheels, all backed by one ThreeWheelModel. Each
 * wheel takes its adapter, starting index and cyclic flag from the model, and every wheel change
 * writes the new index back into the model. The OK button dismisses the dialog and passes the
 * model's three indexes to okListener. Cancel dismisses it and calls cancelListener with no
 * indexes. The model field is assigned only in setData, and both bind helpers read it, so setData
 * must run before bindViews.
 */
package com.velmefen.baby.found.found.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velmefen.baby.found.R;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.ThreeWheelModel;
import com.oblatia.framework.ui.widgets.wheel.WheelCallBackListener;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

public class ThreeWheelDialog extends BaseBottomDialog implements View.OnClickListener{

    private WheelView leftWheel;
    private WheelView rightWheel;
    private WheelView centerWheel;
    ThreeWheelModel model;
    private WheelCallBackListener okListener;
    private WheelCallBackListener cancelListener;
    private TextView okButton;
    private TextView cancelButton;
    private TextView titleView;

    @Override
    public int getLayoutId()
    {
        // The layout must contain every id looked up in bindButtons and bindWheels, because those
        // lookups are used without null checks.
        return R.layout.dialog_layout_wheel_3;
    }

    @Override
    public void bindViews(Object... args) {
        // Both helpers dereference model, so model must be set before they run. Each helper fills
        // the fields its own views need.
        bindButtons();
        bindWheels();

    }

    @Override
    public void setData(Object... args) {
        // args[0] must be a ThreeWheelModel, or the cast throws ClassCastException. Any further
        // arguments are ignored.
        model = (ThreeWheelModel)args[0];
    }

    public ThreeWheelDialog(Context context, ThreeWheelModel wheelModel)
    {
        // The constructor does not assign model itself; the only assignment is in setData.
        super(context,wheelModel);
    }


    private void bindButtons()
    {
        okButton = (TextView) findViewById(R.id.dialog_btnOk);
        okButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.dialog_btnCancel);
        cancelButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.dialog_title);
        // The title is always made visible, even when the model's title is empty.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(model.getTitle());
    }

    private void bindWheels()
    {
        leftWheel = (WheelView) findViewById(R.id.pop_wv_left);
        leftWheel.setAdapter(model.getLeftAdapter());
        // The starting item is set before the changing listener is added, so placing the wheel at
        // its start does not go through setLeftIndex.
        leftWheel.setCurrentItem(model.getLeftIndex());
        leftWheel.setCyclic(model.isLeftCyclic());
        leftWheel.addChangingListener(new WheelView.OnWheelChangedListener()
        {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                // Each wheel writes its position back to the model: left through setLeftIndex,
                // center through setCenterIndex, right through setRightIndex.
                model.setLeftIndex(newValue);
            }
        });
        centerWheel = (WheelView) findViewById(R.id.pop_wv_center);
        centerWheel.setAdapter(model.getCenterAdapter());
        centerWheel.setCurrentItem(model.getCenterIndex());
        centerWheel.setCyclic(model.isCenterCyclic());
        centerWheel.addChangingListener(new WheelView.OnWheelChangedListener()
        {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                model.setCenterIndex(newValue);
            }
        });
        rightWheel = (WheelView) findViewById(R.id.pop_wv_right);
        rightWheel.setAdapter(model.getRightAdapter());
        rightWheel.setCurrentItem(model.getRightIndex());
        rightWheel.setCyclic(model.isRightCyclic());
        rightWheel.addChangingListener(new WheelView.OnWheelChangedListener()
        {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                model.setRightIndex(newValue);
            }
        });
        // setLinePaintColor is passed the color resource id, not a resolved color value.
        leftWheel.setLinePaintColor(R.color.wheel_line_paint);
        centerWheel.setLinePaintColor(R.color.wheel_line_paint);
        rightWheel.setLinePaintColor(R.color.wheel_line_paint);
    }

    /**
     * The arguments come in left, center, right order, but the wheels are moved in left, right,
     * center order. The null checks make this a no-op before bindViews. The model changes only if
     * a wheel reports the move to its changing listener.
     */
    public void setCurrentItems(int left, int center, int right)
    {
        if (leftWheel != null)
        {
            leftWheel.setCurrentItem(left);
        }
        if (rightWheel != null)
        {
            rightWheel.setCurrentItem(right);
        }
        if (centerWheel != null)
        {
            centerWheel.setCurrentItem(center);
        }
    }


    /**
     * okButton is not null-checked, so this needs bindViews to have run first.
     */
    public void setOkButton(String text, WheelCallBackListener listener)
    {
        okButton.setText(text);
        okListener = listener;
    }


    /**
     * Replaces only the listener; the button label stays as it is.
     */
    public void setOkListener(WheelCallBackListener okListener) {
        this.okListener = okListener;
    }

    public void setCancelListener(WheelCallBackListener cancelListener) {
        this.cancelListener = cancelListener;
    }


    /**
     * Like setOkButton, this needs bindViews to have run, because cancelButton is used without a
     * null check.
     */
    public void setCancelButton(String text, WheelCallBackListener listener)
    {
        cancelButton.setText(text);
        cancelListener= listener;
    }


    @Override
    public void onClick(View v) {

        // The click is dispatched by view id. A click from any other view does nothing.
        if (R.id.dialog_btnOk == v.getId())
        {

            onOkClick();
        }
        else if (R.id.dialog_btnCancel == v.getId())
        {
            onCancelClick();
        }
    }

    private void onOkClick()
    {
        // The dialog is dismissed before the callback runs. Each index is the wheel's last
        // reported position, or the model's starting value if that wheel never moved.
        dismiss();
        if (okListener != null)
        {
            // Index order is left, center, right, matching the index getters each wheel was set
            // from.
            okListener.onCallBack(model.getLeftIndex(),model.getCenterIndex(),model.getRightIndex());
        }
    }

    private void onCancelClick()
    {

        dismiss();
        if (cancelListener != null)
        {
            cancelListener.onCallBack();
        }
    }

}
