/*
 * Shows a bottom sheet with two wheels that pick a height as an integer part and one decimal
 * digit, then hands control to optional positive or negative listeners. setData stores the title,
 * the starting height and the range, and buildValues builds the value lists from them. bindViews
 * binds the buttons and title and calls setUpWheels, which splits the starting height into two
 * parts and positions the wheels. The wheel listeners keep leftPart and rightPart current, and
 * callers read them through getIntegerPart and getDecimalPart.
 */
package com.oblatia.framework.ui.widgets.dialog.bottomdialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

public class HeightDialog extends BaseBottomDialog implements View.OnClickListener {



    /**
     * -1 selects the built-in title text; any other value is used as a string resource id.
     */
    private int titleResId;
    private Float heightValue;
    /**
     * Inclusive bounds of the integer wheel; the defaults give 250 - 60 + 1 = 191 entries.
     */
    private Integer minHeight=60;//最小值
    private Integer maxHeight=250;//最大值
    /**
     * Shown beside the decimal wheel through setUnit.
     */
    private String unit="";//单位
    private String promotionText;
    private TextView promotionView;
    private TextView okButton, cancelButton, titleView;
    private WheelView leftWheel;// 第一级
    WheelView rightWheel;// 第二级
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Labels the wheels show. leftPart and rightPart hold the label last selected, or a fallback
     * value from setUpWheels.
     */
    String[] leftValues;
    String[] rightValues;
    String leftPart;
    String rightPart;

    public HeightDialog(Activity context, int title, Float height, Integer minHeight, Integer maxHeight, String unit) {
        super(context, title, height, minHeight,maxHeight,unit);
        this.titleResId = title;
    }

