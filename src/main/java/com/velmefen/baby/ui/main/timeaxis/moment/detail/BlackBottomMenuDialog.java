/*
 * Draws a bottom menu dialog with a dark background: one button per menu item, a thin divider
 * after each one, and a final cancel button, all added in code to the dialog's container.
 * bindViews reads the inherited menuItems list and the title and container views. Each button
 * reports its choice to whichever of the two inherited listeners is set, then dismisses the
 * dialog. The layout returned by getLayoutId must hold the tvTitle and linearContainer views that
 * bindViews looks up.
 */
package com.velmefen.baby.ui.main.timeaxis.moment.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.baby.ui.R;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.attr.MutableAttr;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部显示栏
 */
public class BlackBottomMenuDialog extends BottomMenuDialog {

    public BlackBottomMenuDialog(Activity activity, List<BottomMenuModel> models) {
        super(activity, models);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void bindViews(Object... styles) {
        contentView.setBackgroundResource(R.color.p20_black);
        titleView = (TextView) findViewById(com.oblatia.framework.ui.R.id.tvTitle);
        titleView.setTextColor(SkinManager.getInstance().getColor(com.oblatia.framework.ui.R.color.white_a));
        container = (LinearLayout) this.findViewById(com.oblatia.framework.ui.R.id.linearContainer);
        container.setBackgroundResource(R.color.p20_black);
        // Clearing first means a second call to bindViews rebuilds the menu instead of appending
        // another copy.
        container.removeAllViews();
        // With no item list the method returns before the cancel button is added, so the container
        // stays empty.
        if (menuItems == null) {
            return;
        }
        for (int i = 0; i < menuItems.size(); i++) {
            final BottomMenuModel model = menuItems.get(i);
            Button menu = new Button(activity);
            menu.setGravity(Gravity.CENTER);
            menu.setText(model.title);
            menu.setTextColor(activity.getResources().getColor(com.oblatia.framework.ui.R.color.red_b));
            menu.setTextSize(18);
            // 8 dp is converted to pixels once per item and used as padding on all sides and as
            // the gap above every item except the first.
            int padding = DeviceUtils.dip2px(activity.getApplicationContext(), 8);
            menu.setPadding(padding, padding, padding, padding);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The fixed 48 dp height replaces the WRAP_CONTENT passed to the constructor.
            param.height = DeviceUtils.dip2px(getContext(), 48);
            if (i != 0) {
                param.topMargin = padding;
            }
            // Final copies of the index, title and value let the anonymous listener read them. j
            // is the position in menuItems, while toolType is the item's own value.
            final int j = i;
            final String title = model.title;
            final int toolType = model.value;
            menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Each listener that is non-null is called. menuSelectListener gets the index
                    // and title, and selectListener gets the index and value; for example, the
                    // third item with value 5 gives (2, title) and (2, 5).
                    if (menuSelectListener != null) {
                        menuSelectListener.onMenuSelect(j, title);
                    }
                    if (selectListener != null) {
                        selectListener.onSelect(j, toolType);
                    }
                    dismissDialog();
                }
            });
            container.addView(menu, param);
            menu.setBackgroundResource(R.color.trans_color);
            // 分割线
            ImageView line = new ImageView(activity);
            line.setBackgroundResource(R.color.p70_black_e);
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A full-width view 1 pixel high forms the divider. With 3 items the container ends up
            // with 7 children: item, line, item, line, item, line, cancel.
            param2.height = 1;
            line.setLayoutParams(param2);
            container.addView(line);
        }
        Button cancel = new Button(activity);
        cancel.setGravity(Gravity.CENTER);
        cancel.setText("取消");
        cancel.setTextColor(SkinManager.getInstance().getColor(com.oblatia.framework.ui.R.color.white_a));
        cancel.setTextSize(18);
        int padding = DeviceUtils.dip2px(activity.getApplicationContext(), 8);
        cancel.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Cancel always gets the top margin, which sets it apart from the last divider.
        param.topMargin = padding;
        param.height = DeviceUtils.dip2px(getContext(), 48);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Cancel reports index -1 with an empty title and value -1, so listeners can tell
                // it apart from any real item.
                if (menuSelectListener != null)
                    menuSelectListener.onMenuSelect(-1, "");
                if (selectListener != null)
                    selectListener.onSelect(-1, -1);

                dismissDialog();
            }
        });
        container.addView(cancel, param);
        cancel.setBackgroundResource(R.color.trans_color);
    }

    /**
     * Registers the button with a red text color and a transparent background as skin attributes
     * through addRuntimeView. These are the same colors bindViews sets directly on item buttons.
     */
    private void applyNormalSkin(Button normal) {
        MutableAttr contentTextColor = createMutableAttr(
                MutableAttr.TYPE.TEXT_COLOR.getRealName(), com.oblatia.framework.ui.R.color.red_b);
        MutableAttr contentBackgroundAttr = createMutableAttr(
                MutableAttr.TYPE.BACKGROUND.getRealName(), com.oblatia.framework.ui.R.color.trans_color);
        List<MutableAttr> alist = new ArrayList<MutableAttr>();
        alist.add(contentBackgroundAttr);
        alist.add(contentTextColor);
        addRuntimeView(normal, alist);
    }

    /**
     * Same as applyNormalSkin but with the white text color that bindViews gives the cancel
     * button.
     */
    private void applyCancelSkin(Button cancel) {
        MutableAttr contentTextColor = createMutableAttr(
                MutableAttr.TYPE.TEXT_COLOR.getRealName(), com.oblatia.framework.ui.R.color.white_a);
        MutableAttr contentBackgroundAttr = createMutableAttr(
                MutableAttr.TYPE.BACKGROUND.getRealName(), com.oblatia.framework.ui.R.color.trans_color);
        List<MutableAttr> alist = new ArrayList<MutableAttr>();
        alist.add(contentBackgroundAttr);
        alist.add(contentTextColor);
        addRuntimeView(cancel, alist);
    }

    @Override
    public int getLayoutId() {
        return R.layout.black_layout_bottom_menu_dialog;
    }
}
