/*
 * Draws a set of falling, spinning flake bitmaps and moves them with a ValueAnimator. Size changes
 * rebuild 48 flakes across the new width and restart the animator; on each update FallUpdate
 * advances every flake by its speed times the elapsed wall-clock time, wraps flakes that pass the
 * bottom back above the top, and invalidates so onDraw redraws them. Three seconds after
 * construction StopUpdates detaches that listener, after which the flakes no longer move.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.oblatia.framework.ui.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class FlakeView extends View {
    /**
     * One of these drawables is chosen at random for each flake.
     */
    int[] flakeDrawables = {
            R.drawable.ff1,
            R.drawable.ff2,
            R.drawable.ff3,
            R.drawable.ff4,
            R.drawable.ff5,
            R.drawable.ff6,
            R.drawable.ff7,
    };
    /**
     * Count of flakes drawn and moved; onDraw and FallUpdate index flakes up to this value, so it
     * must not exceed flakes.size().
     */
    int numFlakes = 0;
    ArrayList<Flake> flakes = new ArrayList<Flake>();
    /**
     * Runs from 0 to 1 over the duration set in the constructor; only its update callbacks are
     * used, not the value.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
    long startTime;
    long lastFrameTime;
    int frameCount = 0;
    Matrix flakeMatrix = new Matrix();
    Bitmap currentBitmap;
    Paint paint;
    String debugText = "";
    /**
     * Factory for new flakes through createFlake(width, bitmap).
     */
    Flake templateFlake;

    public FlakeView(Context context) {
        super(context);
        // A failure here is printed, and any field not yet assigned stays null.
        try {
            templateFlake = new Flake();

            // Load random flake bitmap
            int flake = (int) (Math.random() * flakeDrawables.length);
            currentBitmap = BitmapFactory.decodeResource(getResources(), flakeDrawables[flake]);

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(24);
            animator.addUpdateListener(updateListener);
            animator.setDuration(3000);


            // Three seconds after construction the update listener is removed, whatever the
            // animator does afterwards.
            new Handler().postDelayed(new StopUpdates(this), 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getNumFlakes() {
        return numFlakes;
    }

    public void setNumFlakes(int num) {
        numFlakes = num;
        debugText = "numFlakes: " + numFlakes;
    }

    /**
     * Decodes a new random bitmap for each flake, so flakes may show different images.
     */
    public void addFlakes(int numFlakes) {
        for (int i = 0; i < numFlakes; ++i) {
            // Pick a random flake bitmap
            int flake = (int) (Math.random() * flakeDrawables.length);
            currentBitmap = BitmapFactory.decodeResource(getResources(), flakeDrawables[flake]);

            // Create a flake from the template with this bitmap
            if (templateFlake != null) {
                flakes.add(templateFlake.createFlake(getWidth(), currentBitmap));
            }
        }
        // Update the flake count
        setNumFlakes(this.numFlakes + numFlakes);
    }

    /**
     * Removes from the end: with 48 flakes and 2 to remove it drops index 47 and then 46.
     */
    void removeFlakes(int numToRemove) {
        for (int i = 0; i < numToRemove; ++i) {
            flakes.remove(this.numFlakes - i - 1);
        }
        // Update the flake count
        setNumFlakes(numFlakes - numToRemove);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Flakes are rebuilt because createFlake is given the new getWidth().
        flakes.clear();
        numFlakes = 0;
        addFlakes(48);


        // Reset the animation and frame-count data
        animator.cancel();
        // lastFrameTime is reset too, so the first update's delta counts from this moment.
        startTime = System.currentTimeMillis();
        lastFrameTime = startTime;
        frameCount = 0;
        animator.start();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < numFlakes; ++i) {
            Flake flake = flakes.get(i);
            // Rotates each bitmap about its own centre, then places its top-left at (x, y); a 40
            // px wide flake turns about a point 20 px in.
            flakeMatrix.setTranslate(-flake.width / 2, -flake.height / 2);
            flakeMatrix.postRotate(flake.rotation);
            flakeMatrix.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
            canvas.drawBitmap(flake.bitmap, flakeMatrix, null);
        }
    }

    public void pause(){
        animator.cancel();
    }

    /**
     * start runs the animator again from the beginning for another full duration.
     */
    public void resume(){
        animator.start();
    }

    ValueAnimator.AnimatorUpdateListener updateListener = new FallUpdate(this);

    private static class StopUpdates implements Runnable {
        final FlakeView flakeView;

        StopUpdates(FlakeView flakeView) {
            this.flakeView = flakeView;
        }

        @Override
        public void run() {
            flakeView.animator.removeUpdateListener(flakeView.updateListener);
        }
    }

    private static class FallUpdate implements ValueAnimator.AnimatorUpdateListener {
        final FlakeView flakeView;

        FallUpdate(FlakeView flakeView) {
            this.flakeView = flakeView;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            try {
                // Get current time
                long now = System.currentTimeMillis();

                // Set the appropriate values for each flake
                float deltaSeconds = (now - flakeView.lastFrameTime) / 1000f;
                flakeView.lastFrameTime = now;
                for (int i = 0; i < flakeView.numFlakes; ++i) {
                    Flake flake = flakeView.flakes.get(i);
                    // Speed is per second, so speed 100 over a 16 ms frame moves the flake 1.6 px.
                    flake.y += flake.speed * deltaSeconds;

                    // Check if we're off the view, and reset to above the view if so
                    if (flake.y > flakeView.getHeight()) {
                        // Placing it one height above the top lets it slide back in from outside
                        // the view.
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
}