    public HeightDialog(Activity context, Float height) {
        super(context, height);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_2;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void bindViews(Object... data) {
        initViews();
    }

    @Override
    public void setData(Object... data) {
        // data[0] must be an Integer and data[1] a Float. Range and unit are read only when
        // exactly five elements are given; otherwise the defaults stay. buildValues runs last
        // because it sizes the lists from these fields.
        titleResId = (int) data[0];
        heightValue = (Float) data[1];
        if (data.length==5){
            minHeight = (Integer) data[2];
            maxHeight = (Integer) data[3];
            unit = (String) data[4];
        }
        buildValues();
    }

    private void initViews() {

        //推广语初始化
        promotionView = (TextView) findViewById(R.id.tvPromotion);
        promotionView.setVisibility(View.GONE);

        //确定按钮
        okButton = (TextView) findViewById(R.id.dialog_btnOk);
        okButton.setOnClickListener(this);
        //取消按钮
        cancelButton = (TextView) findViewById(R.id.dialog_btnCancel);
        cancelButton.setOnClickListener(this);

        //标题初始化
        titleView = (TextView) findViewById(R.id.dialog_title);
        if (titleResId!=-1){
            titleView.setText(titleResId);
        }else{
            titleView.setText("身高");
        }

        titleView.setVisibility(View.VISIBLE);

        setUpWheels();
    }

    private void setUpWheels() {
        try {
            // Splits the string form of the height; for example, 170.5 gives left 170 and right 5.
            String heightStr=String.valueOf(heightValue);
            if (heightStr.contains(".")) {
                String str[] = heightStr.split("\\.");
                String left = str[0];
                String right = str[1];
                // A left part outside the range keeps the whole string, such as 300.0. That
                // matches no label, so indexOfValue puts the wheel at the middle entry (index 95,
                // label 155, with the defaults).
                if (left == null || left.equals("") || Float.valueOf(left) < minHeight || Float.valueOf(left) > maxHeight) {
                    leftPart = String.valueOf(heightValue);
                }else {
                    leftPart = left;
                }
                // Only a single digit from 0 to 9 is kept; 170.25 gives a right part of 25, which
                // falls back to 0.
                if (right == null || right.equals("") || Float.valueOf(right) < 0 || Float.valueOf(right) > 9) {
                    rightPart = "0";
                }else {
                    rightPart = right;
                }
            } else {
                leftPart = heightStr;
                rightPart = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            leftPart = String.valueOf(heightValue);
            rightPart = "0";
        }
        promotionView.setText(promotionText);
        // 添加change事件
        leftWheel = (WheelView) findViewById(R.id.pop_wv_left);
        rightWheel = (WheelView) findViewById(R.id.pop_wv_right);
        leftWheel.setAdapter(leftValues);
        leftWheel.setCurrentItem(indexOfValue(leftPart, leftValues));
        leftWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                leftPart = leftValues[newValue];
                // Selecting the last label, maxHeight, allows only the decimal 0, so the right
                // wheel becomes a single non-cyclic 0. Leaving that label restores the cyclic 0 to
                // 9 list, and moves between other labels keep the current list. Rebuilt lists are
                // plain digits, so a suffix added by appendUnit is not carried over.
                if (newValue == leftValues.length - 1) {
                    rightValues = new String[1];
                    rightValues[0] = "0";
                    rightWheel.setCyclic(false);
                    rightWheel.setAdapter(rightValues);
                    rightWheel.setCurrentItem(0);
                } else if (oldValue == leftValues.length - 1) {
                    rightValues = new String[10];
                    for (int i = 0; i < rightValues.length; i++) {
                        rightValues[i] =String.valueOf(i);
                    }
                    rightWheel.setCyclic(true);
                    rightWheel.setAdapter(rightValues);
                }

            }
        });
        rightWheel.setAdapter(rightValues);
        rightWheel.setCurrentItem(indexOfValue(rightPart, rightValues));
        //循环显示
        rightWheel.setCyclic(rightValues.length == 1 ? false : true);
        //设置单位
        rightWheel.setUnit(unit);
        rightWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                rightPart = rightValues[newValue];
            }
        });
    }

    private void buildValues() {
        // The range is inclusive, so maxHeight below minHeight gives a negative size and throws.
        leftValues = new String[maxHeight -minHeight +1];
        for (int i = 0; i < leftValues.length; i++) {
            leftValues[i] = String.valueOf(minHeight + i);
        }
        // The decimal list starts as a single 0 only when the starting height equals maxHeight
        // exactly, such as 250.0. heightValue must be non-null here.
        if (maxHeight.floatValue()==heightValue.floatValue()){
            rightValues = new String[1];
        } else {
            rightValues = new String[10];
        }

        for (int i = 0; i < rightValues.length; i++) {
            rightValues[i] =String.valueOf(i);
        }
    }

    /**
     * Null, empty or unmatched values all select the middle index; an empty array gives 0.
     */
    private int indexOfValue(String v, String[] arr) {
        if (v == null || v.equals("")) {
            return arr.length/2;
        }
        for (int i = 0; i < arr.length; i++) {
            if (v.equals(arr[i])) {
                return i;
            }
        }
        return arr.length/2;
    }

    public String getIntegerPart() {
        // Returns the selected label as a string, which may be the fallback from setUpWheels until
        // the left wheel moves.
        return leftPart;
    }

    public String getDecimalPart() {
        // After appendUnit, the returned label includes the unit suffix.
        return rightPart;
    }

    /**
     * wheel右侧加上单位
     */
    public void appendUnit(String unit){
        // Call only after bindViews, because rightWheel is bound there. Each call appends again,
        // so with a unit of cm the label 5 becomes 5cm, then 5cmcm.
        for (int i = 0; i < rightValues.length; i++) {
            rightValues[i] = rightValues[i]+unit;
        }
        rightWheel.setAdapter(rightValues);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        // Before the views are bound, only the listener is stored and the text is not applied.
        if (okButton != null) {
            okButton.setText(text);
        }
        positiveListener = listener;
    }

    public void setPositiveListener(final DialogInterface.OnClickListener listener){
        positiveListener = listener;
    }

    public void setNegativeListener(final DialogInterface.OnClickListener listener){
        negativeListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_btnOk) {
            onOkClicked();
        } else if (id == R.id.dialog_btnCancel) {
            onCancelClicked();
        }
    }

    private void onCancelClicked() {
        // Dismisses first, then calls the listener with this dialog and 0 as the which argument.
        this.dismiss();
        if (negativeListener!=null) negativeListener.onClick(this,0);
    }

    private void onOkClicked() {
        // Same order as cancel: dismiss, then notify the positive listener if one is set.
        this.dismiss();
        if (positiveListener!=null)positiveListener.onClick(this,0);
    }

}
