/*
 * A bottom dialog that lists menu items as full-width buttons followed by a Cancel button, taking
 * the items from a list of BottomMenuModel. The base constructor calls setData to copy the list
 * and then bindViews to build one button per item. Each button reports its position, its title and
 * its value to whichever of the two listeners are set, and then dismisses the dialog; Cancel
 * reports position -1. show hides the title view when no title text has been set.
 */
package com.oblatia.framework.ui.widgets.dialog.bottomdialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.attr.MutableAttr;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示一个菜单的dialog
 */
@SuppressLint("ResourceAsColor")
public class BottomMenuDialog extends BaseBottomDialog {

    public BottomMenuDialog(Activity context, List<BottomMenuModel> menuItems) {
        super(context, menuItems);
        // menuItems' initializer runs only after the super constructor returns and replaces the
        // list filled there with an empty one, so the data is copied again; the buttons built
        // earlier stay as they are.
        setData(menuItems);
    }

    /**
     * During the base constructor this field is still null, because its initializer has not yet
     * run.
     */
    protected List<BottomMenuModel> menuItems = new ArrayList<>();
    protected TextView titleView;
    protected LinearLayout container;
    public OnSelectListener selectListener;
    /**
     * Both listeners may be set, and each click notifies both before dismissing.
     */
    public OnMenuSelectListener menuSelectListener;

    @Override
    public void setData(Object... datas) {
        try {
            // The first argument must be the item list; no argument or a wrong type throws, which
            // is printed and leaves menuItems unchanged, as does a null list.
            List<BottomMenuModel> list = (List<BottomMenuModel>) datas[0];
            if (list != null) {
                // Needed because setData first runs from the base constructor while this field is
                // still null.
                if (menuItems == null) {
                    menuItems = new ArrayList<>();
                }
                menuItems.clear();
                menuItems.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnMenuSelectListener(OnMenuSelectListener listener) {
        this.menuSelectListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setTitle(String title) {
        // A null title is ignored; whether the title view is shown is decided later in show.
        if (title != null) {
            titleView.setText(title);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void bindViews(Object... datas) {
        titleView = (TextView) findViewById(R.id.tvTitle);
        container = (LinearLayout) findViewById(R.id.linearContainer);
        // Clearing first keeps a second bindViews call from duplicating buttons.
        container.removeAllViews();
        // If the constructor got a null list, menuItems is still null here, so no buttons are
        // added, not even Cancel.
        if (menuItems != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                BottomMenuModel model = menuItems.get(i);
                Button button = new Button(activity);
                SkinManager.getInstance().setDrawableBackground((View) button, R.drawable.btn_red_selector);
                button.setGravity(Gravity.CENTER);
                button.setText(model.title);
                button.setTextColor(activity.getResources().getColor(R.color.white_a));
                button.setTextSize(18);
                // 8 dp converted to pixels, used both as the inner padding and as the gap between
                // buttons.
                int p = DeviceUtils.dp2px(activity.getApplicationContext(), 8);
                button.setPadding(p, p, p, p);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The fixed 48 dp height replaces the WRAP_CONTENT given just above.
                params.height = DeviceUtils.dp2px(getContext(), 48);
                // Only the first button has no top margin; each later one sits p below the
                // previous.
                if (i != 0) {
                    params.topMargin = p;
                }
                // Copied into finals so each button's listener keeps its own item's values rather
                // than the loop's final ones.
                final String text = model.title;
                final int value = model.value;
                final int position = i;
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (menuSelectListener != null) {
                            menuSelectListener.onMenuSelect(position, text);
                        }
                        if (selectListener != null) {
                            selectListener.onSelect(position, value);
                        }
                        dismissDialog();
                    }
                });

                container.addView(button, params);
                // Hands the same background and text color resource ids used above to
                // addRuntimeView.
                applyNormalSkin(button);
            }
            // Cancel is always appended after the items, with a top margin of p even when the list
            // is empty.
            Button cancelButton = new Button(activity);
            SkinManager.getInstance().setDrawableBackground((View) cancelButton, R.drawable.btn_transparent_reb_selector);
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setText("取消");
            cancelButton.setTextColor(SkinManager.getInstance().getColorStateList(R.color.btn_red_to_white_color_selector));
            cancelButton.setTextSize(18);
            int p = DeviceUtils.dp2px(activity.getApplicationContext(), 8);
            cancelButton.setPadding(p, p, p, p);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = p;
            params.height = DeviceUtils.dp2px(getContext(), 48);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (menuSelectListener != null) {
                        // Cancel reports position -1 with empty text to the menu listener and
                        // position -1 with value -1 to the select listener.
                        menuSelectListener.onMenuSelect(-1, "");
                    }
                    if (selectListener != null) {
                        selectListener.onSelect(-1, -1);
                    }
                    dismissDialog();
                }
            });
            container.addView(cancelButton, params);
            applyCancelSkin(cancelButton);
        }

    }

    private void applyNormalSkin(Button button) {
        // Both attributes are listed, background first and text color second, with the resource
        // ids used when the item button was styled.
        MutableAttr textColoAttr = createMutableAttr(MutableAttr.TYPE.TEXT_COLOR.getRealName(), R.color.white_a);
        MutableAttr bgAttr = createMutableAttr(MutableAttr.TYPE.BACKGROUND.getRealName(), R.drawable.btn_red_selector);
        List<MutableAttr> list = new ArrayList<>();
        list.add(bgAttr);
        list.add(textColoAttr);
        addRuntimeView(button, list);
    }

    private void applyCancelSkin(Button button) {
        // Same as applyNormalSkin, but with the Cancel button's color selector and transparent
        // background ids.
        MutableAttr textColoAttr = createMutableAttr(MutableAttr.TYPE.TEXT_COLOR.getRealName(), R.color.btn_red_to_white_color_selector);
        MutableAttr bgAttr = createMutableAttr(MutableAttr.TYPE.BACKGROUND.getRealName(), R.drawable.btn_transparent_reb_selector);
        List<MutableAttr> list = new ArrayList<>();
        list.add(bgAttr);
        list.add(textColoAttr);
        addRuntimeView(button, list);
    }

    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bottom_menu_dialog_new;
    }

    @Override
    public void show() {
        // A title that was never set, or was set to empty, is hidden so no blank header shows.
        if (TextUtils.isEmpty(titleView.getText())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    public interface OnSelectListener {
        void onSelect(int position, int value);
    }

    public interface OnMenuSelectListener {
        void onMenuSelect(int position, String text);
    }
}
