/*
 * Builds a dialog in code on each call to show. The indices of the given tags are shuffled and
 * laid out three to a row as text views, followed by a one-line input and a confirm button. Any
 * pick closes the dialog through dismiss before the listener runs. A preset tap reports the tag's
 * index in the caller's list, not its shuffled slot. Only one dialog is held at a time, because
 * show first dismisses the previous one.
 */
package com.velmefen.baby.ui.views.RandomTag;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.baby.ui.main.timeaxis.model.TagModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tag dialog of a photo: the preset tags in random order (the current one marked) and a box
 * for a tag of one's own. Picking a preset reports its index in the given list; "确定" reports -1
 * and the typed text.
 */
public class RandomTagDlgUtil {

    public interface OnSelectedTag {
        void onSelected(int position, String tag);
    }

    private static final int PER_ROW = 3;

    private Dialog dialog;

    public void show(Activity activity, final List<TagModel> tags, String currentTag, final OnSelectedTag listener) {
        // Closes any dialog still open from an earlier call, so repeated show calls never stack
        // dialogs.
        dismiss();
        dialog = new Dialog(activity);
        dialog.setTitle("添加标签");
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);

        // The indices are shuffled instead of the tags, so each view still reports its index in
        // the caller's list. For example, with five tags the order might be [3,0,4,1,2], and
        // tapping the first view still reports 3.
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < tags.size(); i++) {
            order.add(i);
        }
        Collections.shuffle(order);
        LinearLayout row = null;
        for (int n = 0; n < order.size(); n++) {
            // A new row starts at n = 0, 3, 6 and so on, so seven tags make rows of 3, 3 and 1.
            // With an empty tag list, no row is built and only the input and button are shown.
            if (n % PER_ROW == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(row);
            }
            final int index = order.get(n);
            final String name = tags.get(index).getName();
            TextView tagView = new TextView(activity);
            tagView.setText(name);
            tagView.setPadding(pad, pad / 2, pad, pad / 2);
            // The current tag is found by exact name match and shown in pink; all others are
            // white.
            tagView.setTextColor(name != null && name.equals(currentTag) ? Color.rgb(0xff, 0x66, 0x99) : Color.WHITE);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onSelected(index, name);
                    }
                }
            });
            row.addView(tagView);
        }

        final EditText input = new EditText(activity);
        input.setHint("自定义标签");
        input.setSingleLine(true);
        // Fills the box with the current tag, so confirming without typing reports that tag again.
        if (!TextUtils.isEmpty(currentTag)) {
            input.setText(currentTag);
        }
        root.addView(input);
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the dialog is dismissed. Blank or all-space input is
                // reported as an empty string with position -1.
                String text = input.getText().toString().trim();
                dismiss();
                if (listener != null) {
                    listener.onSelected(-1, text);
                }
            }
        });
        root.addView(confirm);
        dialog.setContentView(root);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
