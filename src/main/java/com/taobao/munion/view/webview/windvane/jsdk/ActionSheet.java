/*
 * Builds a bottom-anchored sheet of buttons inside a full-screen PopupWindow: the constructor lays
 * out the view tree, wraps it in the popup, then prepares a slide-in animation that show() plays
 * on the button column. Every item button and the cancel button share one caller-supplied click
 * listener, and a tap above the column becomes a cancel click. Clicks never dismiss the sheet, so
 * the listener must call dismiss().
 */
package com.taobao.munion.view.webview.windvane.jsdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ActionSheet {

	private View anchor;
	private Context context;
	LinearLayout menuLayout;
	private FrameLayout rootLayout;
	private PopupWindow popupWindow;

	private Animation slideAnimation;

	public ActionSheet(Context context, View v, String[] items,
			OnClickListener clickListener) {
		this(context, v, null, items, clickListener);
	}

	public ActionSheet(Context context, View v, String title, String[] items,
			OnClickListener clickListener) {
		this.context = context;
		this.anchor = v;
		buildMenu(title, items, clickListener);
		setupPopup();

		// Moves the column from one full own height below its resting place up to it, so the sheet
		// slides in from the bottom over 250 ms.
		this.slideAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		slideAnimation.setDuration(250);
	}

	public void show() {
		try {
			// The popup fills the window, and the column reaches the bottom through its BOTTOM
			// gravity; any exception is printed and swallowed, so the caller gets no signal of
			// failure.
			popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			menuLayout.startAnimation(slideAnimation);
			popupWindow.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private void setupPopup() {
		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(rootLayout);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Half-transparent black dims the area above the sheet.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x7f000000));

		hookScrollListener(popupWindow);
	}

	private void buildMenu(String title, String[] items,
			OnClickListener clickListener) {
		rootLayout = new FrameLayout(context);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		menuLayout = new LinearLayout(context);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		menuLayout.setLayoutParams(lp);
		menuLayout.setBackgroundColor(Color.GRAY);

		LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The title is a button with no click listener, followed by a 4-pixel spacer; a null or
		// empty title adds neither.
		if (!TextUtils.isEmpty(title)) {
			// Title
			Button titleButton = new Button(context);
			titleButton.setText(title);
			titleButton.setBackgroundColor(0xfff5f5f5);
			titleButton.setTextColor(Color.GRAY);
			titleButton.setLayoutParams(blp);
			menuLayout.addView(titleButton);

			TextView divider = new TextView(context);
			divider.setHeight(4);
			menuLayout.addView(divider);
		}

		// Menu items
		if (items != null) {
			for (String item : items) {
				Button button = new Button(context);
				button.setText(item);
				// The tag carries the item text so the shared listener can tell items apart; the
				// cancel button gets no tag, so its getTag() is null.
				button.setTag(item);
				button.setBackgroundColor(0xfff5f5f5);
				button.setTextColor(Color.BLACK);
				button.setLayoutParams(blp);
				button.setOnClickListener(clickListener);
				menuLayout.addView(button);

				// Spacers have no background, so the gray column shows through as a separator
				// line.
				TextView divider = new TextView(context);
				divider.setHeight(2);
				menuLayout.addView(divider);
			}
		}

		// Cancel button
		final Button button = new Button(context);
		button.setText("取消");
		button.setBackgroundColor(0xfff5f5f5);
		button.setTextColor(Color.GRAY);
		LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		clp.topMargin = 4;
		button.setLayoutParams(clp);
		menuLayout.addView(button);

		rootLayout.addView(menuLayout);

		// The touch listener below signals cancellation through this button's performClick(), so
		// it reaches the same listener.
		button.setOnClickListener(clickListener);

		// touch other side of popup to cancel
		rootLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both values are in rootLayout coordinates; with the column's top at y=1200, a
				// release at y=300 clicks cancel, while one at y=1300 does nothing.
				int hLimit = menuLayout.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < hLimit) {
						button.performClick();
					}
				}
				// Returning true for ACTION_DOWN is what keeps the later ACTION_UP coming to this
				// listener.
				return true;
			}

		});
	}

	/**
	 * Below API 14 only, swaps PopupWindow's private scroll listener by reflection for one that
	 * forwards to the original only while the stored anchor reference still holds a view. If a
	 * field is missing, the exception is printed and the popup keeps its own listener.
	 */
	private void hookScrollListener(final PopupWindow popupWindow) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				final Field anchorField = PopupWindow.class
						.getDeclaredField("mAnchor");
				anchorField.setAccessible(true);

				Field scrollListener = PopupWindow.class
						.getDeclaredField("mOnScrollChangedListener");
				scrollListener.setAccessible(true);

				final OnScrollChangedListener originalScrollListener = (OnScrollChangedListener) scrollListener
						.get(popupWindow);

				scrollListener.set(popupWindow, new OnScrollChangedListener() {

					@Override
					public void onScrollChanged() {
						try {
							WeakReference<View> mAnchor = (WeakReference<View>) anchorField
									.get(popupWindow);
							if (mAnchor != null && mAnchor.get() != null) {
								originalScrollListener.onScrollChanged();
							}
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
