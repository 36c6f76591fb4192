/*
 * Footer for a list that switches between loading, load-more and hidden states. initView inflates
 * the row into this layout and keeps its progress bar and text. setState then sets the text,
 * spinner and footer visibility for one of four state constants.
 */
package com.velmefen.baby.feeds.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmefen.baby.feeds.R;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

public class LoadingMoreFooter extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_LOAD_MORE = 2;
    public static final int STATE_END_HIDDEN = 3;

    private ProgressBar progressBar;
    private TextView footerText;

    public LoadingMoreFooter(Context context) {
        super(context);
        initView();
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView()
    {
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflating with this as root attaches the row, so the findViewById calls below find its
        // views; setState depends on both being set.
        LayoutInflater.from(getContext()).inflate(R.layout.list_footer_more,this);
        progressBar = (ProgressBar) findViewById(R.id.pb_footer);
        footerText = (TextView) findViewById(R.id.tv_footer);
    }


    /**
     * Values other than the four constants change nothing. Every state except loading also shows a
     * network-broken toast when no network is available, so the user sees a message when the
     * footer stops loading.
     */
    public void setState(int state) {
        switch (state) {
            // Loading is the only state that shows the spinner, and it never shows a toast.
            case STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                footerText.setText(this.getContext().getText(R.string.loading_ing));
                setVisibility(VISIBLE);
                break;
            case STATE_COMPLETE:
                footerText.setText(this.getContext().getText(R.string.loading_complete));
                progressBar.setVisibility(View.GONE);
                setVisibility(GONE);
                if (!NetWorkStatusUtil.isNetworkAvailable(getContext())) {
                    ToastUtils.showToast(getContext(), R.string.network_broken);
                }
                break;
            case STATE_LOAD_MORE:
                footerText.setText(this.getContext().getText(R.string.loading_for_more));
                progressBar.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                if (!NetWorkStatusUtil.isNetworkAvailable(getContext())) {
                    ToastUtils.showToast(getContext(), R.string.network_broken);
                }
                break;
            // Unlike complete, this state leaves the spinner visibility unchanged; the footer
            // itself is hidden in both.
            case STATE_END_HIDDEN:
                footerText.setText(this.getContext().getText(R.string.loading_complete));
                setVisibility(View.GONE);
                if (!NetWorkStatusUtil.isNetworkAvailable(getContext())) {
                    ToastUtils.showToast(getContext(), R.string.network_broken);
                }
                break;

        }
    }
}
