/*
 * Screen for editing the baby's nickname. initViews binds the views and initData fills the edit
 * field with the controller's current nickname. Save checks the length and emptiness, passes the
 * value to the controller and closes, while the clear icon only empties the field.
 */
package com.velmefen.baby.user.ui.my;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.my.BabyNicknameController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

/**
 * Baby nickname activity.
 */
public class BabyNicknameActivity extends BaseUserActivity {
    
    /**
     * Nickname edit.
     */
    EditText nicknameEdit;
    
    /**
     * Save view.
     */
    private TextView saveView;
    
    /**
     * Clear view.
     */
    private ImageView clearView;
    
    /**
     * Baby nickname controller.
     */
    @Inject
    BabyNicknameController babyNicknameController;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_nickname;
    }

    @Override
    protected void initData() {
        // Prefills the field so an unchanged save keeps the current nickname.
        nicknameEdit.setText(babyNicknameController.getBabyInfo().getNickname());
    }

    @Override
    protected void initViews() {
        titleBarCommon.setTitle(R.string.baby_nickname);
        nicknameEdit = (EditText) findViewById(R.id.et_baby_nickname);
        saveView = (TextView) findViewById(R.id.tv_save);
        clearView = (ImageView) findViewById(R.id.iv_clear);
    }

    @Override
    protected void initListeners() {
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newNickname = nicknameEdit.getText().toString();
                // The length is measured by StringUtils.getCharLength rather than String.length,
                // so the limit of 16 follows that method's counting; this check runs before the
                // empty check.
                if (StringUtils.getCharLength(newNickname) > 16) {
                    ToastUtils.show(BabyNicknameActivity.this, R.string.toast_name_too_long);
                    return;
                }
                if (StringUtils.isEmpty(newNickname)) {
                    ToastUtils.show(BabyNicknameActivity.this, R.string.toast_name_empty);
                    return;
                }
                // Reached only when both checks pass; the screen closes right after handing the
                // nickname to the controller.
                babyNicknameController.saveBabyNickname(newNickname);
                BabyNicknameActivity.this.finish();
            }
        });
        
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing saves nothing, and tapping Save on an empty field shows the empty-name
                // toast instead.
                nicknameEdit.setText("");
            }
        });
    }
}
