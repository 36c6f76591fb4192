/*
 * Bottom-sheet picker for a height from 120 to 199 with one decimal digit, shown as three wheels:
 * the whole number, a fixed '.' and the tenths digit. setData stores the starting Float and builds
 * the option arrays. bindViews then splits that Float into integerPart and decimalPart and
 * positions the wheels, so setData has to run first. Wheel changes rewrite the two parts, which
 * callers read through the getters. Each button dismisses the dialog and then calls the listener
 * given through the setters.
 */
package com.velmefen.baby.common.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.velmefen.baby.common.R;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

/**
 * 身高选择
 */
public class BabyHeightDialog extends BaseBottomDialog implements View.OnClickListener {
    private TextView okButton, cancelButton, promotionView;
    String[] heightOptions, decimalOptions;
    private DialogInterface.OnClickListener cancelListener, okListener;
    private String title;
    /**
     * Held as strings that match entries of heightOptions and decimalOptions, for example "160"
     * and "5" for 160.5.
     */
    String integerPart, decimalPart;
    private String[] pointOptions;
    private Float initialHeight;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_baby_height;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void bindViews(Object... args) {
        initViews();
    }

    @Override
    public void setData(Object... args) {
        initialHeight = (Float) args[0];
        initOptions();
    }

    public BabyHeightDialog(Activity context, Float initialHeight) {
        super(context, initialHeight);
    }

    private void initViews() {
        promotionView = (TextView) findViewById(R.id.tvPromotion);
        promotionView.setVisibility(View.GONE);
        okButton = (TextView) findViewById(R.id.dialog_btnOk);
        okButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.dialog_btnCancel);
        cancelButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.dialog_title)).setText("身高");
        ((TextView) findViewById(R.id.dialog_title)).setVisibility(View.VISIBLE);
        initWheels();
    }

    private void initWheels() {
        try {
            // String.valueOf on a Float gives text such as "160.5" or "160.0". A null height gives
            // "null", which has no dot, takes the else branch, and is later mapped by indexOf to
            // the middle option.
            String tempBabyHeigh = String.valueOf(initialHeight);
            if (tempBabyHeigh.contains(".")) {// 160.5
                String[] tempBabyHeighs = tempBabyHeigh.split("\\.");
                String babyHeigh = tempBabyHeighs[0];
                String babyHeighDecimal = tempBabyHeighs[1];
                // Whole parts outside 120 to 200 reset to 160. A value of 200 passes this check
                // but is not among the options, so indexOf picks the middle entry, index 40, which
                // is also "160".
                if (babyHeigh == null || babyHeigh.equals("") || Float.valueOf(babyHeigh) < 120 || Float.valueOf(babyHeigh) > 200) {
                    babyHeigh = "160";
                }
                // A multi-digit fraction such as "25" from 160.25 exceeds 9 and resets to 0.
                // Non-numeric text throws and lands in the catch, which falls back to 160.0.
                if (babyHeighDecimal == null || babyHeighDecimal.equals("") || Float.valueOf(babyHeighDecimal) < 0 || Float.valueOf(babyHeighDecimal) > 9) {
                    babyHeighDecimal = "0";
                }
                integerPart = babyHeigh;
                decimalPart = babyHeighDecimal;
            } else {
                // Without a dot the whole string is kept as it is. If it matches no option, the
                // wheel falls back to the middle entry.
                integerPart = tempBabyHeigh;
                decimalPart = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            integerPart = "160";
            decimalPart = "0";
        }
        promotionView.setText(title);

        WheelView wheelLeft = (WheelView) findViewById(R.id.pop_wv_left);
        WheelView wheelRight = (WheelView) findViewById(R.id.pop_wv_right);
        WheelView pointWheel = (WheelView) findViewById(R.id.point_wv);

        // This wheel has a single item and no listener, so it only displays the dot.
        pointWheel.setCyclic(false);
        pointWheel.setAdapter(pointOptions);
        pointWheel.setCurrentItem(0);

        wheelLeft.setAdapter(heightOptions);
        wheelLeft.setCurrentItem(indexOf(integerPart, heightOptions));
        wheelLeft.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                integerPart = heightOptions[newValue];
            }
        });

        wheelRight.setAdapter(decimalOptions);
        wheelRight.setCurrentItem(indexOf(decimalPart, decimalOptions));
        wheelRight.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                decimalPart = decimalOptions[newValue];
            }
        });
    }

    /**
     * heightOptions runs from "120" to "199" (80 entries) and decimalOptions from "0" to "9".
     */
    private void initOptions() {
        heightOptions = new String[80];
        for (int cc = 0; cc < heightOptions.length; cc++) {
            heightOptions[cc] = "" + (cc + 120);
        }
        decimalOptions = new String[10];
        for (int cc = 0; cc < decimalOptions.length; cc++) {
            decimalOptions[cc] = "" + cc;
        }
        pointOptions = new String[1];
        pointOptions[0] = ".";
    }

    /**
     * Matches strings exactly. Null, empty or absent data gives the middle index: 40 ("160") for
     * heights and 5 for decimals.
     */
    private int indexOf(String data, String[] array) {
        if (null == data || data.equals("")) {
            return array.length / 2;
        }
        for (int cc = 0; cc < array.length; cc++) {
            if (data.equals(array[cc])) {
                return cc;
            }
        }
        return array.length / 2;
    }

    public String getIntegerPart() {
        return integerPart;
    }

    public String getDecimalPart() {
        return decimalPart;
    }

    /**
     * Must be called after bindViews has assigned okButton.
     */
    public void setOkButton(String text, DialogInterface.OnClickListener listener) {
        okButton.setText(text);
        okListener = listener;
    }


    public void setCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }


    public void setOkListener(DialogInterface.OnClickListener listener) {
        okListener = listener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dialog_btnOk) {
            handleOk();

        } else if (i == R.id.dialog_btnCancel) {
            handleCancel();

        }
    }

    /**
     * Both buttons dismiss first and then call their listener, if one is set, with this dialog and
     * which = 0. A null listener just closes the dialog.
     */
    private void handleCancel() {
        this.dismiss();
        if (cancelListener != null)
            cancelListener.onClick(this, 0);
    }

    private void handleOk() {
        this.dismiss();
        if (okListener != null) okListener.onClick(this, 0);
    }
}
