/*
 * Shows a small dialog with the text "+score" and, when a Handler is given, closes it by itself
 * after delayMillis. The views are built in the constructor, and show schedules the timed dismiss
 * on that handler.
 */
package com.velmefen.seeyou.ui.activity.community.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.biz.ui.VelmefenDialog;

public class AddScoreToast extends VelmefenDialog {

    protected Context context;
    protected View rootView;
    protected TextView contentView;
    protected int score;
    private Handler handler;
    private long delayMillis = 1000;

    public AddScoreToast(Context context, int score, Handler handler,long delayMillis) {
        super(context);
        this.context = context;
        this.score = score;
        this.handler = handler;
        this.delayMillis = delayMillis;
        initViews();
    }

    protected void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_score);
        rootView = findViewById(R.id.rootView);
        // 0x00ff00 has a zero alpha byte, so the root view and window backgrounds are fully
        // transparent and only the layout's content shows.
        rootView.setBackgroundColor(0x00ff00);
        contentView = (TextView) findViewById(R.id.tvContent);
        contentView.setText("+" + score);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00ff00));
    }

    @Override
    public void show() {
        super.show();
        if (null != handler) {
            // Without a handler the dialog stays open until it is dismissed elsewhere. The dismiss
            // is skipped while the Activity is finishing. context must be an Activity, and because
            // the cast is inside the try, a failure only prints a trace.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != context
                                && !((Activity) context).isFinishing()) {
                            dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            },delayMillis);
        }
    }
}
