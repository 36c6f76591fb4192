/*
 * Adjusts the shared web view fragment's header after the base builds it: the right text is hidden
 * but keeps its space, and a more icon is shown in its place.
 */
package com.velmefen.baby.feeds.views;

import android.view.View;
import android.widget.ImageView;

import com.velmefen.baby.feeds.R;
import com.oblatia.framework.biz.ui.webview.WebViewFragment;

public class BabyWebviewFragment extends WebViewFragment {
    ImageView rightImage;

    @Override
    protected void initUI(View v) {
        super.initUI(v);
        tvRight.setVisibility(View.INVISIBLE);
        rightImage = (ImageView) v.findViewById(R.id.web_iv_right);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.apk_baby_all_topmore);
    }
}
