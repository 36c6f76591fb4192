/*
 * A RelativeLayout that shows BlockMarkModel items in a ViewPager, nine per page in three-column
 * GridViews, with a row of dots marking the current page and a panel that can be shown or hidden.
 * setData finds the child views, splits the models into pages, restores any preselected item, and
 * then builds the grids, the dots and the pager. That order matters, because each step reads what
 * the step before it made. A transparent blank page sits before and after the real pages, so a
 * pager position is the page index plus one. Taps keep a single selection across all pages through
 * selectedPage and selectedPosition, and report it to the listeners.
 */
package com.oblatia.framework.ui.views.mark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.expression.adapter.ViewPagerAdapter;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class MarkLayout extends RelativeLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener {
//包含表情的容器
	ViewPager viewPager;    //表情
	
	ArrayList<View> pageViews;  //整个的表情view
	ArrayList<ImageView> dots;  //导点的view
	View markView;
	Activity activity ;
	private Context context;
	private LinearLayout dotsLayout;    //放导点的layout
	private ImageButton operateButton;  //点击显示或隐藏表情的按钮
	private String helpTips;   //帮助提示

	private List<MarkAdapter> adapters;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Items per page. buildPages, getPageItems and restoreSelection all compute indices from this
	 * value.
	 */
	private int pageSize = 9;
	private List<List<BlockMarkModel>> pages = new ArrayList<List<BlockMarkModel>>();
	private List<BlockMarkModel> models = new ArrayList<BlockMarkModel>();

	private OnCorpusSelectedListener corpusListener;

	/**
	 * Zero-based index into pages and adapters of the page on screen, which is the pager position
	 * minus one.
	 */
	int currentPage = 0;
	private int selectedPage = 0;
	/**
	 * -1 means nothing is selected. In that case getSelectedModel returns null and onItemClick
	 * skips clearing an old item.
	 */
	private int selectedPosition = -1;

	public interface OnCorpusSelectedListener {
		public void onCorpusSelected(BlockMarkModel model);

		public void onCorpusCleared();
	}

	public MarkLayout(Context context) {
		super(context);
		this.context = context;
	}

	public MarkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MarkLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		this.corpusListener = listener;
	}

	/**
	 * 表情显示或者隐藏 的回掉
	 */
	public interface OnMarkViewShowListener {
		/**
		 * 表情View已显示
		 */
		public void onShown();

		/**
		 * 表情View已经隐藏
		 */
		public void onHidden();
	}

	//表情显示或者隐藏回掉
	OnMarkViewShowListener markViewListener;

	public void setOnMarkViewShowListener(OnMarkViewShowListener listener) {
		this.markViewListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	private void setupViews() {
		createGridViews();
		createDotViews();
		setupViewPager();
	}

	public void setIbOperate(ImageButton operate) {
		this.operateButton = operate;
		// Toggles markView. A visible panel is hidden and onHidden is reported. A hidden panel
		// first gets the soft keyboard closed, if an activity is set, and is then made visible 50
		// ms later through a Handler on the calling thread's looper. markView must already be
		// bound; if it is not, the resulting exception is caught and printed.
		operate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if (markView.getVisibility() == View.VISIBLE) {
						markView.setVisibility(View.GONE);
						if (null != markViewListener) {
							markViewListener.onHidden();
						}
					} else {
						
						if(null!=activity){
							boolean visible = DeviceUtils.isKeyboardVisible(activity);
							if (visible) {
								DeviceUtils.hideKeyboard(activity);
							}
						}
						
				         new Handler().postDelayed(new Runnable() {  
				             public void run() {  
				                	markView.setVisibility(View.VISIBLE);
									markView.bringToFront();
									if (null != markViewListener) {
										markViewListener.onShown();
									}
				             }  
				        }, 50);  
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void setActivity(Activity activity){
		this.activity = activity;
	}
	/**
	 * May be called again: each call re-finds the children and rebuilds the pages, grids, dots and
	 * pager adapter. The list passed in is stored as-is and read by getPageItems.
	 */
	public void setData(List<BlockMarkModel> models){
		try {
			bindViews();
			this.models = models;
			buildPages();
			setupViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setHelpTips(String tips) {
		helpTips = tips;
	}

	@Override
	public void onClick(View v) {
		// Only reads the id and takes no action.
		v.getId();

	}
	
	/**
	 * 隐藏表情
	 * @return 是否隐藏成功
	 */
	public boolean hide(){
		try {
			if(null != markView){
				if (markView.getVisibility() == View.VISIBLE) {
					markView.setVisibility(View.GONE);
					if (null != markViewListener) {
						markViewListener.onHidden();
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 显示窗体
	 * @return 是否显示成功
	 */
	public boolean show(){
		try {
			if(null != markView){
				// Unlike the operate-button path, this shows the panel at once, with no 50 ms
				// delay.
				if (markView.getVisibility() != View.VISIBLE) {
					if(null!= activity){
						boolean visible = DeviceUtils.isKeyboardVisible(activity);
						if (visible) {
							DeviceUtils.hideKeyboard(activity);
						}
					}
					
					markView.setVisibility(View.VISIBLE);
					markView.bringToFront();
					if (null != markViewListener) {
						markViewListener.onShown();
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 窗体是否显示中
	 */
	public boolean isShowing(){
		return null!=markView && markView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Each lookup returns null if the inflated layout lacks that id, and the later steps then fail
	 * inside their catch blocks.
	 */
	private void bindViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_contains);
		dotsLayout = (LinearLayout) findViewById(R.id.llDotsLayout);
		markView = findViewById(R.id.ll_markchoose);
	}
	
	public View getMarkView() {
		return markView;
	}

	/**
	 * 为每页表情创建一个GridView，首尾各加一个空白页
	 */
	private void createGridViews() {
		try {
			// Page views are laid out as the blank header, one grid per page, then the blank
			// footer. For example, two pages give four entries.
			pageViews = new ArrayList<View>();
			
			View header = new View(context);
			header.setBackgroundColor(Color.TRANSPARENT);
			pageViews.add(header);
			
			adapters = new ArrayList<MarkAdapter>();
			for (int i = 0; i < pages.size(); i++) { //添加表情容器
				GridView gridView = new GridView(context);
				MarkAdapter adapter = new MarkAdapter(context, pages.get(i));
				gridView.setAdapter(adapter);
				adapters.add(adapter);
				// Every grid shares this layout as its item-click listener, so onItemClick relies
				// on currentPage to know which grid was tapped.
				gridView.setOnItemClickListener(this);
				gridView.setNumColumns(3);//列数
				gridView.setBackgroundColor(Color.TRANSPARENT);
	            gridView.setHorizontalSpacing(DeviceUtils.dip2px(context, 16.0f));
	            gridView.setVerticalSpacing(DeviceUtils.dip2px(context, 8.0f));
	            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	            gridView.setCacheColorHint(0);
	            gridView.setPadding(DeviceUtils.dip2px(context, 10.0f), 0, DeviceUtils.dip2px(context, 10.0f), 0);
	            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	            gridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	            gridView.setGravity(Gravity.CENTER);

	            pageViews.add(gridView);
			}
			
			View footer = new View(context);
			footer.setBackgroundColor(Color.TRANSPARENT);
			pageViews.add(footer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	//不断地创建这些点点放到dots中
	private void createDotViews() {
		try {
			dots = new ArrayList<ImageView>(); 
			dotsLayout.removeAllViews();
			// Makes one dot per page view, blank pages included. The first and last dots are set
			// to GONE, so only real pages show a dot. Dot size and margins are raw pixels, not dp.
			for (int i = 0; i < pageViews.size(); i ++) {
				
				ImageView view = new ImageView(context);
				view.setBackgroundResource(R.drawable.apk_sent_dot);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				params.leftMargin = 10;
				params.rightMargin = 10;
				params.width = 16;
				params.height = 16;
				dotsLayout.addView(view, params);    //添加一个导点view，并调好距离
				if (i == 0 || i == pageViews.size() - 1) {  //第一个和最后一个
					view.setVisibility(View.GONE);
				}
				// Index 1 is the first real page. Its dot starts highlighted whatever selectedPage
				// is.
				if (i == 1) {  //第二个变成当前页亮点
					view.setBackgroundResource(R.drawable.apk_sent_dot_up);
				}
				dots.add(view);
			}
			
			// The dot row is hidden when there is at most one real page.
			if(pages.size() <= 1){  //只有一页
				dotsLayout.setVisibility(View.GONE);
			}else{
				dotsLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	//这个viewpager添加listener用来实现点点数据的传递
	private void setupViewPager() {
		try {
			viewPager.setAdapter(new ViewPagerAdapter(pageViews));
			// Adding one skips the blank header, so the pager opens on the page that holds the
			// restored selection.
			viewPager.setCurrentItem(selectedPage + 1);
			currentPage = selectedPage;
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							try {
								currentPage = position-1;
								updateDots(position);
								// If a blank page is reached while real pages exist, the pager
								// jumps to its neighbour: position 0 goes to 1, and the last
								// position goes to the one before it. The neighbour's dot is then
								// highlighted.
								if (pageViews != null && pageViews.size()>2 &&(position == dots.size() - 1 || position == 0)) {
									if(position == 0){
										viewPager.setCurrentItem(position+1);
										dots.get(1).setBackgroundResource(R.drawable.apk_sent_dot_up);
									}else{
										viewPager.setCurrentItem(position-1);
										dots.get(position-1).setBackgroundResource(R.drawable.apk_sent_dot_up);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
						}
						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateDots(int pos) {
		try {
			// Starts at 1, so the header dot is never changed. The dot whose index equals the
			// pager position is highlighted and all others are reset. This includes the hidden
			// footer dot.
			for (int i = 1; i < dots.size(); i++) {
				if (pos == i) {//只有当前亮点变成有颜色的那个点点
					dots.get(i).setBackgroundResource(R.drawable.apk_sent_dot_up);
				} else {
					dots.get(i).setBackgroundResource(R.drawable.apk_sent_dot);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		try {
			// A tap on the cell that is already selected is ignored. Otherwise the tapped model is
			// marked selected and the old one cleared. The current page's adapter is refreshed,
			// and so is the old page's adapter when the selection moved to another page, before
			// selectedPage is updated.
			if(currentPage!=selectedPage||position!=selectedPosition){
				((BlockMarkModel)adapters.get(currentPage).getItem(position)).isSelect=true;
				if(selectedPosition>=0){
					((BlockMarkModel)adapters.get(selectedPage).getItem(selectedPosition)).isSelect=false;
				}
				adapters.get(currentPage).notifyDataSetChanged();
				if(currentPage!=selectedPage){
					adapters.get(selectedPage).notifyDataSetChanged();
					selectedPage=currentPage;
				}
				selectedPosition=position;
				if(corpusListener != null){
					// The corpus listener receives the model. After that, itemClickListener is
					// called whether or not a corpus listener is set.
					corpusListener.onCorpusSelected((BlockMarkModel)adapters.get(currentPage).getItem(position));
				}
				itemClickListener.onItemClick(parent, view, position, id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks the model up through the adapter of selectedPage. It returns null when nothing is
	 * selected or when the lookup throws.
	 */
	public BlockMarkModel getSelectedModel() {
		BlockMarkModel model = null;
		try {
			if(selectedPosition == -1)return null;
			 model = (BlockMarkModel)adapters.get(selectedPage).getItem(selectedPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return model;
	}

	private void buildPages() {
		try {
			pages.clear();
			// Rounds the page count up. The integer division truncates first, so adding 0.1 makes
			// ceil step up by one. For example, 10 models give 10/9 = 1, ceil(1.1) = 2 pages,
			// while 18 models take the exact branch and give 2. An empty list gives 0 pages.
			int pageCount = models.size()%pageSize == 0 ?
					models.size()/pageSize : (int)Math.ceil(models.size()/pageSize + 0.1);
			
			for (int i = 0; i < pageCount; i++) {
				List<BlockMarkModel> pageItems = getPageItems(i);
				pages.add(pageItems);
			}
			
			restoreSelection(models);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<BlockMarkModel> getPageItems(int position) {
		List<BlockMarkModel> pageItems = new ArrayList<BlockMarkModel>();
		try {
			int startIndex = position*pageSize;
			int endIndex = startIndex + pageSize;
			if(endIndex > models.size()){
				endIndex = models.size();
			}
			// endIndex is clamped to the list size, so the last page may be short. For example,
			// with 10 models page 1 covers only [9, 10).
			pageItems.addAll(models.subList(startIndex, endIndex));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageItems;
	}

	/**
	 * Finds the first model with isSelect set and turns its index into a page and position. When
	 * no model is marked, the previous selectedPage and selectedPosition are left unchanged.
	 */
	private void restoreSelection(List<BlockMarkModel> models){
		try {
			int index = -1;
			for (int i = 0; i < models.size(); i++) {
				if(models.get(i).isSelect){
					index = i;
					break;
				}
			}
			if (index >= 0){				
				// The same rounding trick, minus one, equals index / pageSize. For example, index
				// 10 gives 10/9 = 1, then ceil(1.1) - 1 = 1, so page 1, position 1. Index 9 takes
				// the exact branch and gives page 1, position 0.
				selectedPage = index%pageSize == 0 ? index/pageSize : (int)Math.ceil(index/pageSize + 0.1) - 1;
				selectedPosition = index%pageSize;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
