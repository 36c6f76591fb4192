/*
 * Makes the title bar's right-hand text view, web_tv_right, visible.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.ui.R;

/**
 * 标题栏更多按钮显示
 */
public class handleShowTopRightButton extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            if (titleBar != null) {
                TextView tvRight = (TextView) titleBar.findViewById(R.id.web_tv_right);
                if (tvRight != null) {
                    tvRight.setVisibility(View.VISIBLE);
                } else {
                    // Returns false only when the title bar exists but has no web_tv_right view; a
                    // missing title bar still gives true.
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
