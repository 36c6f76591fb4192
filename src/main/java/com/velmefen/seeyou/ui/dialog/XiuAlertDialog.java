/*
 * Builds a two-button alert dialog with a title, content text, an optional logo and skinned
 * colors, and reports the user's choice through onDialogClickListener. Both constructors resolve
 * the texts and then call initView. initView inflates the layout, binds every view field, wires
 * both buttons to onClick and back or outside cancellation to onCancel, and applies the skin
 * resources. The setters and showOkOnly work on the views bound there. Either button press
 * dismisses the dialog before the listener is called.
 */
package com.velmefen.seeyou.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.util.R;
import com.oblatia.app.common.skin.SkinEngine;

/**
 * <p/>
 * alertDialog
 *
 */
public class XiuAlertDialog extends Dialog implements View.OnClickListener {
    protected View rootView;
    protected TextView titleView, contentView;
    protected Button okButton, cancelButton;
    protected ImageView logoView;
    protected LinearLayout topLayout;
    protected String title, content;
    /**
     * Shared by both button clicks and the cancel listener; when it is null, a press only
     * dismisses the dialog.
     */
    protected onDialogClickListener clickListener;
    protected Activity activity;

    /**
     * The third argument is stored as the content text, not as a Context; a null title or content
     * makes its TextView show nothing.
     */
    public XiuAlertDialog(Activity activity, String title, String context) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.content = context;

        initView();
    }

    /**
     * Either id may be -1 to mean none; that field then stays null and its TextView stays empty.
     */
    public XiuAlertDialog(Activity activity, int title, int content) {
        super(activity);
        this.activity = activity;
        if (title != -1) {
            this.title = activity.getString(title);
        }
        if (content != -1) {
            this.content = activity.getString(content);
        }

        initView();
    }

    /**
     * Binds all the view fields that the setters rely on; requestWindowFeature has to run before
     * setContentView, or the platform throws.
     */
    protected void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title
        setContentView(R.layout.layout_dialog_alert_pink);

        rootView = findViewById(R.id.rootView);
        // The alpha byte of this color is zero, so the background is fully transparent.
        rootView.setBackgroundDrawable(new ColorDrawable(0x0000FF00));
        topLayout = (LinearLayout) findViewById(R.id.dialog_top);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(title);
        contentView = (TextView) findViewById(R.id.tvContent);
        contentView.setText(content);

        okButton = (Button) findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnCancle);
        cancelButton.setOnClickListener(this);

        logoView = (ImageView) findViewById(R.id.ivLogo);

        // Back-key and touch-outside cancellation arrive here; the cancel button calls onCancel
        // directly in onClick instead, because dismiss does not fire this listener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }
        });
        applySkin();

        // Replaces the default window background with a transparent one, so only the layout's own
        // drawn areas are visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0000FF00));
    }

    @SuppressLint("ResourceAsColor")
    private void applySkin() {
        // If any skin call fails, the trace is printed and the remaining calls are skipped, so
        // those views keep their layout defaults.
        try {
            SkinEngine.getInstance().setViewBackground((Context) activity,
                    findViewById(R.id.dialog_top),
                    R.drawable.apk_rili_windowtop);

            // 标题颜色
            SkinEngine.getInstance().setTextColor(activity, titleView,
                    R.color.xiyou_pink);
            // 底部颜色
            SkinEngine.getInstance().setViewBackground(
                    (Context) activity,
                    findViewById(R.id.dialog_bottom),
                    R.drawable.apk_all_dialog_kuang_bottom);

            // 内容颜色
            SkinEngine.getInstance().setTextColor(activity, contentView,
                    R.color.xiyou_gray);

            SkinEngine.getInstance().setViewBackground((Context) activity, (View) cancelButton,
                    R.drawable.btn_brown_selector);
            SkinEngine.getInstance().setTextColor(activity, cancelButton,
                    R.color.xiyou_white);

            SkinEngine.getInstance().setViewBackground((Context) activity, (View) okButton,
                    R.drawable.btn_red_selector);
            SkinEngine.getInstance().setTextColor(activity, okButton,
                    R.color.xiyou_white);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both ints are drawable resource ids passed to SkinEngine.setViewBackground, one for the top
     * bar and one for the bottom area.
     */
    public void setSkinColors(int Top, int Bottom) {
        SkinEngine.getInstance().setViewBackground(getContext(), topLayout, Top);
        SkinEngine.getInstance().setViewBackground(getContext(), findViewById(R.id.dialog_bottom),
                Bottom);

    }

    /**
     * Returns this so the call can be chained with the text setters before show.
     */
    public XiuAlertDialog setOnDialogClickListener(onDialogClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * Exceptions from dismiss are printed and swallowed, so the caller keeps running.
     */
    public void dismissSafely() {
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before either listener callback runs.
        dismissSafely();
        int id = v.getId();
        if (id == R.id.btnOK) {
            if (clickListener != null) {
                clickListener.onConfirm();
            }
        } else if (id == R.id.btnCancle) {
            if (clickListener != null) {
                clickListener.onCancel();
            }

        }
    }

    /**
     * Passing -1 hides the logo with GONE so it takes no space; any other value is used as a
     * drawable id.
     */
    public void setLogo(int rId) {
        if (rId != -1) {
            logoView.setImageResource(rId);
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }
    }

    public interface onDialogClickListener {
        public void onConfirm();

        public void onCancel();
    }

    public XiuAlertDialog setOkText(String text) {
        okButton.setText(text);
        return this;
    }

    public XiuAlertDialog setOkText(int rId) {
        okButton.setText(activity.getString(rId));
        return this;
    }

    /**
     * 设置取消按钮背景
     *
     * @param rId
     */
    public XiuAlertDialog setCancelBackground(int rId) {
        cancelButton.setBackgroundResource(rId);
        return this;
    }

    public XiuAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public XiuAlertDialog setCancelText(int rId) {
        cancelButton.setText(activity.getString(rId));
        return this;
    }

    public void setTopVisible(boolean isVisible) {
        if (isVisible) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
    }

    public void setContentGravity(int g) {
        contentView.setGravity(g);
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setContentPadding(int start, int top, int end, int bottom) {
        contentView.setPadding(start, top, end, bottom);
    }

    /**
     * The margins are raw pixels, 5 each, not dp; the cast requires contentView's parent to be a
     * LinearLayout.
     */
    public void setContentMargins() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.topMargin = 5;
        lp.bottomMargin = 5;
        contentView.requestLayout();
    }


    /**
     * Cancel is hidden with GONE and OK gets 80-pixel side margins, so the lone button does not
     * span the full width; an exception is printed, and this is returned even if showing failed.
     */
    public XiuAlertDialog showOkOnly() {
        try {
            cancelButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) okButton.getLayoutParams();
            lp.leftMargin = 80;
            lp.rightMargin = 80;
            okButton.requestLayout();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Exceptions thrown by Dialog.show are printed and swallowed, so callers never see a failed
     * show.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示只有确定按钮的提示框
     *
     * @param activity
     */
    public static void showCommunityTip(Activity activity) {
        // The title is a literal string and the content comes from a string resource; only the OK
        // button is shown.
        new XiuAlertDialog(activity, "提示",
                activity.getResources().getString(R.string.community_most_circle))
                .showOkOnly();
    }

}
