/*
 * A bottom share dialog with a title, two horizontal rows of share targets and a cancel button.
 * setData stores the two ShareModel lists, and bindViews then builds the rows from them, so both
 * lists must be non-null before binding. populateViews inflates one item per model into each row,
 * hides any empty row, and then applies skin backgrounds and colours. Item taps go to
 * notifyTopClick or notifyBottomClick, and cancel goes to onCancel. Each of these dismisses the
 * dialog first and then calls the matching listener if one is set.
 */
package com.velmefen.seeyou.ui.dialog.bottom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.share.ShareModel;
import com.oblatia.app.common.R;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog;

import java.util.List;

public class ShareBaseDialog extends BaseBottomDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read by populateViews with size() and no null check, so both lists must be assigned before
     * bindViews runs.
     */
    protected List<ShareModel> topShareModels;
    protected List<ShareModel> bottomShareModels;
    protected TextView titleView;
    /**
     * Any listener may be null. All three are read only when a tap happens, so they can be set
     * after the dialog is shown.
     */
    protected DialogInterface.OnClickListener topListener;
    protected DialogInterface.OnClickListener bottomListener;
    protected DialogInterface.OnClickListener cancelListener;
    /**
     * View references found by populateViews; they stay null until it has run.
     */
    private HorizontalScrollView topScroll;
    private HorizontalScrollView bottomScroll;
    private View divider;
    private LinearLayout topContainer;
    private LinearLayout bottomContainer;

    public ShareBaseDialog(Activity context, List<ShareModel> topData, List<ShareModel> bottomData) {
        super(context, topData, bottomData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_base_share;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void setData(Object... objs) {
        // A failed cast is printed and swallowed, and the fields keep whatever was assigned before
        // the failure.
        try {
            if (objs.length > 0) {
                topShareModels = (List<ShareModel>) objs[0];
                bottomShareModels = (List<ShareModel>) objs[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void bindViews(Object... objs) {
        populateViews();
    }

    @SuppressLint("ResourceAsColor")
    protected void populateViews() {
        divider = findViewById(R.id.view);
        topScroll = (HorizontalScrollView) findViewById(R.id.hsViewTop);
        bottomScroll = (HorizontalScrollView) findViewById(R.id.hsViewBottom);
        titleView = (TextView) findViewById(R.id.tvTitle);
        topContainer = (LinearLayout) findViewById(R.id.ll_top_share);
        bottomContainer = (LinearLayout) findViewById(R.id.ll_bottom_share);
        findViewById(R.id.dialog_share_cancel).setOnClickListener(this);
        // A from_share_type of -1000 on the first top model means its dialog_title replaces the
        // default heading. Otherwise the title is the fixed text 分享到.
        if (topShareModels.size() > 0 && topShareModels.get(0).from_share_type == -1000) {
            titleView.setText(topShareModels.get(0).dialog_title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("分享到");
        }

        if (topShareModels.size() > 0) {
            topScroll.setVisibility(View.VISIBLE);
            // Each model gets its own inflated item, created without a parent and then appended to
            // the top container in list order.
            for (final ShareModel model : topShareModels) {
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_share_text_view, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.ivShare);
                SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), (View) imageView, model.pic_position);

                TextView textView = (TextView) view.findViewById(R.id.tvShare);
                SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), textView, R.color.xiyou_gray);
                textView.setText(model.title);
                topContainer.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Top items with share_type -158 go to the top listener, and every other
                        // top item goes to the bottom listener. The share_type is passed as the
                        // which argument.
                        if (model.share_type == -158) {
                            notifyTopClick(model.share_type);
                        } else {
                            notifyBottomClick(model.share_type);
                        }
                    }
                });
            }

        } else {
            // An empty top list hides the whole top row.
            topScroll.setVisibility(View.GONE);
        }

        if (bottomShareModels.size() > 0) {
            bottomScroll.setVisibility(View.VISIBLE);
            // The divider is shown only when there is a bottom row.
            divider.setVisibility(View.VISIBLE);
            for (final ShareModel model : bottomShareModels) {
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_share_text_view, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.ivShare);

                SkinEngine.getInstance().setViewBackground((Context) activity, (View) imageView, model.pic_position);
                TextView textView = (TextView) view.findViewById(R.id.tvShare);
                textView.setText(model.title);

                bottomContainer.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every bottom item goes to the top listener with its share_type.
                        notifyTopClick(model.share_type);
                    }
                });
            }
        } else {
            bottomScroll.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // Runs last so skin resources are applied to views that already exist. It looks the views
        // up again by id.
        applySkin();
    }

    @SuppressLint("ResourceAsColor")
    private void applySkin() {
        // Any failure while skinning is printed and swallowed, so the dialog still shows with its
        // default look.
        try {
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), findViewById(R.id.rl_base_layout), R.drawable.apk_all_bottom_bg);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), findViewById(R.id.dialog_share_cancel), R.drawable.btn_brown_selector);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), findViewById(R.id.view), R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), (TextView) findViewById(R.id.tvTitle), R.color.xiyou_pink);
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), (TextView) findViewById(R.id.dialog_share_cancel), R.color.xiyou_white);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setBottomListener(DialogInterface.OnClickListener listener) {
        bottomListener = listener;
    }

    public void setTopListener(DialogInterface.OnClickListener listener) {
        topListener = listener;
    }

    /**
     * Only the cancel button is registered with this listener in populateViews.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_share_cancel) {
            onCancel();
        }
    }

    protected void notifyTopClick(int which) {
        // The dialog is dismissed before the listener runs, so the listener sees a closing dialog.
        // If no listener is set, the tap only dismisses.
        dismissDialog();
        if (topListener != null) {
            topListener.onClick(this, which);
        }
    }

    protected void notifyBottomClick(int which) {
        dismissDialog();
        if (bottomListener != null) {
            bottomListener.onClick(this, which);
        }
    }

    protected void onCancel() {
        dismissDialog();
        if (cancelListener != null) {
            // Cancel always passes 0 as which.
            cancelListener.onClick(this, 0);
        }
    }

    public void dismissDialog() {
        // Exceptions from dismiss are printed and swallowed, so the notify methods always go on to
        // call their listener.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
