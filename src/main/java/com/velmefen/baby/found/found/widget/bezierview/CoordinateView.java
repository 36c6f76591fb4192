/*
 * Draws a fixed axis overlay: an x-axis line above the bottom margin, a y-axis with six labelled
 * ticks from axisMin up to axisMax, and a legend box with wrapped text. The constructor fixes the
 * column width (width / 3) and the paint. onSizeChanged must supply viewHeight before onDraw
 * places anything vertically.
 */
package com.velmefen.baby.found.found.widget.bezierview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.util.MathHelper;

public class CoordinateView extends View{
    private final int leftMargin =60;
    private Context context;
    private int bottomMargin;
    private int width;
    private Paint paint;
    private float strokeWidth=3;
    private int viewHeight;
    private int halfColumnWidth;
    private int columnWidth;
    private int columnCount;

    private int textSize;
    private double axisMin = 0;
    private double axisMax = 100;
    private int labelStep;
    public CoordinateView(Context context, int bottomMargin,int width,int columnCount) {
        super(context);
        this.context =context;
        this.bottomMargin = bottomMargin;
        this.width = width;
        this.columnCount = columnCount;
        columnWidth = width/3;
        halfColumnWidth = (width/3)/2;
        // 26 dp converted to pixels, used only for the legend text. The axis labels use the fixed
        // 26 px size set in initPaint.
        textSize = (int) (26 * getResources().getDisplayMetrics().density);
        initPaint();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;

        Log.i("CoordinateView", " onSizeChangedh = :" + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawXAxis(canvas);
        drawYAxis(canvas);
        drawLegend(canvas);
    }





    private void initPaint() {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.red_b));
        paint.setStrokeWidth(strokeWidth);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(26);
        paint.setAntiAlias(true);
    }

    private void drawXAxis(Canvas canvas) {
        // The line starts at the 60 px left margin and ends where columnCount columns of width / 3
        // end.
        canvas.drawLine(leftMargin,viewHeight - bottomMargin,columnCount * columnWidth, viewHeight - bottomMargin,paint);

    }

    private void drawYAxis(Canvas canvas) {
        int left = leftMargin;
        canvas.drawLine(left,0,left,viewHeight - bottomMargin,paint);
        // With axisMax 100 the step is 20, so the ticks are labelled 0, 20, … 100. Each tick is
        // shifted down 50 px from valueToY's result, and the label's right edge sits 18 px left of
        // the axis.
        labelStep = (int) (axisMax / 5);
        for (int i = 0; i <=5; i++) {
            float y = 50 + valueToY(labelStep * i);
            canvas.drawLine( left,y, left + 20, y, paint);
            canvas.drawText("" + labelStep * i, leftMargin - 18, y + 15, paint);
        }
    }


    private void drawLegend(Canvas canvas) {

        canvas.drawRect(width - 60, (viewHeight - bottomMargin)/2 + 30, width - 30, (viewHeight - bottomMargin)/2 + 60, this.paint);
        TextPaint tp = new TextPaint();
        tp.setARGB(255, 255, 0, 0);//设置画笔颜色
        tp.setTextSize(textSize);//设置字体大小
        tp.setColor(context.getResources().getColor(R.color.red_b));


        // The 30 px layout width forces the label to wrap into narrow lines under the legend box.
        StaticLayout layout = new StaticLayout("正  常  范  围",tp
                , 30 , Layout.Alignment.ALIGN_NORMAL , 1.0F , 0.0F , true);
        canvas.translate(width - 58,(viewHeight - bottomMargin)/2 + 70);
        layout.draw(canvas);

    }


    public float getAxisRange() {

        return (float) MathHelper.getInstance().subtract3(axisMax, axisMin);
    }
    /**
     * Combines, through MathHelper, the value's offset from axisMin, the axis range, and a plot
     * height of viewHeight minus bottomMargin minus 50.
     */
    public float valueToY(double value) {

        float range = (float) MathHelper.getInstance().subtract3(value, axisMin);
        float relativeValue = MathHelper.getInstance().divide2(range, getAxisRange());
        float percent = MathHelper.getInstance().multiply2(viewHeight - bottomMargin - 50, relativeValue);
        float y = MathHelper.getInstance().subtract2(viewHeight - bottomMargin - 50, percent);
        return y;
    }
}
