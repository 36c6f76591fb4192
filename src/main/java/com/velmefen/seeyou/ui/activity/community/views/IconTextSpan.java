/*
 * A ReplacementSpan that replaces a run of characters with a rounded coloured label that draws its
 * own text. The constructor converts default sizes from dp and sp to pixels in init, then measures
 * the width once. getSize tells the layout how much space the label takes: its width plus the
 * spacing. draw centres the box against the font, then places the text inside it according to
 * gravity. The characters being replaced are never drawn; the span always draws its own text
 * field.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.Gravity;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.sdk.core.StringUtils;

/**
 * 支持水平居中的 IconTextSpan
 */
public class IconTextSpan extends ReplacementSpan {

    private static final String TAG = "IconTextSpan";
    private Context context;//上下文
    private float height;//高度
    private float width;//宽度
    private float radius;//圆角
    private float spacing;//间距
    private int backgroundColorRes;//背景色
    private String text;//文字
    private float textSize;//文字大小
    private int textColorRes;//文字颜色
    private int gravity = Gravity.CENTER;//文字水平位置

    public IconTextSpan(Context context, int backgroundColorRes, String text) {
        if (!StringUtils.isNull(text)) {
            this.init(context, backgroundColorRes, text);
            // Width is measured only here and in setTextSize with remeasure set to true. Changing
            // the height or text colour does not remeasure it.
            width = this.measureWidth(text);
        }
    }

    /**
     *
     * @param text
     * @return px单位的宽度
     */
    private float measureWidth(String text) {
        float width;
        // A single character gives a square label, with width equal to height (17dp by default).
        // Longer text uses its bounds plus 4dp on each side. Example: 40px bounds at density 2
        // gives 40 + 2×8 = 56px.
        if (text.length() > 1) {
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), rect);
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            width = rect.width() + 2 * padding;
        } else {
            width = height;
        }
        return width;
    }

    private void init(Context context, int backgroundColorRes, String text) {
        // The application context is kept, so the span does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.backgroundColorRes = backgroundColorRes;
        this.text = text;
        //初始化高度、间距、半径和文字大小
        this.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, this.context.getResources().getDisplayMetrics());
        this.spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.context.getResources().getDisplayMetrics());
        this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.context.getResources().getDisplayMetrics());
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, this.context.getResources().getDisplayMetrics());
        this.textColorRes = R.color.white_a;

    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The spacing is reserved after the box. Example: a 56px box with 4px spacing reserves
        // 60px. fm is left unchanged, so the span does not alter the line's height.
        return (int) (width + spacing);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        //画圆角矩形
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(backgroundColorRes));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        //获取T
        float T = fontMetrics.ascent - fontMetrics.top;
        float b = (fontMetrics.descent - fontMetrics.ascent - height) / 2;
        //获取B
        float B = T + b;
        // Keeps a box taller than the font from starting above the line top.
        if (B < 0) {
            B = 0;
        }
        // B is measured from the line top, so the line's top coordinate is added to place the box
        // on the canvas.
        B += top;

        RectF rectF = new RectF(x, B, x + width, B + height);
        canvas.drawRoundRect(rectF, radius, radius, backgroundPaint);

        //画文字
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(textColorRes));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        //水平居中
        textPaint.setTextAlign(Paint.Align.CENTER);
        float textX = x + width / 2;
        // Masking drops the vertical bits, so a value such as CENTER_VERTICAL|LEFT still aligns
        // left. Any value other than LEFT or RIGHT stays centred.
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            textX = x;
        } else if (horizontal == Gravity.RIGHT) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textX = x + width;
        }
        Paint.FontMetrics textPaintfontMetrics = textPaint.getFontMetrics();
        //获取O
        float H = textPaintfontMetrics.bottom - textPaintfontMetrics.top;
        // O is the baseline offset inside the box. It centres the font's full top-to-bottom
        // height, then subtracts top, which is negative, to move down to the baseline. Example:
        // height 34, top -14 and bottom 4 give H = 18 and O = 8 + 14 = 22.
        float O = (height - H) / 2 - textPaintfontMetrics.top;

        // With CENTER alignment this centers the text in the box; the spacing falls to the right
        // of the box. LEFT and RIGHT put the text against the box's edge.
        canvas.drawText(this.text, textX, B + O, textPaint);
    }

    /**
     * 设置文字大小
     * @param sp sp 单位
     */
    public void setTextSize(float sp,boolean remeasure) {
        // With remeasure set to false the width stays as it was, so larger text can spill past the
        // box edges.
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        if(remeasure){
            this.width = this.measureWidth(text);
        }

    }

    /**
     * 设置高度
     * @param dp dp单位
     */
    public void setHeight(int dp) {
        // The new height changes the size of the box and the vertical centring, but a
        // single-character label keeps the width measured earlier.
        this.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 设置宽度
     * @param dp dp单位
     */
    public void setWidth(int dp) {
        // This replaces the measured width, until a later setTextSize call with remeasure set to
        // true measures it again.
        this.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 设置半径
     * @param radius px单位
     */
    public void setRadius(int radius) {
        // Unlike the other setters, this value is used as pixels and not converted from dp.
        this.radius = radius;
    }

    /**
     * 设置间距
     * @param dp dp单位
     */
    public void setSpacing(int dp) {
        this.spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 设置文字颜色
     * @param colorRes
     */
    public void setTextColorRes(int colorRes) {
        // The colour resource is looked up on every draw, so the change takes effect at the next
        // redraw.
        this.textColorRes = colorRes;
    }

    /**
     * 设置文字的水平位置，默认居中
     * @param gravity Gravity.LEFT / CENTER / RIGHT
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
