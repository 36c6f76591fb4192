/*
 * A RelativeLayout that shows an image and lays a small text badge over its bottom-right corner.
 * init builds both child views in code: a LoaderImageView that fills the parent and a white 10sp
 * TextView for the badge. bindImage loads the URL-encoded image through ImageLoader, then decides
 * from the DisplayImageModel whether the badge shows a video duration with a video icon, an image
 * count, or nothing.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.URLEncoderUtils;

public class BadgeRelativeLaoutView extends RelativeLayout {

    private LoaderImageView imageView;
    private TextView badgeText;
    private Context context;
    public FrameLayout contentFrame;

    public BadgeRelativeLaoutView(Context context) {
        super(context);
        init(context);
    }

    public BadgeRelativeLaoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BadgeRelativeLaoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The 5dp value is used both as the badge's distance from the corner and as its left and
        // right padding.
        int margin = DeviceUtils.dip2px(context, 5);
        this.context = context;
        imageView = new LoaderImageView(context);
        RelativeLayout.LayoutParams lps2 = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        imageView.setLayoutParams(lps2);

        badgeText = new TextView(context);
        RelativeLayout.LayoutParams lps3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lps3.addRule(ALIGN_PARENT_BOTTOM);
        lps3.addRule(ALIGN_PARENT_RIGHT);
        lps3.rightMargin = margin;
        lps3.bottomMargin = margin;
        badgeText.setGravity(Gravity.CENTER);
        badgeText.setTextSize(10);
        badgeText.setTextColor(context.getResources().getColor(R.color.white_a));
        // Left and right padding is 5dp; bottom padding is 1dp and top padding is none.
        badgeText.setPadding(margin, 0, margin, DeviceUtils.dip2px(context, 1f));
        badgeText.setLayoutParams(lps3);
        // The image is added first so that the badge is drawn on top of it.
        addView(imageView);
        addView(badgeText);
    }

    public void bindImage(String url, int width, int height, ImageLoadParams displayImageOptions, MultiImageView.DisplayImageModel displayImageModel) {
        // The URL is encoded as UTF-8 before loading, and no load callback is passed.
        ImageLoader.getInstance().loadImageToViewWithParams(context, imageView, URLEncoderUtils.encode(url, "UTF-8"), displayImageOptions, null);
        // The badge is hidden at the start of every bind, so a reused view does not keep an old
        // badge.
        badgeText.setVisibility(View.GONE);
        if (displayImageModel != null && displayImageModel.showBadge) {
            // A video time takes priority over an image count when both are present.
            if (!StringUtils.isNull(displayImageModel.videoTime)) {
                badgeText.setText(displayImageModel.videoTime);
                badgeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apk_ic_feeds_video, 0, 0, 0);
                badgeText.setCompoundDrawablePadding(2);
                badgeText.setBackgroundResource(R.drawable.btn_black_transparent_normal);
                badgeText.setVisibility(View.VISIBLE);
            } else if (displayImageModel.imageCount > 0) {
                badgeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (displayImageModel.displayType == 3) {
                    badgeText.setText(displayImageModel.imageCount + "图");
                    badgeText.setBackgroundResource(R.drawable.btn_black_transparent_normal);
                    badgeText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
