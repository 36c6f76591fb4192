/*
 * Overlays a small badge image on a target view. The target is moved into a new FrameLayout that
 * takes its index and layout params in the parent, and the badge is added above it. The badge
 * starts GONE; show makes it visible only while enabled, and disable hides it and blocks later
 * show calls until enable. The position and margin setters store their values and call
 * applyLayout, which turns them into the badge's gravity and margins.
 */
package com.oblatia.framework.ui.views.SearchStickHeader;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 贴在另一个控件角上的小图标（如 V 标、达人标）：构造时把目标控件包进一个 FrameLayout，
 * 图标叠在目标控件上，按 setBadgePosition 的位置摆放。
 */
public class BadgeImageView extends ImageView {
    /**
     * Position codes for setBadgePosition; any other value falls back to the top-right layout.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH = 0;
    private int badgeMarginV = 0;
    /**
     * Gates show only; hide and hideBadge work whatever its value.
     */
    private boolean enabled = true;

    public BadgeImageView(Context context, View target) {
        super(context);
        setVisibility(View.GONE);
        if (target != null) {
            attachTo(target);
        }
    }

    private void attachTo(final View target) {
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // the frame takes the target's place, so it takes no room while the target is gone
                if (target.getVisibility() == View.GONE) {
                    setMeasuredDimension(0, 0);
                    return;
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        // Without a ViewGroup parent the target is not moved, and the badge sits alone in a frame
        // that is attached to no parent.
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // the target keeps its own size, which the frame wraps, so a size given it later shows whole
            FrameLayout.LayoutParams inner = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Example: a fixed 48px width moves to the inner params and the shared outer params
            // become WRAP_CONTENT, so the frame is as wide as the target. MATCH_PARENT or
            // WRAP_CONTENT stay on the frame, and the target fills it.
            if (params.width > 0) {
                inner.width = params.width;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (params.height > 0) {
                inner.height = params.height;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // The target has to leave its parent before the frame can take it, since a view has
            // only one parent; the frame takes the freed index so sibling order is kept.
            group.removeView(target);
            group.addView(container, index, params);
            container.addView(target, inner);
        }
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        applyLayout();
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
        applyLayout();
    }

    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.badgeMarginH = horizontal;
        this.badgeMarginV = vertical;
        applyLayout();
    }

    private void applyLayout() {
        // Until attachTo has put the badge in a frame there are no FrameLayout params to edit, so
        // the values are only stored.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Each corner position sets margins only on its two touching sides; center clears all
        // margins.
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                params.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;
            case POSITION_CENTER:
                params.gravity = Gravity.CENTER;
                params.setMargins(0, 0, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
            default:
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;
        }
        // Setting the params again makes the view lay itself out with the new gravity and margins.
        setLayoutParams(params);
    }

    public void show() {
        if (enabled) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void showBadge() {
        show();
    }

    public void hideBadge() {
        hide();
    }

    /**
     * 允许显示
     */
    public void enable() {
        enabled = true;
    }

    /**
     * 不再显示，直到 enable
     */
    public void disable() {
        enabled = false;
        hide();
    }
}
