package com.oblatia.framework.ui.views;

import com.nineoldandroids.animation.ValueAnimator;

class FlakeView$2 implements ValueAnimator.AnimatorUpdateListener {
    final FlakeView flakeView;

    FlakeView$2(FlakeView flakeView) {
        this.flakeView = flakeView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator arg0) {
        try {
            // Get current time
            long now = System.currentTimeMillis();

            // Set the appropriate values for each flake
            float deltaSeconds = (now - flakeView.lastFrameTime) / 1000f;
            flakeView.lastFrameTime = now;
            for (int i = 0; i < flakeView.numFlakes; ++i) {
                Flake flake = flakeView.flakes.get(i);
                flake.y += flake.speed * deltaSeconds;

                // Check if we're off the view, and reset to above the view if so
                if (flake.y > flakeView.getHeight()) {
                    // A flake that falls past the bottom restarts one height above the top, so it
                    // slides back in.
                    flake.y = 0 - flake.height;
                }
                flake.rotation += flake.rotationSpeed * deltaSeconds;
            }

            // Force a redraw of just the view's area
            flakeView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
