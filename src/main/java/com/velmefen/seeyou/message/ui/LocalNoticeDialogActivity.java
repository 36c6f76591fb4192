/*
 * Shows a local message as a small prompt screen whose text is the message title. A confirm button
 * opens the message's target through JumperUtil, and a cancel button just closes the screen. The
 * MsgModel travels as a serializable intent extra set by start and read back in onCreate, and
 * window transitions are suppressed in both directions.
 */
package com.velmefen.seeyou.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.util.JumperUtil;

/**
 * 本地消息弹窗
 */

public class LocalNoticeDialogActivity extends MsgBaseActivity {
    Button okButton, cancelButton;
    TextView contentText;
    MsgModel model;

    public static void start(Context context, MsgModel model) {
        Intent intent = new Intent(context, LocalNoticeDialogActivity.class);
        intent.putExtra("MsgModel", model);
        // NEW_TASK lets this be started from a non-activity context, such as a service or a
        // receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_notice);
        // Must run before initViews, which reads model.message.title; a missing extra leaves model
        // null.
        loadModel(getIntent());
        titleBarCommon.setTitle(R.string.prompt);
        // -1 is the ARGB value 0xFFFFFFFF, opaque white.
        titleBarCommon.setTitleBackgroundColor(-1);
        initViews();
    }

    private void loadModel(Intent intent) {
        if (intent != null) {
            model = (MsgModel) intent.getSerializableExtra("MsgModel");
        }
    }

    private void initViews() {
        // 提示语
        contentText = (TextView) findViewById(R.id.tvContent);
        contentText.setText(model.message.title);

        // 确定
        okButton = (Button) findViewById(R.id.btnOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = JumperUtil.getJumpIntent(LocalNoticeDialogActivity.this, model);
                LocalNoticeDialogActivity.this.startActivity(intent);
                finish();
            }
        });
        cancelButton = (Button) findViewById(R.id.btnCancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 屏蔽无过滤动画
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the requested animations and always passes 0, 0, so every transition, including
        // ones asked for by base classes, is replaced by none.
        super.overridePendingTransition(0, 0);
    }
}
