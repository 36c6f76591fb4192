/*
 * Draws a circular button: a filled circle behind the ImageView's image, and a translucent ring
 * that grows outward when pressed and shrinks back on release. setPressed swaps the fill to a
 * lightened colour and starts an ObjectAnimator that drives animationProgress through its getter
 * and setter. Each set redraws, and onDraw offsets the ring radius by that progress. onSizeChanged
 * derives the centre and radii from the view size and ringWidth, so initialize must set ringWidth
 * before layout.
 */
package com.velmefen.baby.found.found.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.velmefen.baby.found.R;
import com.nineoldandroids.animation.ObjectAnimator;

@SuppressLint("NewApi")
public class CircleButton extends ImageView {
  private static final int PRESSED_ALPHA = 75;
  private static final int RING_WIDTH_DP = 4;
  private static final int LIGHTEN_AMOUNT = 10;
  /**
   * A resource id, not milliseconds; initialize reads the actual duration with
   * getResources().getInteger.
   */
  private static final int ANIMATION_DURATION = android.R.integer.config_shortAnimTime;

  private Paint fillPaint;
  private Paint ringPaint;
  private int pressedColor;
  private int color = Color.BLACK;
  private int centerX;
  private int centerY;
  private int outerRadius;
  private int innerRadius;
  private float animationProgress;
  private int ringWidth;
  private ObjectAnimator animator;

  public CircleButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(context, attrs);
  }

  public CircleButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context, attrs);
  }

  public CircleButton(Context context) {
    super(context);
    initialize(context, null);
  }

  @Override
  public void setPressed(boolean pressed) {
    super.setPressed(pressed);

    // fillPaint is null until initialize has run.
    if (null != fillPaint) {
      fillPaint.setColor(pressed ? pressedColor : color);
    }

    if (pressed) {
      animatePress();
    } else {
      animateRelease();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // At rest the ring sits under the fill. With ringWidth 4 and outerRadius 40, innerRadius is 34
    // and the fill radius is 36, so the 4-pixel stroke spans 32 to 36 and is hidden. When pressed,
    // the progress reaches 4, giving radius 38, and the stroke spans 36 to 40, showing as a halo.
    // The image is drawn last, on top.
    canvas.drawCircle(centerX, centerY, innerRadius + animationProgress, ringPaint);
    canvas.drawCircle(centerX, centerY, outerRadius - ringWidth, fillPaint);
    super.onDraw(canvas);
  }

  @Override
  protected void onSizeChanged(int width, int height, int widthBefore, int heightBefore) {
    super.onSizeChanged(width, height, widthBefore, heightBefore);
    centerX = width / 2;
    centerY = height / 2;
    // Uses the smaller side so the circle fits; a 100 by 80 view gives centre (50, 40) and
    // outerRadius 40.
    outerRadius = Math.min(width, height) / 2;
    innerRadius = outerRadius - ringWidth - (ringWidth / 2);
  }

  public float getAnimationProgress() {
    return animationProgress;
  }

  /**
   * The animator calls this through the property name animationProgress on each frame; invalidate
   * makes onDraw use the new radius.
   */
  public void setAnimationProgress(float animationProgress) {
    this.animationProgress = animationProgress;
    invalidate();
  }

  public void setColor(int color) {
    this.color = color;
    pressedColor = lighten(color, LIGHTEN_AMOUNT);
    fillPaint.setColor(this.color);
    ringPaint.setColor(this.color);
    // setColor on a Paint also sets its alpha, so the ring's alpha must be applied after it.
    ringPaint.setAlpha(PRESSED_ALPHA);
    invalidate();
  }

  private void animateRelease() {
    // Release always runs from the full ringWidth down to 0, while a press starts from the current
    // progress.
    animator.setFloatValues(ringWidth, 0);
    animator.start();
  }

  private void animatePress() {
    animator.setFloatValues(animationProgress, ringWidth);
    animator.start();
  }

  private void initialize(Context context, AttributeSet attrs) {
    setFocusable(true);
    setScaleType(ScaleType.CENTER_INSIDE);
    setClickable(true);

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setAntiAlias(true);

    ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setAntiAlias(true);

    // 4 dp converted to pixels, used unless the cb_pressedRingWidth attribute overrides it.
    ringWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RING_WIDTH_DP,
            getResources().getDisplayMetrics());
    int color = Color.BLACK;

    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
      color = typedArray.getColor(R.styleable.CircleButton_cb_color, Color.BLACK);
      ringWidth = (int) typedArray.getDimension(R.styleable.CircleButton_cb_pressedRingWidth, ringWidth);
      typedArray.recycle();
    }

    setColor(color);
    ringPaint.setStrokeWidth(ringWidth);

    int animationDuration = getResources().getInteger(ANIMATION_DURATION);
    // The property name must match getAnimationProgress and setAnimationProgress; animatePress and
    // animateRelease set the range before each start.
    animator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
    animator.setDuration(animationDuration);
  }

  private int lighten(int color, int amount) {
    // Adds amount to each colour channel, capped at 255, and keeps alpha: (250, 100, 0) with 10
    // becomes (255, 110, 10).
    return Color.argb(
            Math.min(255, Color.alpha(color)),
            Math.min(255, Color.red(color) + amount),
            Math.min(255, Color.green(color) + amount),
            Math.min(255, Color.blue(color) + amount));
  }
}
