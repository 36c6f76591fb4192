/*
 * Shows a notice dialog for either a MsgModel or a notification Intent, each passed in by one of
 * the two static starters. onCreate reads the extras and builds a Dialog whose text is the message
 * title or the intent's "context" extra. Later notify intents delivered through onNewIntent are
 * pushed onto a stack, and the cancel button pages through them. OK opens VaccineActivity for a
 * message, or otherwise launches the intent currently shown.
 */
package com.velmefen.baby.remind;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velmefen.baby.R;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.found.found.ui.VaccineActivity;
import com.velmefen.seeyou.message.data.MsgModel;

import java.util.Stack;

/**
 * 本地通知对话框
 */
public class BabyLocalNoticeDialogActivity extends BabyActivity {

    MsgModel msgModel;
    Intent notifyIntent;
    /**
     * Filled only by onNewIntent and emptied by the buttons, newest first.
     */
    Stack<Intent> intentStack = new Stack<Intent>();

    TextView messageView;
    private Button okButton;
    Button cancelButton;

    /**
     * The message travels as a serializable extra. NEW_TASK lets a non-activity context start this
     * activity.
     */
    public static void startWithMsg(Context ctx, MsgModel msgModel) {
        Intent intent = new Intent(ctx, BabyLocalNoticeDialogActivity.class);
        intent.putExtra("MsgModel", msgModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * The notification intent is wrapped as the "notify_intent" extra, which both readExtras and
     * onNewIntent look up.
     */
    public static void startWithIntent(Context ctx, Intent intent) {
        Intent targetIntent = new Intent(ctx, BabyLocalNoticeDialogActivity.class);
        targetIntent.putExtra("notify_intent", intent);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(targetIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before showDialog, because bindViews takes its text from msgModel or
        // notifyIntent.
        readExtras(getIntent());
        titleBarCommon.setTitleLayout(-1);
        titleBarCommon.setCustomTitleBar(-1);
        showDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the "notify_intent" extra of the new intent is used, and any MsgModel on it is
        // ignored.
        Intent newIntent = (Intent) intent.getParcelableExtra("notify_intent");
        intentStack.push(newIntent);
        // The cancel handler chooses paging by comparing its label with this string, so this
        // relabel turns paging on.
        cancelButton.setText(R.string.next_notice);
    }

    private void readExtras(Intent intent) {
        if (intent != null) {
            msgModel = (MsgModel) intent.getSerializableExtra("MsgModel");
            notifyIntent = (Intent) intent.getParcelableExtra("notify_intent");
        }
    }

    private void bindViews(Dialog dialog) {
        messageView = (TextView) dialog.findViewById(R.id.tvContent);
        // A message title takes priority over the notify intent's text.
        if (msgModel != null) {
            messageView.setText(msgModel.message.title);
        } else {
            messageView.setText(notifyIntent.getStringExtra("context"));
        }
        okButton = (Button) dialog.findViewById(R.id.btnOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 根据交互类型来跳转
                if (msgModel != null) {
                    // Every message notice opens VaccineActivity, whatever the message holds.
                    Intent intent = new Intent();
                    intent.setClass(BabyLocalNoticeDialogActivity.this, VaccineActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BabyLocalNoticeDialogActivity.this.startActivity(intent);
                    finish();
                } else {
                    // notifyIntent takes precedence. It always holds the notice on screen, and
                    // paging to a stacked notice moves that notice into it.
                    if (notifyIntent != null || !intentStack.isEmpty()) {
                        if (notifyIntent != null) {
                            BabyLocalNoticeDialogActivity.this.startActivity(notifyIntent);
                        } else {
                            // Reached only when no notify intent is held, so the most recently
                            // stacked intent is launched.
                            BabyLocalNoticeDialogActivity.this.startActivity(intentStack.pop());
                        }
                        // The activity closes only after something was launched. With nothing to
                        // launch, the press has no effect.
                        finish();
                    }
                }
            }
        });

        cancelButton = (Button) dialog.findViewById(R.id.btnCancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The mode comes from the button's label, not from the stack size.
                    if (cancelButton.getText().equals(getString(R.string.next_notice))) {
                        // The shown intent is popped into notifyIntent so the OK button can still
                        // launch it.
                        notifyIntent = intentStack.pop();
                        messageView.setText(notifyIntent.getStringExtra("context"));
                        // When no intent is left, the label changes so the next press closes the
                        // activity.
                        if (intentStack.isEmpty()) {
                            cancelButton.setText(R.string.i_am_konw);
                        }
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Both animations are forced to 0 whatever the caller passes, so transitions run without
        // animation.
        super.overridePendingTransition(0, 0);
    }

    public void showDialog() {

        Dialog dialog2 = new Dialog(this);
        dialog2.requestWindowFeature(-1);
        dialog2.setContentView(R.layout.activity_local_remind_notice);
        bindViews(dialog2);
        // The colour's alpha byte is zero, so the window background is fully transparent.
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FF00)); //设置透明背景级
        dialog2.show();

    }

}
