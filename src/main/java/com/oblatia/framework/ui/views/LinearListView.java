/*
 * Fills a LinearLayout with every view an adapter produces, in order, as a non-scrolling list that
 * runs horizontally or vertically depending on the horizontal flag. setHorizontal and
 * setRemoveDivider only store flags, so they take effect at the next setAdapter or
 * setAdapterWithMargin call.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.biz.skin.SkinManager;

public class LinearListView extends LinearLayout
{
	private boolean removeDivider;
	
	private boolean horizontal;
	
	private Context context;
	
	public LinearListView(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	public LinearListView(Context context)
	{
		super(context);
		this.context = context;
	}
	
	
	public void setAdapter(ListAdapter adapter)
	{
		if(adapter != null)
		{
			// Clears existing children so a repeat call replaces the list instead of appending to
			// it. A null adapter leaves the current children in place.
			removeAllViews();
			if(horizontal)
			{
				setOrientation(HORIZONTAL);
			}else
			{
				setOrientation(VERTICAL);
			}
			
			
			// Density is truncated to an int and clamped to at least 1, e.g. 0.75 becomes 0 and
			// then 1.
			int pluseHeight = (int) (getResources().getDisplayMetrics().density);
			if(pluseHeight <= 0)
			{
				pluseHeight = 1;
			}
			
			for(int i = 0; i < adapter.getCount(); i++)
			{
				// getView receives a null convertView and a null parent, so each item view is
				// built fresh. Each gets MATCH_PARENT width and WRAP_CONTENT height, even in
				// horizontal mode.
				addView(adapter.getView(i, null, null),new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				// A divider view is built after every item except the last, e.g. at i=0 and i=1
				// for 3 items, and none at all when removeDivider is set.
				if(i != adapter.getCount() - 1 && !removeDivider)
				{
					View view = new View(getContext());
					SkinManager.getInstance().setDrawableBackground(view, R.drawable.apk_all_lineone);
				}
			}
		}
	}
	
	/**
	 * 设置距离左边leftMargin的分隔符
	 */
	public void setAdapterWithMargin(ListAdapter adapter,int leftMargin)
	{
		if(adapter != null)
		{
			removeAllViews();
			if(horizontal)
			{
				setOrientation(HORIZONTAL);
			}else
			{
				setOrientation(VERTICAL);
			}
			
			int pluseHeight = (int) (getResources().getDisplayMetrics().density);
			if(pluseHeight <= 0)
			{
				pluseHeight = 1;
			}
			for(int i = 0; i < adapter.getCount(); i++)
			{
				addView(adapter.getView(i, null, null),new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				if(i != adapter.getCount() - 1 && !removeDivider)
				{
					View view = new View(getContext());
					SkinManager.getInstance().setDrawableBackground(view, R.drawable.apk_all_lineone);
					LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
					// leftMargin is given in dp and converted to pixels with DeviceUtils.dip2px.
					parms.leftMargin = DeviceUtils.dip2px(getContext(), leftMargin);
				}
			}
		}
	}

	public void setRemoveDivider(boolean removeDivider)
	{
		this.removeDivider = removeDivider;
	}
	
	public void setHorizontal(boolean horizontal)
	{
		this.horizontal = horizontal;
	}
}
