/*
 * Bottom dialog that shows one red full-width button per BottomMenuModel plus a trailing cancel
 * button, and reports taps to up to two listeners. setData copies the models into the dialog's own
 * list. bindViews rebuilds the button column from that list, wires the click handlers and applies
 * skin backgrounds, and show then hides the title row when its text is empty. Item taps do not
 * close the dialog; only the cancel button dismisses it.
 */
package com.velmefen.baby.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.baby.common.R;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class BabyBottomMenuDialog extends BaseBottomDialog {

    private TextView titleView;
    /**
     * Receives the tapped index and the model's int value; when null, taps are not reported
     * through it.
     */
    public OnSelectListener selectListener;
    /**
     * Receives the tapped index and the model title; when both listeners are set, it is called
     * after selectListener.
     */
    public  OnMenuSelectListener menuSelectListener;
    public  interface OnSelectListener{
        public void onSelect(int index, int menuValue);
    }
    public  interface OnMenuSelectListener{
        public void onMenuSelect(int index, String menuName);
    }
    private List<BottomMenuModel> menuModels;

    public BabyBottomMenuDialog(Activity activity, List<BottomMenuModel> menuModels){
        super(activity,menuModels);
        // The field has no initializer, so it is assigned after super returns; this is the list
        // that setData fills and bindViews reads.
        this.menuModels = new ArrayList<BottomMenuModel>();
        setData(menuModels);
    }

    @Override
    public void setData(Object... obj) {
        try {
            // Only the first argument is read; an empty argument array or a non-List value throws,
            // is caught below, and leaves the list unchanged.
            List<BottomMenuModel> menuModels = (List<BottomMenuModel>) obj[0];
            // A null list is ignored and the previous items stay; otherwise the contents are
            // replaced by a copy, so later changes to the caller's list do not reach the dialog.
            if(menuModels!=null){
                if(this.menuModels==null){
                    this.menuModels = new ArrayList<BottomMenuModel>();
                }
                this.menuModels.clear();
                this.menuModels.addAll(menuModels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setMenuSelectListener(OnMenuSelectListener selectListener) {
        this.menuSelectListener = selectListener;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setTitle(String title){
        // titleView is only assigned in bindViews, so this depends on bindViews having run; a null
        // title keeps the current text.
        if(title!=null){
            titleView.setText(title);
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void bindViews(Object... args) {
        titleView = (TextView) findViewById(R.id.tvTitle);
        LinearLayout ll_container = (LinearLayout) findViewById(R.id.linearContainer);
        // Clears earlier buttons so that binding again does not duplicate them.
        ll_container.removeAllViews();
        if(menuModels!=null){
            for (int i = 0; i < menuModels.size(); i++) {
                final BottomMenuModel menuModel = menuModels.get(i);
                Button btn = new Button(activity);
                SkinManager.getInstance().setDrawableBackground((View) btn, R.drawable.btn_red_selector);
                btn.setGravity(Gravity.CENTER);
                btn.setText(menuModel.title);
                btn.setTextColor(activity.getResources().getColor(R.color.xiyou_white));
                btn.setTextSize(18);
                int padding = DeviceUtils.dip2px(activity.getApplicationContext(), 8);
                btn.setPadding(padding, padding, padding, padding);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = DeviceUtils.dip2px(getContext(), 48);
                // Only buttons after the first get an 8 dp top gap. For three items the margins
                // are 0, 8 and 8 dp, and the cancel button adds one more 8 dp gap, giving four 48
                // dp buttons.
                if(i!=0){
                    params.topMargin = padding;
                }
                // Copied into finals so each click handler keeps its own index, value and title.
                final int position = i;
                final  String name = menuModel.title;
                final int menuValue = menuModel.value;
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(selectListener!=null){
                            selectListener.onSelect(position,menuValue);

                        }
                        if(menuSelectListener!=null)
                        menuSelectListener.onMenuSelect(position,name);
                    }
                });
                ll_container.addView(btn, params);
            }

            // The cancel button is only added when the model list is non-null.
            Button cancelBtn = new Button(activity);
            SkinManager.getInstance().setDrawableBackground((View) cancelBtn, R.drawable.btn_transparent_reb_selector);
            cancelBtn.setGravity(Gravity.CENTER);
            cancelBtn.setText("取消");
            cancelBtn.setTextColor(activity.getResources().getColorStateList(R.color.btn_red_to_white_color_selector));
            cancelBtn.setTextSize(18);
            int padding = DeviceUtils.dip2px(activity.getApplicationContext(), 8);
            cancelBtn.setPadding(padding, padding, padding, padding);
            LinearLayout.LayoutParams cancelBtnparams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cancelBtnparams.topMargin = padding;
            cancelBtnparams.height = DeviceUtils.dip2px(getContext(), 48);


            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissSafely();
                }
            });
            ll_container.addView(cancelBtn, cancelBtnparams);
        }
        // Runs even when the list is null, after titleView has been looked up.
        applySkin();
    }

    public void dismissSafely(){
        try {
            // Exceptions from dismiss are printed instead of propagated.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applySkin() {
        try {
            titleView.setTextColor(activity.getResources().getColor(R.color.xiyou_gray));
            SkinManager.getInstance().setDrawableBackground(findViewById(R.id.rootView),R.drawable.bottom_bg);
            SkinManager.getInstance().setDrawableBackground(findViewById(R.id.ll_content),R.drawable.apk_all_white);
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
        // Title visibility is decided at each show, so text set with setTitle after bindViews
        // takes effect the next time the dialog is shown.
        if(TextUtils.isEmpty(titleView.getText())){ 
            titleView.setVisibility(View.GONE);
        }else {
            titleView.setVisibility(View.VISIBLE);
        }
        super.show();

    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    public TextView getTitleView(){
        return titleView;
    }

}
