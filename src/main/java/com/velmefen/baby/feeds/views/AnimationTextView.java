package com.velmefen.baby.feeds.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * A text view that fades its new text in.
 */
public class AnimationTextView extends TextView {

    private static final long FADE_DURATION = 300;

    public AnimationTextView(Context context) {
        super(context);
    }

    public AnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param textId   the text
     * @param iconId   an icon left of the text, or -1 for none
     */
    public void setAnimText(int textId, int iconId) {
        String text = getContext().getString(textId);
        if (iconId != -1) {
            setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        }
        if (text.equals(getText().toString())) {
            return;
        }
        setText(text);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(FADE_DURATION);
        startAnimation(fade);
    }
}
