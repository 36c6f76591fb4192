/*
 * A CheckBox that draws only one of two bitmaps, chosen by its checked state and centered in its
 * bounds, in place of the default box and text. The drawable resource ids come from the
 * CenterChkBox styleable. The bitmaps are decoded at the first measure and reused after that.
 */
package com.velmefen.seeyou.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.velmefen.seeyou.util.R;
import com.velmefen.seeyou.util.Use;

public class CenterChkBox extends CheckBox{
	
	/**
	 * A value of -1 marks a resource id not given in XML.
	 */
	private int uncheckedResourceId,checkedResourceId;
	private Bitmap uncheckedBitmap = null,checkedBitmap = null;
	private Paint paint;
	
	public CenterChkBox(Context context) {
		super(context);
		uncheckedResourceId = -1;
		checkedResourceId = -1;
		initAttributes(context, null);
	}
	public CenterChkBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		uncheckedResourceId = -1;
		checkedResourceId = -1;
		initAttributes(context, attrs);
	}
	public CenterChkBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		uncheckedResourceId = -1;
		checkedResourceId = -1;
		initAttributes(context, attrs);
	}
	protected void initAttributes(Context context, AttributeSet attrs)
	{
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CenterChkBox);
			uncheckedResourceId = a.getResourceId(R.styleable.CenterChkBox_src, -1);
			checkedResourceId = a.getResourceId(R.styleable.CenterChkBox_src_checked, -1);
			a.recycle();
			
			paint = new Paint();
            paint.setAntiAlias(true);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		//不使用默认绘制
		Use.log("On draw");
		// Nothing is drawn at all until both bitmaps exist.
		if (checkedBitmap == null || uncheckedBitmap == null)
			return;
		
		if (isChecked())
		{
			// Halving the spare space centers the bitmap, so a width of 100 and a bitmap of 40
			// give a left offset of 30. A bitmap larger than the view gets a negative offset and
			// overhangs both sides evenly.
			int left = ( (this.getWidth() - checkedBitmap.getWidth()) >> 1);
			int top = ( (this.getHeight() - checkedBitmap.getHeight()) >> 1);
			canvas.drawBitmap(checkedBitmap, left, top, paint);
		}
		else
		{
			int left = ( (this.getWidth() - uncheckedBitmap.getWidth()) >> 1);
			int top = ( (this.getHeight() - uncheckedBitmap.getHeight()) >> 1);
			canvas.drawBitmap(uncheckedBitmap, left, top, paint);
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (checkedBitmap == null || uncheckedBitmap == null)
		{
			uncheckedBitmap = BitmapFactory.decodeResource(getResources(), uncheckedResourceId);
			checkedBitmap = BitmapFactory.decodeResource(getResources(), checkedResourceId);
		}
		if (checkedBitmap == null || uncheckedBitmap == null)
		{
			// Without both bitmaps, the normal CheckBox measure applies.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
	
		// Height is forced to that of the taller bitmap, while the width spec passes through
		// unchanged.
		int height = Math.max(uncheckedBitmap.getHeight(), checkedBitmap.getHeight());
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
