/*
 * TextView that turns web addresses in its text into tappable links and keeps a linkClick flag
 * that outside code sets and reads; nothing in this class changes the flag itself.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 把文字里的网址显示成可点的链接；linkClick 记录这次点击是否点在链接上，
 * 外层（如列表项）据此决定要不要再处理这次点击
 */
public class CustomUrlTextView extends TextView {
    private boolean linkClick = false;

    public CustomUrlTextView(Context context) {
        super(context);
    }

    public CustomUrlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomUrlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置文字，其中的网址可点击
     */
    public void setTextFilterUrl(String text) {
        // A null text becomes empty instead of failing.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        setText(spannable);
        // Without LinkMovementMethod the URL spans would render, but taps would not reach them.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setLinkClick(boolean linkClick) {
        this.linkClick = linkClick;
    }

    public boolean isLinkClick() {
        return linkClick;
    }
}
