/*
 * Shows a spinning loading image centred in a vertical layout and switches it on a status code.
 * setStatus makes the whole view visible. For STATUS_LOADING it shows the image and starts the
 * rotation only if none is attached; for done or failed it hides the image container and stops the
 * rotation. hide hides the whole view. showStatus stores the message for the given status, then
 * clears all three message fields after setStatus, so no message outlives the call.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.R;

/**
 * 小加载条
 */
public class LoadingSmallView extends LinearLayout
{
	
	
	public final static int STATUS_LOADING = 1;
	public final static int STATUS_DONE = 2;
	public final static int STATUS_FAILED = 3;
	
	
	public ImageView loadingImage;
	

	public RelativeLayout container;
	
	/**
	 * The only constructor takes an AttributeSet and builds a RelativeLayout holding the image,
	 * centred horizontally in this layout.
	 */
	public LoadingSmallView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		container = new RelativeLayout(context);
		loadingImage = new ImageView(context);
		loadingImage.setImageResource(R.drawable.loading);
		RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsImage.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(loadingImage,paramsImage);
		
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		containerParams.gravity = Gravity.CENTER_HORIZONTAL;
		addView(container,containerParams);
		
	}
	
	
	/**
	 * 获取一个旋转动画
	 * @return RotateAnimation对象
	 */
	private RotateAnimation getRotateAnimation() 
	{
		   // Rotates about the view's own centre (0.5 relative on both axes) from 0 to 360 degrees
		   // over 1000 ms with linear speed, restarting forever, so it makes one full turn per
		   // second.
		   RotateAnimation  animation =new RotateAnimation(0f,360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,0.5f);
	        animation.setDuration(1000l);
	        animation.setRepeatCount(Animation.INFINITE);
	        animation.setInterpolator(new LinearInterpolator());
	        animation.setRepeatMode(Animation.RESTART);
		return animation;
	}
	private String loadingMessage = null;
	private String doneMessage = null;
	private String failedMessage = null;

	
	/**
	 * 显示指定状态，并设置其显示的文本
	 * @param status 状态
	 * @param message 文本
	 */
	public void showStatus(int status,String message)
	{
		switch (status)
		{
			case STATUS_LOADING:
				loadingMessage = message;
				break;
			case STATUS_DONE:
				doneMessage = message;
				break;

			case STATUS_FAILED:
				failedMessage = message;
				break;
			// An unknown status stores no message, but setStatus still makes the view visible.
			default:
				break;
		}
		
		setStatus(status);
		
		doneMessage = null;
		loadingMessage = null;
		failedMessage = null;
		
	}
	/**
	 * 显示指定状态，不会改变刷新文本
	 * @param status 状态
	 */
	public void setStatus(int status)
	{
		show();
		switch (status)
		{
			//显示加载中
			case STATUS_LOADING:
				container.setVisibility(VISIBLE);
				loadingImage.setVisibility(VISIBLE);
				// The null check stops repeated loading calls from restarting the rotation, which
				// would snap it back to 0 degrees.
				if(loadingImage.getAnimation() == null)
				{
					loadingImage.startAnimation(getRotateAnimation());
				}
				break;
			
			//显示加载成功	
			case STATUS_DONE:
				//隐藏加载视图
				container.setVisibility(GONE);
				// Clearing the animation lets the next loading call pass the null check and start
				// a fresh rotation.
				loadingImage.clearAnimation();
				break;
			//显示加载失败
			case STATUS_FAILED:
				//隐藏加载视图
				container.setVisibility(GONE);
				loadingImage.clearAnimation();
				break;
			default:
				break;
		}
	}

	
	/**
	 * 隐藏加载显示
	 */
	public void hideLoading()
	{
		// Unlike hide, this keeps the view itself visible and only removes the image container.
		setStatus(STATUS_DONE);
	}
	
	/**
	 * 显示加载视图
	 */
	public void show()
	{
		setVisibility(VISIBLE);
	}
	/**
	 * 隐藏加载视图
	 */
	public void hide()
	{
		setVisibility(GONE);
		loadingImage.clearAnimation();
		container.setVisibility(GONE);
	}
	
	

}
