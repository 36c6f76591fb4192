/*
 * Replaces LinkMovementMethod's touch handling so a ClickableSpan fires only when the finger lifts
 * within 500 ms of pressing on a link. On press it selects the span's text and records the time.
 * On release over a link it checks the elapsed time, flags a CustomUrlTextView, and calls the
 * first span found. getInstance hands out one shared object, so all widgets using it share the
 * recorded press time.
 */
package com.velmefen.seeyou.ui.view;


import com.oblatia.framework.ui.views.CustomUrlTextView;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.velmefen.seeyou.util.Use;

/**
 * 只有按下与抬起的间隔足够短时才触发链接点击
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

	private long lastClickTime;

    /**
     * For example, down at t and up at t+300 ms fires the click, while up at t+600 ms is consumed
     * without a click.
     */
    private static final long CLICK_INTERVAL = 500L;

	private static LinkMovementClickMethod instance;


	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_DOWN) {
			// Converts the touch point to text-layout coordinates by subtracting padding and
			// adding scroll, then finds the line and the character offset under it.
			int x = (int) event.getX();
			int y = (int) event.getY();

			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(off, off,
					ClickableSpan.class);

			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					if ((System.currentTimeMillis() - lastClickTime) < CLICK_INTERVAL) {
                        if (widget instanceof CustomUrlTextView) {
                            ((CustomUrlTextView) widget).setLinkClick(true);
                        }
                        Use.log("Clickable on click");
						link[0].onClick(widget);
					}
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer,buffer.getSpanStart(link[0]),buffer.getSpanEnd(link[0]));
					lastClickTime = System.currentTimeMillis();
				}

				// Every down or up on a link is consumed here, including slow releases, so the
				// superclass never sees them.
				return true;
			} else {
				// A touch away from any link clears the selection, then falls through to the
				// superclass.
				Selection.removeSelection(buffer);
			}
		}

		return super.onTouchEvent(widget, buffer, event);
	}

	/**
	 * 获取此类实例
	 * @return 实例
	 */
	public static LinkMovementClickMethod getInstance() {

		// Created on the first call and reused afterwards.
		if (instance == null)
			instance = new LinkMovementClickMethod();

		return instance;
	}
}
