/*
 * Stacks an auto-scrolling gallery with a page indicator laid over its bottom-left, bottom-centre
 * or bottom-right corner, chosen from a styled attribute at construction. init builds both
 * children and links them: tapping an indicator page selects that gallery item, and a
 * SimpleIndicatorSetter registered as the gallery's item-selected listener moves the indicator as
 * the gallery selection changes. setAdapter and updateAdapter set the indicator's page total and
 * reset it to page 0. A count of exactly one disables auto scroll and hides the indicator. destroy
 * stops scrolling and nulls the gallery, so every other method must be called before it.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import com.oblatia.framework.ui.listener.SelectPageListener;
import com.oblatia.framework.ui.R;

/**
 * 带指示器的自动滚动控件
 */
public class IndicatorScrollGallery extends RelativeLayout {

    //显示的位置：左，中，右
    public static final int POSITION_LEFT = 1;
    public static final int POSITION_CENTER = 2;
    public static final int POSITION_RIGHT = 3;

    //组件
    AutoScrollGallery gallery;
    private YiPageIndicator indicator;

    /**
     * Defaults to the right corner and is overwritten from the styled attribute in init. Values
     * other than 1–3 match no switch case, so no gravity, margin or alignment rule is set.
     */
    private int position = POSITION_RIGHT;

    //指示器的设置
    private SimpleIndicatorSetter indicatorSetter;

    private static final String TAG = "IndicatorScrollGallery";

    public IndicatorScrollGallery(Context context){
        this(context, null);
    }

    public IndicatorScrollGallery(Context context,AttributeSet attrs){
        this(context,attrs,0);
    }

    public IndicatorScrollGallery(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs){
    	// Reads yipageindicator_position_left_center_right and falls back to POSITION_RIGHT when
    	// the attribute is absent.
    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.yipageindicator);
    	position = a.getInteger(R.styleable.yipageindicator_position_left_center_right, POSITION_RIGHT);
        gallery = new AutoScrollGallery(getContext());
        indicator = new YiPageIndicator(getContext());
        indicator.setOnPageClickListener(new YiPageIndicator.OnPageClickListener() {
            /**
             * 跳转到某个号码的页面
             *
             * @param pageNo 页面从0开始
             */
            @Override
            public void onPageClick(int pageNo) {
                // Ignores page numbers at or past the gallery's count, and every tap once destroy
                // has nulled the gallery.
                if (gallery != null && pageNo < gallery.getCount()) {
                    gallery.setSelection(pageNo);
                }
            }
        });
        // Hidden until setAdapter or updateIndicator makes it visible, so no indicator shows
        // before there is data.
        indicator.setVisibility(View.INVISIBLE);
        LinearLayout indicatorLayout = new LinearLayout(getContext());
        // The wrapper's gravity pins the indicator to the bottom edge and to the chosen side
        // within the full-width row.
        switch(position){
	        case POSITION_LEFT:
	            indicatorLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
	        	break;
	        case POSITION_CENTER:
	            indicatorLayout.setGravity(Gravity.CENTER | Gravity.BOTTOM);
	        	break;
	        case POSITION_RIGHT:
	            indicatorLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
	        	break;
        }
        LinearLayout.LayoutParams indicatorParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        switch(position){
	        case POSITION_LEFT:
	        	// The 10dp side margin is scaled by screen density, e.g. density 2.0 gives 20px.
	        	// The centred position gets no side margin.
	        	indicatorParam.leftMargin = (int) (getResources().getDisplayMetrics().density * 10);
	        	break;
	        case POSITION_CENTER:
	        	break;
	        case POSITION_RIGHT:
                indicatorParam.rightMargin = (int) (getResources().getDisplayMetrics().density * 10);
                break; 
        }
        // 8dp bottom margin, e.g. 16px at density 2.0, lifts the indicator off the gallery's lower
        // edge.
        indicatorParam.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        indicatorLayout.addView(indicator,indicatorParam);
        
        // These rules align the wrapper to the parent's bottom and, for left or right, to that
        // parent edge.
        RelativeLayout.LayoutParams indicatorRelativeParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        switch(position){
	        case POSITION_LEFT:
        		indicatorRelativeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//设置底部对齐
        		indicatorRelativeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//设置左边
	        	break;
	        case POSITION_CENTER:
        		indicatorRelativeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//设置底部对齐
	        	break;
	        case POSITION_RIGHT:
        		indicatorRelativeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//设置底部对齐
        		indicatorRelativeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//设置靠右
        		break;
        }
        
