/*
 * TextView that renders an HTML string with tappable links. It also carries a block id for callers
 * to read back; the id does not affect rendering.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示带链接的 HTML 正文(管理员发的帖子和回复)，链接可点
 */
public class TextUrlView extends TextView {
    private int blockId;

    public TextUrlView(Context context) {
        super(context);
    }

    public TextUrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 正文所在的圈子
     */
    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public int getBlockId() {
        return blockId;
    }

    public void setHtmlText(String html) {
        // Newlines become <br/> because HTML parsing would otherwise collapse them; null shows as
        // empty text.
        setText(Html.fromHtml(html == null ? "" : html.replace("\n", "<br/>")));
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
