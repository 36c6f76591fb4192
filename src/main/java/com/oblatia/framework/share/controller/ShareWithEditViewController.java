/*
 * Backs ShareActivity's edit screen. bindViews fills the title bar, the text field and the counter
 * from the share info and keeps the counter current as the user types. The send button writes the
 * edited text back into the info and then calls the inherited share, so buildContent posts the
 * edited text.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.sdk.ui.base.TitleBarCommon;

/**
 * A share whose text the user edits first (ShareActivity): the title bar sends it; the counter
 * shows how many of the platform's MAX_LENGTH characters are left.
 */
public class ShareWithEditViewController extends ShareItemController {
    /**
     * The counter may go below zero: 150 characters show -10.
     */
    public static final int MAX_LENGTH = 140;

    private final BaseShareInfo shareInfo;

    public ShareWithEditViewController(ShareType shareType, BaseShareInfo shareInfo) {
        super(shareType);
        this.shareInfo = shareInfo;
    }

    /**
     * @param views the title bar, the text field and the counter
     */
    public void bindViews(final Activity activity, View[] views) {
        // The array must hold the title bar, the text field and the counter in that order; any
        // other order fails on these casts.
        TitleBarCommon titleBar = (TitleBarCommon) views[0];
        final EditText editText = (EditText) views[1];
        final TextView countView = (TextView) views[2];
        titleBar.setTitle(activity.getString(shareType.getTitleId()));
        editText.setText(shareInfo.getContent());
        // Sets the count for the initial text, because the watcher added below only fires on later
        // edits.
        updateCount(countView, editText.getText());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount(countView, s);
            }
        });
        titleBar.setRightTextViewString(R.string.share_send).setRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying the text first lets the posted share read it from shareInfo; each tap
                // starts one more share.
                shareInfo.setContent(editText.getText().toString());
                share(activity, shareInfo);
            }
        });
    }

    final void updateCount(TextView countView, CharSequence text) {
        // Counts UTF-16 chars, so empty text shows "140" and 141 chars show "-1".
        countView.setText(String.valueOf(MAX_LENGTH - text.length()));
    }
}
