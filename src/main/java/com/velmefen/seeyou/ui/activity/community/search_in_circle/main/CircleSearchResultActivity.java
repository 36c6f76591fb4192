/*
 * Lists the circles whose names match a keyword and opens a circle when its row is tapped.
 * onCreate calls initView, then initBox, which reads the "keyword" extra, sets the title and calls
 * loadData. loadData hands getNameSuggest to ThreadUtil.runCommunityTask. Its onResult parses the
 * JSON array into the shared forumList, binds a new CircleAdapter and the row click handler, and
 * then calls updateViewState. updateViewState switches between the list and the loading view based
 * on network status and list size. Tapping the loading view reruns loadData.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.base.BaseActivity;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.block_category.CircleAdapter;
import com.velmefen.seeyou.ui.activity.community.controller.CircleController;
import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.ForumSummaryModel;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.http.HttpResult;
import com.oblatia.app.common.skin.SkinEngine;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字联想
 */
public class CircleSearchResultActivity extends BaseActivity {

	String keyword;
	LoadingView loadingView;
	ListView listView;
	CircleController controller;
	List<ForumSummaryModel> forumList;
	CircleAdapter adapter;
	
	/**
	 * Builds the same intent as CircleSearchActivity.search, with the "keyword" extra and
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void start(Context context,String keyword){
		Intent intent = new Intent(context, CircleSearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come before initBox, because initBox calls loadData, which uses
		// loadingView and listView.
		initView();
		initBox();
		
		setRetryListener();
	}
	
	private void initBox(){
		keyword = getIntent().getStringExtra("keyword");
		// String.valueOf turns a missing extra into the title "null" instead of passing null.
		getTitleBar().setTitle(String.valueOf(keyword));
		controller = CircleController.getInstance(getApplicationContext());
		
		// The list is created once and reused on every load; the adapter and the click handler
		// both read it.
		forumList = new ArrayList<ForumSummaryModel>();
		loadData(true);
	}

	private void initView(){
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		listView = (ListView) findViewById(R.id.lv);
		SkinEngine.getInstance().setViewBackground(getApplicationContext(), (View) findViewById(R.id.rlContainer), R.drawable.apk_all_white);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.layout_circlesearchresult;
	}

	private void loadData(final boolean isShowLoadingView) {
		// 第一步，显示正在加载
		if(isShowLoadingView)loadingView.updateState(this, 1);

		ThreadUtil.runCommunityTask(this, false, "", new ThreadUtil.ITasker() {

			@Override
			public Object execute() {
				// The value returned here is passed to onResult as data, which casts it to
				// HttpResult.
				return new CommunityHttpHelper().getNameSuggest(getApplicationContext(), keyword);
					
			}

			@Override
			public void onResult(Object data) {
				try {
					HttpResult result = (HttpResult) data;
					// Only a successful result with non-empty content rebuilds the list. Otherwise
					// forumList keeps its earlier entries, and updateViewState alone decides the
					// display.
					if (result.isSuccess() && !StringUtil.isEmpty(result.content)) {
						JSONArray jsonArray = new JSONArray(result.content);
							// The list is cleared before refilling, so a retry replaces the rows
							// instead of appending them again.
							forumList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								ForumSummaryModel model = new ForumSummaryModel(jsonArray.getJSONObject(i));
								forumList.add(model);
							}
							adapter = new CircleAdapter(CircleSearchResultActivity.this, controller, forumList);
							listView.setAdapter(adapter);

							// 对列表点击事件处理,进入圈子帖子列表
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									try {
										// The position indexes forumList directly because the
										// adapter is built on that same list. Forums with an id of
										// 0 or less open nothing.
										ForumSummaryModel forum = forumList.get(position );
										if (forum.id > 0) {
											CommunityBlockActivity.start(CircleSearchResultActivity.this, new BlockModel(forum), false, false);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							if(isShowLoadingView)loadingView.hide();
							if(forumList.size()+forumList.size()<=0)loadingView.showState(CircleSearchResultActivity.this,2,"抱歉，暂时没有符合该关键字的圈子");
					}
				} catch (Exception e) {
					// A failed cast or JSON parse, such as content that is not an array, ends
					// here. The loading view is set to state 3, and updateViewState below still
					// runs.
					e.printStackTrace();
					if(isShowLoadingView)loadingView.updateState(CircleSearchResultActivity.this, 3);
				}
				// This runs after every outcome, including the catch, and can override the state
				// set above.
				updateViewState();
			}
		});
	}
	
	/**
	 * 更新页面状态
	 */
	final void updateViewState() {
		// When the list is empty, the list is hidden and the loading view shows state 3 if offline
		// or state 2 if online. When it has entries, the list is shown and the loading view
		// hidden, whatever the network status.
		if (!NetWorkStatusUtil.isNetworkAvailable(getApplicationContext())) {
			if (forumList.size() == 0) {
				loadingView.updateState(this, 3);
				listView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		} else {
			if (forumList.size() == 0) {
				loadingView.updateState(this, 2);
				listView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		}
	}
	
	/**
	 * 设置重试监听
	 */
	private void setRetryListener() {
		// The whole loading view acts as the retry target. A tap reloads with the same keyword and
		// shows the loading state first.
		loadingView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadData(true);
					}
				});
	}
}
