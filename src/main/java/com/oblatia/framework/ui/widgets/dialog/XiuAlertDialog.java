/*
 * A two-button alert dialog built from a fixed layout, whose title and content come from strings
 * or resource ids (-1 meaning none). The constructor stores the texts and then calls initViews,
 * which inflates the layout, copies the texts into the views, routes both buttons to onClick and
 * routes cancels to the same onCancle callback. Fluent setters restyle the buttons, logo and
 * content after construction. onClick dismisses the dialog and then notifies the optional
 * onDialogClickListener. showSingleButton and the overridden show catch and print any exception
 * rather than throwing.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.VelmefenDialog;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.ResourceUtils;

public class XiuAlertDialog extends VelmefenDialog implements View.OnClickListener {
    protected View rootView;
    protected TextView tvTitle;
    protected TextView tvContent;
    protected Button btnOk;
    protected Button btnCancel;
    protected ImageView ivLogo;
    protected LinearLayout dialogTop;
    /**
     * Optional; every callback site checks it for null, so without it the buttons only dismiss the
     * dialog.
     */
    protected onDialogClickListener clickListener;
    protected Activity activity;
    /**
     * Must be set before initViews runs, because initViews copies them into the text views.
     */
    protected String title, content;

    public void setContentGravity(int gravity) {
        tvContent.setGravity(gravity);
    }

    public TextView getContentView() {
        return tvContent;
    }

    public XiuAlertDialog(Activity activity, String title, String content) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.content = content;

        initViews();
    }

    public XiuAlertDialog(Activity activity, int titleRes, int contentRes) {
        super(activity);
        this.activity = activity;
        // A -1 id leaves the field null, so that text view gets no text.
        if (titleRes != -1)
            title = activity.getString(titleRes);
        if (contentRes != -1)
            content = activity.getString(contentRes);

        initViews();
    }

    protected void initViews() {
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_alert_pink);
        rootView = findViewById(R.id.rootView);
        // alpha 0, i.e. transparent
        rootView.setBackgroundDrawable(new ColorDrawable(0x0000ff00));
        dialogTop = (LinearLayout) findViewById(R.id.dialog_top);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent.setText(content);
        btnOk = (Button) findViewById(R.id.btnOK);
        btnOk.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.btnCancle);
        btnCancel.setOnClickListener(this);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        // Back-key or programmatic cancel reaches the listener's onCancle, the same callback as
        // the Cancel button.
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (clickListener != null)
                    clickListener.onCancle();
            }
        });
        // The window background is made fully transparent as well, so only what the layout draws
        // itself is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0000ff00));
    }

    public void setHeaderFooterBackground(int headerColorRes, int footerColorRes) {
        ResourceUtils.setBackground(activity, dialogTop, headerColorRes);
        // The footer view is looked up on each call rather than kept in a field.
        ResourceUtils.setBackground(activity, findViewById(R.id.dialog_bottom), footerColorRes);
    }

    public XiuAlertDialog setClickListener(onDialogClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so a callback that opens another
        // dialog does so after this one is closed.
        dismissSafely();
        int id = v.getId();
        // Clicks from views other than these two ids only dismiss the dialog.
        if (id == R.id.btnOK) {
            if (clickListener != null)
                clickListener.onOk();
        } else if (id == R.id.btnCancle) {
            if (clickListener != null)
                clickListener.onCancle();
        }

    }

    /**
     * 点击回调
     */
    public interface onDialogClickListener {
        public void onOk();

        public void onCancle();
    }

    public void setLogo(int resource) {
        // Passing -1 hides the logo entirely instead of showing an image.
        if (resource != -1) {
            ivLogo.setImageResource(resource);
            ivLogo.setVisibility(View.VISIBLE);
        } else {
            ivLogo.setVisibility(View.GONE);
        }
    }

    public XiuAlertDialog setOkText(String okText) {
        btnOk.setText(okText);
        return this;
    }

    public XiuAlertDialog setOkTextRes(int okText) {
        // The id is resolved through the stored activity, so it must be a string resource.
        btnOk.setText(activity.getString(okText));
        return this;
    }

    public XiuAlertDialog setCancelBackground(int res) {
        btnCancel.setBackgroundResource(res);
        return this;
    }

    public XiuAlertDialog setOkBackground(int res) {
        btnOk.setBackgroundResource(res);
        return this;
    }

    public XiuAlertDialog setCancelText(String cancelText) {
        btnCancel.setText(cancelText);
        return this;
    }

    public XiuAlertDialog setCancelTextRes(int cancelText) {
        btnCancel.setText(activity.getString(cancelText));
        return this;
    }

    public XiuAlertDialog setCancelTextColor(int color) {
        btnCancel.setTextColor(color);
        return this;
    }

    public XiuAlertDialog setContentLineSpacing(float spacingAdd, float spacingMulti) {
        tvContent.setLineSpacing(spacingAdd, spacingMulti);
        return this;
    }

    public void setTopVisible(boolean visible) {
        if (visible) {
            dialogTop.setVisibility(View.VISIBLE);
        } else {
            dialogTop.setVisibility(View.GONE);
        }
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        tvContent.setPadding(left, top, right, bottom);
    }

    public void setContentMargins() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
        // LayoutParams margins are in pixels, so this is 5 px above and below; requestLayout
        // applies the change.
        layoutParams.topMargin = 5;
        layoutParams.bottomMargin = 5;
        tvContent.requestLayout();
    }

    /**
     * 只显示一个按钮
     */
    public XiuAlertDialog showSingleButton() {
        try {
            btnCancel.setVisibility(View.GONE);
            // Assumes the OK button sits in a LinearLayout; the cast and the 80 px side margins
            // narrow the lone button, then the dialog is shown.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnOk.getLayoutParams();
            layoutParams.leftMargin = 80;
            layoutParams.rightMargin = 80;
            btnOk.requestLayout();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public void show() {
        // Any exception from showing is printed instead of thrown, so callers get no signal of
        // failure.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统默认弹框
     */
    public static void showDefault(Activity activity) {
        // No click listener is set, so the single button only closes the dialog.
        new XiuAlertDialog(activity, "提示", activity.getResources().getString(R.string.community_most_circle)).showSingleButton();
    }

}
