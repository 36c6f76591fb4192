/*
 * Keeps a YiPageIndicator and an optional label TextView in step with either a ViewPager page
 * change or an AdapterView selection. AdapterView selections also go to a SelectPageListener, have
 * AutoScrollGallery.CycleAdapter positions mapped to real pages, and show a label when the adapter
 * is a LabelAdapter.
 */
package com.oblatia.framework.ui.views;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.ui.listener.SelectPageListener;

/**
 * 简单的幻灯Indicator
 */
public class SimpleIndicatorSetter implements ViewPager.OnPageChangeListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Optional; it is told of AdapterView selections only, not of ViewPager page changes.
     */
    SelectPageListener listener;

    /**
     * label文本适配器
     *
     */
    public interface LabelAdapter {
        public abstract CharSequence getLabel(int position);
    }

    private TextView textView;
    private YiPageIndicator indicator;

    public SimpleIndicatorSetter(YiPageIndicator indicator) {
        this(indicator, null);
    }

    public SimpleIndicatorSetter(YiPageIndicator indicator, TextView textView) {
        super();
        this.indicator = indicator;
        this.textView = textView;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position,float arg1,int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
         // Pager positions are passed to the indicator unchanged.
         indicator.setCurrentPage(position);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
	    long id) {
    	if(listener!=null){
    		listener.onSelectPage(position);
    	}
	// The adapter is cast to BaseAdapter, so an adapter of any other type throws
	// ClassCastException here.
	BaseAdapter adapter = (BaseAdapter) parent.getAdapter();
	if (adapter != null) {
	    // 无限循环的Adapter
	    if (adapter instanceof AutoScrollGallery.CycleAdapter) {
		AutoScrollGallery.CycleAdapter cycleAdapter = (AutoScrollGallery.CycleAdapter) adapter;
		// A cycling adapter repeats its pages, so the selected position is mapped back to the real
		// page for the indicator.
		indicator.setCurrentPage(cycleAdapter.getRealPosition(position));
	    } else {
		indicator.setCurrentPage(position);
	    }
	    // Adapter 带有label的情况
	    if (adapter instanceof LabelAdapter) {
		// The label is looked up with the unmapped adapter position.
		CharSequence label = ((LabelAdapter) adapter).getLabel(position);
		setLabel(label);
	    }
	}
    }

    private void setLabel(CharSequence label) {
        // Without a label view, labels are ignored.
        if (textView != null) {
            textView.setText(label);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    public void setSelectPageListener(SelectPageListener listener) {
        this.listener = listener;
    }

}
