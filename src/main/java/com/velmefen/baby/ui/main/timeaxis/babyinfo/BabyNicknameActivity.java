/*
 * Lets the user edit the baby's nickname. onCreate finds the views, then fills the input from the
 * controller's baby info, then attaches the click listeners. The later two steps use the view
 * fields set by initViews, so this order must stay. A valid save hands the text to
 * BabyNicknameController.saveNickname and closes the screen.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.ui.R;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

public class BabyNicknameActivity extends BabyActivity {

    @Inject
    BabyNicknameController babyNicknameController;

    EditText nicknameInput;
    private TextView saveView;
    private ImageView clearView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_nickname);
        initViews();
        loadNickname();
        bindListeners();
    }

    protected void loadNickname() {
        String nickname = babyNicknameController.getBabyInfo().getNickname();
        int length = 0;
        if (!StringUtils.isNull(nickname)) {
            length = nickname.length();
        }
        nicknameInput.setText(nickname);
        // A null nickname leaves length at 0, so the cursor sits at the start; otherwise it goes
        // after the last character, e.g. 5 for a five-character name.
        nicknameInput.setSelection(length);
    }

    protected void initViews() {
        titleBarCommon.setTitle(R.string.baby_nickname);
        nicknameInput = (EditText) findViewById(R.id.et_baby_nickname);
        saveView = (TextView) findViewById(R.id.tv_save);
        clearView = (ImageView) findViewById(R.id.iv_clear);
    }

    protected void bindListeners() {
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = nicknameInput.getText().toString();
                // The length check runs before the empty check, so text over 16 counted characters
                // is rejected first. Only text that passes both is saved, and finish runs right
                // after the task is handed over, without waiting for it.
                if (StringUtils.getCharCount(nickname) > 16) {
                    ToastUtils.showRes(BabyNicknameActivity.this, R.string.toast_name_too_long);
                } else if (StringUtils.isEmpty(nickname)) {
                    ToastUtils.showRes(BabyNicknameActivity.this, R.string.toast_baby_name_empty);
                } else {
                    babyNicknameController.saveNickname(nickname);
                    finish();
                }
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nicknameInput.setText("");
            }
        });

    }
}
