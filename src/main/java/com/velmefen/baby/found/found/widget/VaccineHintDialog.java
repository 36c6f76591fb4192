/*
 * A title-less dialog with a fully transparent window background that shows the
 * vaccine_hint_dialog layout. show() rotates the rotate_line view from 0° to 20° over one second,
 * and also posts a dismiss to run one second later, so the dialog closes when the animation ends.
 */
package com.velmefen.baby.found.found.widget;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.velmefen.baby.found.R;

/**
 * 显示一条旋转的线，一秒后自动关闭的提示dialog。
 */
public class VaccineHintDialog extends Dialog {
    View rotateLine;

    public VaccineHintDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Android requires window features to be requested before setContentView; requesting one
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vaccine_hint_dialog);
        setupWindow();
    }


    private void setupWindow() {
        // The color's alpha byte is zero, so the window background is fully transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0000ff00));
        rotateLine = findViewById(R.id.rotate_line);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void show() {
        super.show();
        // If an exception is thrown before postDelayed runs, it is printed and the dialog stays
        // open without closing itself.
        try {
            // 一秒内转到20°
            ObjectAnimator.ofFloat(rotateLine, "rotation", 0, 20).setDuration(1000).start();
            // The dismiss is posted through the view, so it runs on the UI thread after the same
            // one second that the animation lasts.
            rotateLine.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 一秒后关掉
                    dismiss();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
