/*
 * Places two subclass-supplied views side by side in a horizontal row, sized by the widths the
 * subclass reports, and starts scrolled right by the left width so only the right view shows.
 * slideLeft and slideRight start a Scroller animation of one left width from the current offset,
 * and computeScroll applies each step until the Scroller finishes.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 左边视图
 */

public abstract class LeftScrollerView extends LinearLayout
{
	private final String TAG = "LeftScrollerView";
	private Scroller scroller;
	public LeftScrollerView(Context context)
	{
		super(context);
		scroller = new Scroller(context);
		// initViews calls the abstract getters inside this constructor, before any subclass field
		// initializer or constructor body has run, so subclasses must return their views and
		// widths without relying on their own fields.
		initViews();
	}
	public LeftScrollerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		scroller = new Scroller(context);
		initViews();
	}
	/**
	 * 获取左边视图
	 */
	protected abstract View getLeftView();
	/**
	 * 获取左边视图的宽度
	 */
	protected abstract int getLeftWidth();
	
	/**
	 * 获取右边视图
	 */
	protected abstract View getRightView();
	/**
	 * 获取右边视图的宽度
	 */
	protected abstract int getRightWidth();
	
	
	
	/**
	 * 初始化左右视图
	 */
	private void initViews()
	{
		// Any exception, such as from a getter, is printed and may leave the row only partly
		// built.
		try
		{
			View leftView = getLeftView();
			View rightView = getRightView();
			
			setOrientation(HORIZONTAL);
			
			LayoutParams leftLayoutParams = new LayoutParams(getLeftWidth(), LayoutParams.WRAP_CONTENT);
			leftLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			addView(leftView, leftLayoutParams);
			
			LayoutParams rightLayoutParams = new LayoutParams(getRightWidth(), LayoutParams.WRAP_CONTENT);
			rightLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			addView(rightView, rightLayoutParams);
			
			// Scrolling by the left width hides the left view. For example, with a width of 200
			// the content shifts 200px left.
			scrollTo(getLeftWidth(), 0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/*
	 * computeScroll是系统回调函数，当scroller.computeScrollOffset()返回true时，
	 * 说明动画没有结束，那么我们需要不断的调用invalidate();
	 */
	@Override
	public void computeScroll()
	{
		// computeScrollOffset stays true while the animation runs. postInvalidate leads to another
		// computeScroll, which repeats until the Scroller finishes.
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
	
	/**
	 * 使用startScroll()设置参数后，必须要调用invalidate()函数才能实现界面的重绘。 
	 */
	public void slideLeft(int duration)
	{
		// 初始化滚动时的起始位置和偏移量，并开启滚动
		int originX = getScrollX();
		int originY = getScrollY();
		// The offset is relative to the current scroll position. From 200 with a width of 200 the
		// view ends at 0 and reveals the left view, and a second call would move it to -200.
		int dx = -getLeftWidth();
		int dy = 0;
		scroller.startScroll(originX, originY, dx, dy, duration);
		invalidate(); // 实现界面的重绘
	}
	
	/**
	 * 向右滑动
	 */
	public void slideRight(int duration)
	{
		// 初始化滚动时的起始位置和偏移量，并开启滚动
		int originX = getScrollX();
		int originY = getScrollY();
		// The reverse of slideLeft: it moves the content back by one left width, e.g. from 0 to
		// 200.
		int dx = getLeftWidth();
		int dy = 0;
		scroller.startScroll(originX, originY, dx, dy, duration);
		invalidate(); // 实现界面的重绘
	}
}
