/*
 * Bottom dialog that lets the user pick a mark from a MarkLayout and reports the choice to the
 * abstract onMarkResult when it closes. The constructor runs initDialog, which wires the cancel
 * and confirm areas, fills the MarkLayout with the marks and title, and registers a dismiss
 * listener. Both buttons only set confirmed and dismiss. The dismiss listener then reports, so
 * onMarkResult runs once for each dismissal, whatever closed the dialog.
 */
package com.velmefen.seeyou.ui.activity.community.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.framework.ui.views.mark.MarkLayout;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog;

import java.util.List;

/**
 * 标签
 */
public abstract class MarkDialog extends BaseBottomDialog {
    private List<BlockMarkModel> marks;
    TextView yesButton;
    MarkLayout markLayout;
    private TextView helpTipsView;
    BlockMarkModel selectedModel;
    private String title;
    /**
     * Set only by the left and right click handlers. A dismissal by any other means sees the value
     * already there, which is false unless the confirm area was tapped before.
     */
    boolean confirmed = false;


    public MarkDialog(Activity activity, List<BlockMarkModel> marks, String title) {
        super(activity);
        this.activity = activity;
        this.marks = marks;
        this.title = title;
        initDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_mark;
    }

    @Override
    public View getRootView() {
        contentView = findViewById(R.id.rootView);
        return contentView;
    }

    @Override
    public void setData(Object... datas) {

    }

    @Override
    public void bindViews(Object... contents) {
        yesButton = (TextView) findViewById(R.id.reminder_yes);
    }


    private void initDialog() {
        initViews();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On confirm the selection is read fresh from the MarkLayout. Otherwise
                // selectedModel is passed as last stored, which is null unless an earlier confirm
                // set it.
                if (confirmed) {
                    selectedModel = markLayout.getSelectedModel();

                    onMarkResult(true, selectedModel);
                }else {
                    onMarkResult(false, selectedModel);
                }

            }
        });
    }

    private void bindMarkLayout() {
        markLayout = (MarkLayout) findViewById(R.id.markLayout);
        markLayout.show();
        // helpTipsView must already be assigned, which is why initViews looks it up before calling
        // this method.
        helpTipsView.setText(title);
        //设置标签数据
        markLayout.setData(marks);
        markLayout.setOnMarkViewShowListener(new MarkLayout.OnMarkViewShowListener() {

            @Override
            public void onShown() {

            }

            @Override
            public void onHidden() {

            }
        });
        // Picking a mark makes the confirm area clickable and red again if initViews had disabled
        // it.
        markLayout.setOnCorpusSelectedListener(new MarkLayout.OnCorpusSelectedListener() {
            @Override
            public void onCorpusSelected(BlockMarkModel model) {
                //可点击
                findViewById(R.id.linearRight).setClickable(true);
                yesButton.setBackgroundResource(R.drawable.btn_red_selector);
            }

            @Override
            public void onCorpusCleared() {

            }
        });
    }


    /**
     * yesButton must already be bound by bindViews before this runs, because the enable check
     * below uses it.
     */
    protected void initViews() {
        helpTipsView = (TextView) findViewById(R.id.tv_help_tips);
        findViewById(R.id.linearLeft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmed = false;
                dismissSafely();
            }
        });
        findViewById(R.id.linearRight).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                confirmed = true;
                dismissSafely();

            }
        });

        bindMarkLayout();

        // The confirm area starts enabled only if at least one passed-in mark is already selected.
        // Otherwise it is unclickable and gray until a mark is picked.
        boolean isEnabled = false;//是否已有选中的标签
        if (marks != null && marks.size() > 0) {
            for (BlockMarkModel mark : marks) {
                if (mark.isSelect) {
                    isEnabled = true;
                    break;
                }
            }
        }
        if (isEnabled) {
            yesButton.setBackgroundResource(R.drawable.btn_red_selector);
        } else {
            findViewById(R.id.linearRight).setClickable(false);
            yesButton.setBackgroundResource(R.drawable.btn_gray_not_clickable);
        }


    }

    /**
     * Wraps dismiss so that any exception it throws is printed instead of propagated.
     */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public MarkLayout getMarkLayout() {
        return markLayout;
    }


    public abstract void onMarkResult(boolean isConfirm, BlockMarkModel model);


}
