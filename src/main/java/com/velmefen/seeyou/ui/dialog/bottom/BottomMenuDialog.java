/*
 * A bottom sheet that shows one full-width button per BottomMenuModel, followed by a cancel
 * button. A tap reports the row's position together with its text and value. The model list goes
 * through the base constructor into bindData, which copies it into items, and initViews then
 * builds the buttons from items. Each tap notifies both listeners when they are set and then
 * dismisses the dialog. show hides the title row when it has no text.
 */
package com.velmefen.seeyou.ui.dialog.bottom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.sdk.core.DeviceUtils;
import com.velmefen.seeyou.util.R;
import com.oblatia.app.common.skin.SkinEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 底部弹窗
 */
@SuppressLint("ResourceAsColor")
public class BottomMenuDialog extends BaseBottomDialog {

    private TextView titleView;
    private LinearLayout container;

    /**
     * 对话框项目的model
     */
    private List<BottomMenuModel> items = new ArrayList<>();

    /**
     * The base constructor calls bindData and initViews before this class's field initializers
     * run. At that point bindData finds items null, creates the list and fills it, and initViews
     * builds the buttons from it. Afterwards the initializer replaces items with an empty list,
     * and this second bindData call refills it.
     */
    public BottomMenuDialog(Activity activity, List<BottomMenuModel> modelList) {
        super(activity, modelList);
        bindData(modelList);
    }

    @Override
    public void bindData(Object... objects) {
        try {
            List<BottomMenuModel> modelList = (List<BottomMenuModel>) objects[0];
            if (modelList != null) {
                if (items == null) {
                    items = new ArrayList<>();
                }
                items.clear();
                items.addAll(modelList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The two listeners are optional and independent; a tap notifies each one that is set.
     */
    public OnMenuSelectListener menuSelectListener;
    public OnSelectListener selectListener;

    /**
     * 选择条目，文字的监听器
     */
    public void setMenuSelectListener(OnMenuSelectListener menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }

    /**
     * 选择条目，value 的监听器
     */
    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }


    public interface OnMenuSelectListener {
        public void onMenuSelect(int position, String text);
    }

    public interface OnSelectListener {
        public void onSelect(int position, int value);
    }

    /**
     * 设置对话框标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // A null title keeps the current text; an empty string clears it, and show then hides the
        // title row.
        if (title != null) {
            titleView.setText(title);
        }

    }


    @Override
    @SuppressLint("ResourceAsColor")
    public void initViews(Object... objects) {
        titleView = (TextView) findViewById(R.id.tvTitle);
        container = (LinearLayout) findViewById(R.id.linearContainer);
        // 移除所有view
        container.removeAllViews();

        // The cancel button is added only when items is non-null; the container is rebuilt from
        // items on each call.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Copied into finals so each click handler reports its own row; for example, the
                // third button reports position 2.
                final int position = i;
                final BottomMenuModel model = items.get(i);

                Button button = new Button(activity);
                SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), (View) button, R.drawable.btn_red_selector);
                button.setGravity(Gravity.CENTER);
                button.setText(model.text);
                SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), button,
                        R.color.xiyou_white);
                button.setTextSize(18.0F);
                // 8 dp, converted to pixels, is used both as the button padding and as the gap
                // between buttons.
                int padding = DeviceUtils.dip2px(activity.getApplicationContext(), 8.0F);

                button.setPadding(padding, padding, padding, padding);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.height = DeviceUtils.dip2px(getContext(), 48.0F);
                // The first button gets no top margin, so gaps appear only between buttons.
                if (position != 0) {
                    params.topMargin = padding;
                }

                final String itemText = model.text;
                final int itemValue = model.value;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuSelectListener != null) {
                            menuSelectListener.onMenuSelect(position, itemText);
                        }

                        if (selectListener != null) {
                            selectListener.onSelect(position, itemValue);
                        }
                        dismissSafely();
                    }
                });
                container.addView(button, params);
            }

            Button button = new Button(activity);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), (View) button, R.drawable.btn_brown_selector);
            button.setGravity(Gravity.CENTER);
            button.setText("取消");
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), button,
                    R.color.xiyou_white);
            button.setTextSize(18.0F);
            int padding = DeviceUtils.dip2px(activity.getApplicationContext(), 8.0F);
            button.setPadding(padding, padding, padding, padding);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = padding;
            params.height = DeviceUtils.dip2px(getContext(), 48.0F);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel reports position -1 with empty text and value -1, so an item whose
                    // value is -1 can be told apart only by its position.
                    if (menuSelectListener != null) {
                        menuSelectListener.onMenuSelect(-1, "");
                    }

                    if (selectListener != null) {
                        selectListener.onSelect(-1, -1);
                    }
                    dismissSafely();
                }
            });
            container.addView(button, params);


        }
        // Runs after titleView has been found, because the skin call colors it.
        applySkin();
    }


    /**
     * Exceptions from dismiss are printed and swallowed.
     */
    public void dismissSafely() {
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void applySkin() {

        try {
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), titleView, R.color.xiyou_gray);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), findViewById(R.id.rootView),
                    R.drawable.bottom_bg);
            SkinEngine.getInstance()
                    .setViewBackground(activity.getApplicationContext(), findViewById(R.id.ll_content),
                            R.drawable.apk_all_white);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bottom_menu_dialog;
    }

    @Override
    public void show() {
        // With no title set, the title row is hidden so it takes no space.
        if (TextUtils.isEmpty(titleView.getText())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    @Override
    public View createRootView() {
        return findViewById(R.id.rootView);
    }
}
