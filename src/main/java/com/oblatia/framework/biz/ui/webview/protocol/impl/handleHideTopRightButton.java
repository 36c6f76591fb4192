/*
 * Hides the right-hand text button of the web title bar.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.ui.R;

/**
 * 隐藏web标题栏的右键
 */
public class handleHideTopRightButton extends Function {

    @Override
    public boolean call(Uri uri) {

        try {
            if(titleBar != null){
                TextView rightTV = (TextView) titleBar.findViewById(R.id.web_tv_right);
                // A title bar without that view returns false; a missing title bar skips the
                // lookup and returns true.
                if(rightTV == null){
                    return false;
                }
                // INVISIBLE rather than GONE keeps the button's space, so the rest of the title
                // bar does not shift.
                rightTV.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
