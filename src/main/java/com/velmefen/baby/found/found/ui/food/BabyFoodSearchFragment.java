/*
 * Shows paged baby-food search results in a pull-to-refresh list and opens a detail web page when
 * a row is tapped. search starts a query, pull-to-refresh calls refresh, and scrolling near the
 * end calls loadMore. Each of these sets the isRefreshing and isLoadingMore flags and then goes
 * through requestData, which asks the controller for the current page. Results arrive in
 * onEventMainThread, which reads the same flags and page to decide whether to replace or append
 * rows, advance the page, or show an empty or error state. isLoading stops the scroll triggers
 * from requesting again while a request is pending.
 */
package com.velmefen.baby.found.found.ui.food;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velmefen.baby.common.app.UrlConstant;
import com.velmefen.baby.common.ui.BabyFragment;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.data.BabyFoodModel;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BabyFoodSearchFragment extends BabyFragment{
	
	@Inject
	BabyFoodSearchController controller;
	
	List<BabyFoodModel> foods = new ArrayList<BabyFoodModel>();
	BabyFoodSearchAdapter adapter;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private View footerView;
	private LoadingView loadingView;
	private ImageView bgImage;//背景
	
	private boolean isRefreshing;
	private boolean isLoadingMore;
	/**
	 * Set by an id search so that its first result triggers a follow-up request; cleared when that
	 * result arrives.
	 */
	private boolean firstLoad;
	/**
	 * Makes the empty-page hint alternate between two messages on successive empty results.
	 */
	private boolean endHintShown;
	
	private String searchKeyword;//需要查询的关键字
	private boolean searchById;//是否通过id查询
	private int searchId = -1;//需要查询的ID
	private int page = 1;// 页码
	boolean isLoading;
	boolean hasMore = true;
	/**
	 * Index of the last visible list row, written by onScroll and read by onScrollStateChanged.
	 */
	int lastPosition;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_babyfood_search;
	}

	@Override
	protected void initView(View view) {
		titleBarCommon.setCustomTitleBar(-1);
		initViews(view);
		bindListeners();
	}
	
	private void initViews(View view){
		bgImage = (ImageView) view.findViewById(R.id.imgBg);
		pullListView = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		listView = pullListView.getRefreshableView();
		listView.setClipToPadding(false);
		footerView = ViewUtilController.getInstance().createFooterView(LayoutInflater.from(getActivity()));
		ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
		// The footer is added before setAdapter, which older Android releases require for
		// addFooterView.
		listView.addFooterView(footerView);
		listView.setDivider(null);
		// The adapter reads this same foods list, so results are added to foods and then announced
		// with notifyDataSetChanged.
		adapter = new BabyFoodSearchAdapter(getActivity(), foods);
		listView.setAdapter(adapter);
		pullListView.setPullToRefreshEnabled(true);
	}
	
	private void bindListeners(){
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		
		// 滑动到底部 加载更多
	    pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
	        @Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	            try {
	                int count = adapter.getCount();
	                // Loads more when scrolling stops and the last visible position equals the
	                // item count. Example: with 20 foods, first visible 12 and 9 visible give
	                // lastPosition 20, which matches.
	                if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&
	                		!isLoading && lastPosition == count) {
		                    loadMore();
		            }
	                DeviceUtils.hideSoftKeyboard(getActivity());
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	
	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	                             int totalItemCount) {
	        	// Example: first visible 5 with 8 visible gives 12, the position of the last
	        	// visible row.
	        	lastPosition = firstVisibleItem- 1 + visibleItemCount;
	            if (adapter != null) {
	                // Prefetches when the last visible row is ten before the end; with 40 foods
	                // that happens when lastPosition reaches 30. Only an exact match triggers it.
	                int temp = adapter.getCount() - 10; 
	                if ((lastPosition == temp && !isLoading && hasMore)) {
	                        loadMore();
	                }
	                //最后一个 加载
	                if(!isLoading && lastPosition == adapter.getCount() + 2 && hasMore) {
	                    loadMore();
	                }
	            }
	        }
	    });
	    
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bounds check ignores taps on rows outside foods, such as the footer. The
				// detail URL is the detail base address followed by the food id.
				if (position >= 0 && foods.size() > position) {
					BabyFoodModel model = foods.get(position);
					String title = "宝宝辅食详情";
					WebViewActivity.enterActivity(getActivity(), UrlConstant.getInstance().getCfoodDetailUrl()+model.getId(), title, true, true, true);
				}
			}
		});
	}
	
	/**
	 * refresh and loadMore each set exactly one mode flag, so requestData takes its refresh or
	 * load-more branch.
	 */
	final void refresh() {
		isRefreshing = true;
		isLoadingMore = false;
		requestData();
	}

	final void loadMore() {
		isRefreshing = false;
		isLoadingMore = true;
		requestData();
		
	}
	
	/**
	 * Three modes. Refresh resets to page 1. Load-more keeps the current page. Neither (a new
	 * search) resets to page 1 and shows the full-screen loading only while the list is empty.
	 * isLoading is cleared by every result event.
	 */
	final void requestData() {
		if (isRefreshing) {
			page = 1;
			listView.setVisibility(View.VISIBLE);
			pullListView.manualRefresh();
			loadingView.setStatus(0);
		} else if (isLoadingMore) {
			listView.setVisibility(View.VISIBLE);
			ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "正在帮您翻页哦...");
			loadingView.setStatus(0);
		} else {
			page = 1;
			if (foods.size() <= 0) {
				listView.setVisibility(View.GONE);
				ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
				loadingView.setStatus(111101);
			}
		}
		// Set before the request so the scroll listeners start no further loads until the result
		// event arrives.
		isLoading = true;
		controller.requestFoodList(getActivity(), searchById, searchKeyword, page);
	};
	
	/**
	 * Hides the list and shows the full-screen loading state before an id search's request;
	 * isLoading is set here and again in requestData.
	 */
	private void showIdSearchLoading(){
	    isLoading = true;
	    listView.setVisibility(View.GONE);
	    ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
	    loadingView.setStatus(111101);
	}
	
	public void setBackground(){
		bgImage.setBackgroundResource(R.color.black_f);
	}
	
	
	/**
	 * Stores the keyword, id and mode before validating them, so even a rejected search replaces
	 * the stored keyword. A search needs a non-empty keyword or an id other than -1; with neither
	 * it shows a toast and sends nothing. Otherwise the old rows are cleared at once so they are
	 * not shown while the new query runs.
	 */
	public void search(String keyword, int searchId) {
		//重置状态
		searchKeyword = keyword;
		isRefreshing = false;
		isLoadingMore = false;
		this.searchId = searchId;
		// An id other than -1 marks an id search and sets firstLoad, so its first result triggers
		// a second request in onEventMainThread.
		if(searchId != -1){
			searchById = true;
			firstLoad = true;
		} else {
			searchById = false;
		}
		if(TextUtils.isEmpty(keyword) && searchId == -1){
			ToastUtils.showToast(getActivity(), getString(R.string.no_search_content));
			return;
		}
		DeviceUtils.hideSoftKeyboard(getActivity());// 搜索时隐藏键盘
		foods.clear();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		if(searchById){
			showIdSearchLoading();
			requestData();
		}else{
			requestData();
		}
	}
	
	/**
	 * EventBus delivers events to methods named onEventMainThread on the main thread, so views can
	 * be changed here directly.
	 */
	public void onEventMainThread(BabyFoodSearchController.BabyFoodSearchListEvent event){
		// Only non-null lists are handled. A null event only clears the loading state.
		if (event.foods != null) {

			isLoading = false;
			pullListView.onRefreshComplete();
			List<BabyFoodModel> foods = event.foods;
			//此处判断是否是通过Id请求数据，如果是，则第一次请求通过id，第二次再通过关键字请求
			if(firstLoad){
				// The follow-up request is made whether or not this result had rows. Because
				// search left both mode flags false, requestData takes its new-search path with
				// page 1, and that result then replaces these rows.
				firstLoad = false;
				if(foods == null || foods.size() <= 0){
					
				}else{
					loadingView.setStatus(0);
					listView.setVisibility(View.VISIBLE);
					this.foods.clear();
					this.foods.addAll(foods);
					adapter.notifyDataSetChanged();
					pullListView.manualRefresh();
				}
				requestData();
			}else{
				loadingView.setStatus(0);
				if (foods == null || foods.size() == 0) {//无数据
					String contentStr;
					if (!endHintShown) {
						endHintShown = true;
						contentStr = "哇，都看完啦~";
					} else {
						endHintShown = false;
						contentStr = "再看看其他辅食吧~";
					}
					// An empty page during refresh or load-more only marks the footer complete and
					// leaves hasMore unchanged. Only an empty result for a new search sets hasMore
					// to false.
					if (isRefreshing || isLoadingMore) {
						ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, contentStr);
					} else {
						hasMore = false;
						if(!NetWorkStatusUtil.isNetworkAvailable(getActivity()) ) {// 网络问题
		                    if(isRefreshing || isLoadingMore) {// 刷新数据
		                        ToastUtils.showToast(getActivity(), "请检查网络设置！");
		                    } else {
		                    	// Without a network connection, rows already shown are kept and
		                    	// only a toast appears; with no rows, the list is hidden and the
		                    	// loading view shows its error status.
		                    	if(this.foods != null && this.foods.size() > 0){
		                    		ToastUtils.showToast(getActivity(),"请检查网络设置！");
		                    	}else{
			                    	listView.setVisibility(View.GONE);
									ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
									loadingView.setStatus(30300001);
		                    	}
		                    }
		                }else{//数据问题
		                	// With a working network, the not-found message appears only when the
		                	// list is empty.
		                	if(this.foods.size() <= 0){
								listView.setVisibility(View.GONE);
								loadingView.setStatusWithText(20200001, "未找到相关食物，请更换关键词重试");
								ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
		                	}
		                }
						
					}
				} else {//有数据
					hasMore = true;
					// Page 1 replaces the list. Example: after a refresh, page is 1, so 20 new
					// foods replace the old rows instead of being appended to them.
					if(page == 1 && this.foods.size() > 0){
						this.foods.clear();
					}
					this.foods.addAll(foods);
					ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
					if (adapter == null) {
						adapter = new BabyFoodSearchAdapter(getActivity(),
								this.foods);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					if (page == 1) {
						// Only a first page scrolls the list back to the top.
						listView.setSelection(0);
					}
					// Every page that brought foods advances the page, a refresh's page 1 too, so
					// the next load-more fetches the page after it.
					page = page + 1;
					listView.setVisibility(View.VISIBLE);
					loadingView.setStatus(0);
				}
			}
		} else {
			isLoading = false;
			pullListView.onRefreshComplete();
		}
	}

}