        RelativeLayout.LayoutParams galleryParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The gallery is added first because RelativeLayout draws later children on top, which
        // keeps the indicator visible above it.
        addView(gallery,galleryParam);
        addView(indicatorLayout,indicatorRelativeParam);
        // Created after the indicator exists because the setter drives it. setOnSelectPageListener
        // forwards to this object.
        indicatorSetter = new SimpleIndicatorSetter(indicator);
        gallery.setOnItemSelectedListener(indicatorSetter);
    }

    /**
     * Does not give newAdapter to the gallery. It only sets the indicator total and selects item
     * 0, and updateIndicator then reads the adapter the gallery already holds. A null adapter is
     * ignored.
     */
    public void updateAdapter(SpinnerAdapter newAdapter){
    	if(newAdapter != null){
            if (newAdapter instanceof AutoScrollGallery.CycleAdapter) {
                indicator.setTotalPage(((AutoScrollGallery.CycleAdapter)newAdapter).getCount2());
            } else {
                indicator.setTotalPage(newAdapter.getCount());
            }
            indicator.setCurrentPage(0);
            setSelection(0);
            updateIndicator();
    	}
    }
    
    /**
     * A cycle adapter's page total comes from getCount2 rather than getCount. For example, a count
     * of 5 calls startAutoScroll, while a count of 1 calls hideGallery. A null adapter leaves the
     * count at 0, which is not 1, so startAutoScroll is still attempted.
     */
    public void setAdapter(SpinnerAdapter adapter){
    	int count = 0;
    	if (adapter == null) {
    	    indicator.setTotalPage(0);
    	} else {
            if (adapter instanceof AutoScrollGallery.CycleAdapter) {
            	count = ((AutoScrollGallery.CycleAdapter) adapter).getCount2();
            	indicator.setTotalPage(count);
            } else {
            	count = adapter.getCount();
                indicator.setTotalPage(adapter.getCount());
            }

            indicator.setCurrentPage(0);
    	}
        // Made visible before the count check so that hideGallery can hide it again when there is
        // only one page.
        indicator.setVisibility(View.VISIBLE);
        gallery.setAdapter(adapter);
        
        if (count != 1) {
            startAutoScroll();
        }
        if (count == 1) {
        	hideGallery();
        }
    }

    /**
     * 更新Indicator
     */
    public void updateIndicator() {
        // With more than one page, auto scroll is enabled and the total refreshed. With exactly
        // one page, the indicator is hidden. With zero pages, the indicator stays visible and the
        // total is left unchanged.
        int count = 0;
        if (gallery.getAdapter() instanceof AutoScrollGallery.CycleAdapter) {
            count = ((AutoScrollGallery.CycleAdapter)gallery.getAdapter()).getCount2();
        } else {
            count = gallery.getAdapter().getCount();
        }
    	indicator.setVisibility(View.VISIBLE);
    	if (count > 1) {
    		gallery.enableAutoScroll();
            indicator.setTotalPage(count);
    	}
    	if (count == 1) {
    		hideGallery();
            indicator.setTotalPage(count);
    	}
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener){
        gallery.setOnItemClickListener(clickListener);
    }

    public void setOnSelectPageListener(SelectPageListener listener){
        if(indicatorSetter != null){
            indicatorSetter.setSelectPageListener(listener);
        }
    }
    
    public SpinnerAdapter getAdapter(){
        return gallery.getAdapter();
    }

    public void startAutoScroll(){
        // Any exception while reading the adapter is printed and auto scroll is not enabled. A
        // count of 0 is not 1, so it still enables auto scroll.
        try {
        	int count = 0;
            if (gallery.getAdapter() instanceof AutoScrollGallery.CycleAdapter) {
                count = ((AutoScrollGallery.CycleAdapter)gallery.getAdapter()).getCount2();
            } else {
            	count = gallery.getAdapter().getCount();
            }
            if (count != 1) {
            	gallery.enableAutoScroll();
            }
        } catch (Exception e) {
			e.printStackTrace();
        }
    }

    public void destroy(){
        gallery.stopAutoScroll();
        // Every method that uses the gallery dereferences this field, so none can follow destroy.
        gallery = null;
    }

    public boolean isScrolling(){
        return gallery.isAutoScrolling();
    }

    public void stopAutoScroll(){
        gallery.stopAutoScroll();
    }

    public AutoScrollGallery getGallery() {
        return gallery;
    }
    
    public YiPageIndicator getIndicatior() {
        return indicator;
    }

    public void setSelection(int pos){
        gallery.setSelection(pos);
    }


    /**
     * Does not hide the gallery itself. It only stops auto scroll and hides the indicator.
     */
    public void hideGallery() {
    	gallery.disableAutoScroll();
    	indicator.setVisibility(View.INVISIBLE);
    }

}
