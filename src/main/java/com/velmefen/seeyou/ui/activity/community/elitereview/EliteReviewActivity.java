/*
 * Shows topics awaiting elite review one page at a time, lets the reviewer vote on each, and sends
 * each vote to the server. loadTopics fetches the topic list for blockId, and loadComments fills
 * each topic's replies. createPageView builds a ListView page with a topic header above its
 * replies. submitReview posts the vote, moves index forward and slides the next page in through
 * slideInView. The shared idle flag blocks new votes until the slide animation ends. A background
 * load-more starts halfway through the list.
 */
package com.velmefen.seeyou.ui.activity.community.elitereview;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.base.BaseActivity;
import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.velmefen.seeyou.ui.activity.community.model.EliteReviewReplyModel;
import com.velmefen.seeyou.ui.activity.community.model.EliteReviewTopicModel;
import com.velmefen.seeyou.ui.activity.event.UtilEventDispatcher;
import com.velmefen.seeyou.ui.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.ThreadUtil.ITasker;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util.http.HttpResult;
import com.oblatia.app.common.skin.SkinEngine;
import com.velmefen.seeyou.util_seeyou.BitmapUtil;
import com.velmefen.seeyou.util_seeyou.ImageLoader;
import com.oblatia.framework.biz.ui.photo.PreviewImageActivity;
import com.oblatia.framework.biz.ui.photo.model.PreviewImageModel;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 精华新审核
 * 
 * @typeName EliteReviewActivity
 * 
 */
@SuppressLint("ResourceAsColor")
public class EliteReviewActivity extends BaseActivity implements
		OnClickListener, ExtendOperationController.ExtendOperationListener {

	/**
	 * Rebuilt for every slide in slideInView; kept as fields only so the most recent animation
	 * stays referenced.
	 */
	private ObjectAnimator inAnimator, outAnimator;
	private AnimatorSet animatorSet;
	private final int verdictGreat = 3;//精华
	private final int verdictOrdinary = 2;//普通
	private final int verdictBad = 1;//不是精华
	private final String tag="EliteReviewActivity";
	/**
	 * Read as a string from the launching Intent and converted with StringUtil.toInt wherever a
	 * numeric block id is needed.
	 */
	String blockId="0";//版块ID
	private TextView greatText,ordinaryText,badText;//审核按钮

	// 返回按钮
	Button returnButton;
	// 加载界面
	LoadingView loadingView;
	// 底部按钮
	LinearLayout bottomLayout;
	//以下为装载“页面”的容器
	//上一个和下一个页面
	FrameLayout contentLayout2;
	//当前主贴的索引
	int index=0;
	// 动画的标记，为false时，说明有动画正在进行，不允许调用（因为只有一份动画）
	private boolean idle = true;
	//当前显示的审核模型
	private  List<EliteReviewTopicModel>    displayedTopics= new ArrayList<EliteReviewTopicModel>();
	//存储topic结果
	List<EliteReviewTopicModel> topics = new ArrayList<EliteReviewTopicModel>();

	@Override
	public int getLayoutId() {
		return R.layout.layout_elitereview;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getTitleBar().setRightIcon(-1).setTitle("审核新精华");

		// Registration is undone in onDestroy, so the activity gets operation events only while it
		// exists.
		ExtendOperationController.getInstance().addListener(this);

		initViews();
		// initViews must run first, because loadData's callbacks use the views it looks up.
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExtendOperationController.getInstance().removeListener(this);
	}

	@Override
	public void onOperation(int event, Object object) {
		// Only event -701 is handled. The dispatcher call is posted through runOnUiThread, so it
		// runs on the UI thread whichever thread delivered the event.
		if (event == -701) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UtilEventDispatcher.getInstance().onActivityVisibilityChanged(EliteReviewActivity.this, true);
				}
			});
		} 
	}

	/**
	 * 初始化传递的参数
	 */
	private void initBox() {
		Intent intent=this.getIntent();
		// If the Intent has no "BlockId" extra, getStringExtra returns null and replaces the "0"
		// default.
		blockId = intent.getStringExtra("BlockId");
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		this.ordinaryText=(TextView) findViewById(R.id.tvOrdinary);
		this.greatText=(TextView) findViewById(R.id.tvGreat);
		this.badText=(TextView) findViewById(R.id.tvBad);
		this.returnButton=(Button) findViewById(R.id.btn_return);
		this.loadingView=(LoadingView) findViewById(R.id.loadingView);
		this.bottomLayout=(LinearLayout) findViewById(R.id.linearBottom);
		this.contentLayout2=(FrameLayout) findViewById(R.id.flContent);
		
		greatText.setOnClickListener(this);
		ordinaryText.setOnClickListener(this);
		badText.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		// Each slide plays in its own AnimatorSet. The 350 ms duration applies to each animator
		// played in it.
		animatorSet=new AnimatorSet();
		animatorSet.setDuration(350);
		// Kept hidden until loadTopics shows its waiting state.
		loadingView.hide();
		applySkin3();
	}
	
	/**
	 * 换肤功能
	 */
	private void applySkin3( ) { 
		SkinEngine.getInstance().setBackground(getApplicationContext(), contentLayout2, R.drawable.bottom_bg);
		SkinEngine.getInstance().setBackground(getApplicationContext(), greatText,R.drawable.apk_jinhua_selector); 
		SkinEngine.getInstance().setBackground(getApplicationContext(), ordinaryText,R.drawable.apk_jinhua_selector); 
		SkinEngine.getInstance().setBackground(getApplicationContext(), badText,R.drawable.apk_jinhua_selector); 
		
		SkinEngine.getInstance().setTextColor(getApplicationContext(), greatText,R.color.xiyou_gray); 
		SkinEngine.getInstance().setTextColor(getApplicationContext(), ordinaryText,R.color.xiyou_gray); 
		SkinEngine.getInstance().setTextColor(getApplicationContext(), badText,R.color.xiyou_gray); 
	}
	
	/**
	 * 加载topicList，以及第一个主贴对应的评论<br/>
	 * 如果topicList返回成功，再去加载第一个主贴的评论内容<br/>
	 * 如果第一个评论内容加载成功，再去加载第二个主贴的评论内容<p/>
	 * 如果topicList返回成功，但是没有获取到任何主贴，直接显示空界面<br/>
	 */
	private void loadData() {
		initBox();
		// initBox has to come first because loadTopics reads blockId. The first load (isTopic
		// true, addMore false) replaces the whole topic list.
		loadTopics(true,false);
	}
	
	/**
	 * 加载主贴
	 */
	private void loadTopics(final boolean isTopic,final boolean addMore) {

		// Only a foreground load shows the waiting view and hides the vote buttons. A load-more
		// (isTopic false) runs without changing the screen.
		if (isTopic) {
			// 显示等待界面
			loadingView.updateState(this, 1);
			// 隐藏底部按钮
			bottomLayout.setVisibility(View.GONE);
		} 
		// execute performs the network fetch. onResult then parses the HttpResult and updates
		// topics and the views.
		ThreadUtil.runCommunityTask(getApplicationContext(), false, "",new ITasker() {

			@Override
			public Object execute() {
				CommunityHttpHelper communityHttpHelper = new CommunityHttpHelper();
				//根据板块获取精华审核
				return communityHttpHelper.getForumDetailById(getApplicationContext(),blockId); 
			}

			@Override
			public void onResult(Object object) {
				try {
					HttpResult httpResult = (HttpResult) object;
					if (httpResult.isSuccess()) {
						// An empty payload counts as "nothing to review". While no page is
						// displayed, showEmptyView shows the empty or offline state.
						if (StringUtil.isEmpty(httpResult.data)) {
							// 空界面问题
							showEmptyView();
						} else {
							// A first load resets index to 0 and clears topics, so the page built
							// later is always the first topic of the fresh list.
							if(!addMore){//首次加载
								index=0;//赋值为0
								topics.clear();
								JSONArray topicsArray = new JSONArray(
										httpResult.data);
								for (int i = 0; i < topicsArray.length(); i++) {
									JSONObject topicJson = topicsArray
											.getJSONObject(i);
									EliteReviewTopicModel topicModel = new EliteReviewTopicModel(
											topicJson);
									topics.add(topicModel);
								}
								if(topics.size() > 0){
									int topicID=topics.get(index).id;
									int blockId=StringUtil.toInt(EliteReviewActivity.this.blockId);
									// The first page is rendered only after its replies arrive,
									// because createPageView binds listReply when it builds the
									// page.
									loadComments(topicID, blockId, new OnLoadCommentListener() {
										@Override
										public void onCommentsLoaded(boolean succeeded) {
											if (succeeded) {
												refreshTopicPage();//加载一号
												// Prefetches the second topic's replies, so its page
												// is already filled when the reviewer votes on the
												// first. The listener ignores the outcome.
												if (topics.size() > 1) {
													int topicID=topics.get(1).id;
													int blockId=StringUtil.toInt(EliteReviewActivity.this.blockId);
													loadComments(topicID, blockId, new OnLoadCommentListener() {
														@Override
														public void onCommentsLoaded(
																boolean succeeded) {
														}
													});
												}
											}
											// Runs after both success and failure. On success,
											// displayedTopics holds one topic, so the content and
											// buttons appear. On failure it is still empty, so the
											// empty or offline state appears.
											showEmptyView();
										}
									});
								}else{
									showEmptyView();
								}
							}else{//加载更多
								// New topics are checked for duplicates only against the topSize
								// entries that existed before this batch. Their ids are matched to
								// keep already-queued topics from appearing twice.
								int topSize=topics.size();
								JSONArray topicsArray = new JSONArray(
										httpResult.data);
								for (int i = 0; i < topicsArray.length(); i++) {
									JSONObject topicJson = topicsArray
											.getJSONObject(i);
									EliteReviewTopicModel topicModel = new EliteReviewTopicModel(
											topicJson);
									boolean contains=false;
									for(int j=0;j<topSize;j++){
										if(topics.get(j).id==topicModel.id){
											contains=true;
											break;
										}
									}
									if(!contains){
										topics.add(topicModel);
									}
								}
							}
						}
					} else {
						// Result code 16 gets its own message, hides the page area and vote bar,
						// and shows the return button instead of the generic empty view.
						if (httpResult.getCode() == 16) {
							returnButton.setVisibility(View.VISIBLE);
							loadingView.showState(EliteReviewActivity.this,
									4, "您目前处于禁言状态，不能参与审核哦~");
							contentLayout2.setVisibility(View.GONE);
							bottomLayout.setVisibility(View.GONE);
						} else {
							showEmptyView();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		});
	}
	
	/**
	 * 刷新主贴页面
	 */
	final void refreshTopicPage(){
		try {
			// Always shows topics.get(0). This matches index right after a first load, which is
			// the only path that calls this method.
			displayedTopics.clear();
			if (topics.size() > 0) {
				displayedTopics.add(topics.get(0));
				View pageView = createPageView(displayedTopics, 0);
				contentLayout2.addView(pageView);
			}
			//首次进入时显示公告
			if(EliteRevierController.getInstance().isFirstIn(EliteReviewActivity.this)){
				EliteRevierController.getInstance().setFirstIn(EliteReviewActivity.this, false);
				XiuAlertDialog dialog= new XiuAlertDialog(EliteReviewActivity.this, "公告", "       请柚子们警惕违规内容的出现，主要包括：色情、广告、辱骂等。针对违规内容采取零容忍的态度，坚定投出违规的一票，示例社区将会对发布违规帖子的用户直接做封号处理，并取消其审核精华帖的权利。");
				dialog.setOkText("知道了");
				dialog.showOkOnly();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载主题对应的评论
	 * 
	 * @param topicID 主贴ID
	 */
	final void loadComments(final int topicID,final int blockId,final OnLoadCommentListener listener) {

		ThreadUtil.runCommunityTask(getApplicationContext(), false, "",new ITasker() {
			@Override
			public Object execute() {
				// 加载主贴后获取贴的ID，然后根据帖子的ID获取评论
				CommunityHttpHelper communityHttpHelper = new CommunityHttpHelper();
				// Runs off the UI callback. It asks the server for the reply page of one topic
				// within the given block.
				return communityHttpHelper.getTopicPage(getApplicationContext(), topicID, blockId, 10, 0);
			}

			@Override
			public void onResult(Object object) {
				try {
					HttpResult httpResult = (HttpResult) object;
					if (((HttpResult) object).isSuccess()) {
						JSONArray replysArray = new JSONArray(httpResult.data);						
						if (replysArray != null) {
							Use.log(tag,"评论大小为："+replysArray.length()+"对应帖子id:"+topicID);
							List<EliteReviewReplyModel> replyList = new ArrayList<EliteReviewReplyModel>();
							for (int j = 0; j < replysArray.length(); j++) {
								JSONObject replyJson = replysArray.getJSONObject(j);
								EliteReviewReplyModel replyModel = new EliteReviewReplyModel(
										replyJson);
								replyList.add(replyModel);
							}
							// Replies are attached to the first topic whose id matches. If that
							// topic has left topics, for example after a reload, the replies are
							// dropped, but the listener is still told the load succeeded.
							for (int i = 0, k = topics.size(); i < k; i++) {
								EliteReviewTopicModel topicModel = topics.get(i);
								if (topicModel.id == topicID) {
									topicModel.listReply.clear();
									topicModel.listReply.addAll(replyList);
									break;
								}
							}
							if (listener != null) {
								listener.onCommentsLoaded(true);
							}
						}
					} else {
						if (listener != null) {
							listener.onCommentsLoaded(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onCommentsLoaded(false);
					}
				}
			}
		});
	}
	
	// 获取主贴以后就执行该函数
	final void showEmptyView() {
		// Whether a page is currently shown decides between the empty/offline state and the
		// content-plus-buttons state. With no network, state 3 is used instead of the "nothing to
		// review" message.
		if (displayedTopics.size() == 0) {
			// 空界面
			if (!NetWorkStatusUtil.isNetworkAvailable(getApplicationContext())) {
				loadingView.updateState(this, 3);
			} else {
				loadingView.showState(this, 4, "没有需要审核的帖子了");
			}
			contentLayout2.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			contentLayout2.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			loadingView.hide();
		}
	}

	/**
	 * 提交审核评论，或得下一页，并动画移除当前页面
	 * 
	 * @param verdict
	 *            提交审核评论
	 */
	private void submitReview(int verdict) {
		try {
			// Ignores taps while a slide is running. The flag is cleared again by the animation's
			// end callback or by the branches below that start no animation.
			if (!idle) {
				return;
			}
			idle = false;
			//先进行判断的逻辑，保证当前的索引之后，index+1,保证肯定存在
			if(index+1 < topics.size()){
				//先检测长度一半
				if(index == topics.size()/2){
					loadTopics(false,true);
				}
				// The vote is always sent for the topic currently on screen, before index
				// advances.
				sendReviewResult(verdict, topics.get(index));
				// displayedTopics holds just the visible topic. Adding the next one, advancing
				// index and dropping the old one leaves the new current topic at position 0 for
				// createPageView.
				displayedTopics.add(topics.get(index+1));
				index++;
				displayedTopics.remove(0);
				slideInView(createPageView(displayedTopics, 0));
				//开始获取下一个主贴的评论
				if (index+1 < topics.size()) {
					int topicID = topics.get(index+1).id;
					int blockId=StringUtil.toInt(EliteReviewActivity.this.blockId);
					loadComments(topicID,blockId, new OnLoadCommentListener() {
						@Override
						public void onCommentsLoaded(boolean succeeded) {
						}
					});
				}
			}else if(index+1 == topics.size()){//说明 是最后一个了
				sendReviewResult(verdict, topics.get(index));
				//没有更多的开始进行加载
				if(displayedTopics.size() > 0){
					displayedTopics.remove(0);
					// When the removal empties displayedTopics, createPageView returns null and
					// has already shown the empty view, so the old page is cleared instead of
					// animated.
					View pageView = createPageView(displayedTopics, 0);
					if (pageView != null) {
						slideInView(pageView);
					} else {
						contentLayout2.removeAllViews();
					}
					displayedTopics.clear();
					loadTopics(true,false);
				}
				// No slide animation runs to reset the flag on this path, so it is reset here.
				idle = true;
			}else{
				// Reached when index is already past the list, such as when topics is empty. It
				// only releases the flag.
				idle = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 前一个view移出到左边，新的view从右边移入
	 * 
	 * @param view
	 *            从右边移入的view
	 */
	private void slideInView(View view) {
		try {
			// Runs only while submitReview holds the flag (idle false). A call made outside a vote
			// does nothing.
			if (idle) {
				return;
			}
			// The current page is child 0. The new page is added above it, so both are visible
			// during the slide.
			View oldView = contentLayout2.getChildAt(0);
			contentLayout2.addView(view);

			// Both pages move by one screen width. The old page goes from 0 to minus the width,
			// and the new page from plus the width to 0, together over 350 ms with deceleration.
			outAnimator = ObjectAnimator.ofFloat(oldView, "translationX", 0.0f,
					-DeviceUtils.getScreenWidth(getApplicationContext()));
			inAnimator = ObjectAnimator.ofFloat(view, "translationX",
					DeviceUtils.getScreenWidth(getApplicationContext()), 0.0f);
			animatorSet = new AnimatorSet();
			animatorSet.setDuration(350);
			animatorSet.playTogether(outAnimator, inAnimator);
			animatorSet.setInterpolator(new DecelerateInterpolator());
			// The listener frees the idle flag and removes the old page when the slide ends, so
			// the container is back to a single child.
			animatorSet.addListener(new TranslateAnimationListener(contentLayout2,
					oldView, view));
			animatorSet.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送审核结果到服务器
	 * 
	 * @param verdict
	 * @param topicModel
	 */
	private void sendReviewResult(final int verdict,
			final EliteReviewTopicModel topicModel) {
		try {
			// The vote is sent in the background and its result is ignored. The screen has already
			// advanced by the time it completes.
			ThreadUtil.runCommunityTask(getApplicationContext(), false, "",new ITasker() {
				@Override
				public Object execute() {
					CommunityHttpHelper communityHttpHelper = new CommunityHttpHelper();
					return communityHttpHelper.submitTopicResult(getApplicationContext(), verdict,topicModel.forum_id,topicModel.id,topicModel.tag_id);
				}

				@Override
				public void onResult(Object object) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Ties the end of a slide to page cleanup and to re-enabling votes.
	 */
	private class TranslateAnimationListener implements AnimatorListener {
		private ViewGroup container;
		private View oldView;

		public TranslateAnimationListener(ViewGroup container, View oldView,
				View newView) {
			this.container = container;
			this.oldView = oldView;
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationStart(Animator animation) {
			// Keeps votes blocked for the whole animation, even though submitReview has already
			// set the flag.
			idle = false;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			idle = true;
			// Removing the old page here, not before the slide, keeps it visible while it moves
			// out.
			container.removeView(oldView);
		}
	}

	/**
	 * 当所有评论加载完，执行该回调函数
	 */
	public interface OnLoadCommentListener {
		/**
		 * 评论加载完的回调函数
		 * 
		 * @param succeeded
		 *            如果为true则加载成功，否则加载失败
		 */
		public void onCommentsLoaded(boolean succeeded);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Each vote button logs its own analytics event, then submits the matching verdict value.
		if (id == R.id.tvGreat) {
			MobclickAgent.onEvent(this, "sh-hao");
			submitReview(verdictGreat);
		} else if(id == R.id.tvOrdinary){
			MobclickAgent.onEvent(this, "sh-yb");
			submitReview(verdictOrdinary);
		}else if(id == R.id.tvBad){
			MobclickAgent.onEvent(this, "sh-wg");
			submitReview(verdictBad);
		}else if(id == R.id.btn_return){
			onBackPressed();
		}
	}
	
	/**
	 * 创建页面
	 * 
	 * @param topicModels
	 * @param topicIndex
	 *            要创建的页面对应List<TopicModel>中的主贴索引
	 * @return
	 */
	private View createPageView(List<EliteReviewTopicModel> topicModels, int topicIndex) {
		ListView listView = null;
		// With no topic to show, it returns null and switches to the empty view. Callers must
		// allow for a null page.
		if(topicModels != null && topicModels.size() > 0){
			listView = new ListView(getApplicationContext());
			EliteReviewTopicModel topicModel = topicModels.get(topicIndex);
			// The adapter is built over the topic's listReply as it is at this moment, so replies
			// need to be loaded before the page is created.
			EliteReviewAdapter adapter = new EliteReviewAdapter(this, topicModel.listReply);
			View headerView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.cp_elitereview_header, null);
			bindTopicHeader(headerView, topicModel);
			listView.addHeaderView(headerView);
			// A transparent selector and zero divider height keep rows free of tap highlight and
			// separators.
			listView.setSelector(new ColorDrawable(0));
			listView.setDividerHeight(0);
			listView.setVerticalFadingEdgeEnabled(false);
			listView.setAdapter(adapter);
		}else{
			showEmptyView();
		}
		return listView;
	}
	
	/**
	 * 填充主贴
	 * 
	 * @param contentView
	 * @param topicModel
	 */
	private void bindTopicHeader(View contentView,
			EliteReviewTopicModel topicModel) {
		
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
		TextView tvCategory = (TextView) contentView.findViewById(R.id.tvCategory);
		CustomUrlTextView tvContent_header = (CustomUrlTextView) contentView.findViewById(R.id.tvContent_header);
		LinearLayout linearTopicImage = (LinearLayout) contentView.findViewById(R.id.linearTopicImage);
		
		//换肤功能
		SkinEngine.getInstance().setBackground(getApplicationContext(), contentView.findViewById(R.id.ll_header),R.drawable.apk_all_white);
		SkinEngine.getInstance().setBackground(getApplicationContext(), contentView.findViewById(R.id.ll_divider),R.drawable.ptn_wavy_line);
		SkinEngine.getInstance().setBackground(getApplicationContext(), contentView.findViewById(R.id.llTopicContent),R.drawable.apk_all_spread_kuang_selector);
		SkinEngine.getInstance().setTextColor(getApplicationContext(), tvTitle, R.color.xiyou_brown);
		SkinEngine.getInstance().setTextColor(getApplicationContext(), tvCategory, R.color.xiyou_pink);
		SkinEngine.getInstance().setTextColor(getApplicationContext(), tvContent_header, R.color.xiyou_black);
		
		// Images are laid out before the text fields are set.
		bindTopicImages(linearTopicImage, topicModel);
		
		if (!StringUtil.isEmpty(topicModel.title)) {
			tvTitle.setText(topicModel.title);
		}else{
			tvTitle.setText("");
		}
		
		if (!StringUtil.isEmpty(topicModel.forum_name)) {
			// A forum name gets a fixed prefix. An empty name clears the field, so no old text
			// stays on the view.
			tvCategory.setText("来自" + topicModel.forum_name);
		}else{
			tvCategory.setText("");
		}
		
		if (!StringUtil.isEmpty(topicModel.content)) {
			tvContent_header.setText(""+topicModel.content);
		}else{
			tvContent_header.setText("");
		}
	}
	
	/**
	 * 加载主贴图片
	 * 
	 * @param layout
	 * @param topicModel
	 */
	private void bindTopicImages(LinearLayout layout, final EliteReviewTopicModel topicModel) {
		// Clears any earlier images. If the topic has no image URLs, the container is hidden.
		layout.setVisibility(View.VISIBLE);
		final int number = topicModel.listImageUrl.size();
		layout.removeAllViews();
		if (number == 0) {
			layout.setVisibility(View.GONE);
			return;
		}
		Use.log(tag,"图片张数为："+number);
		layout.setVisibility(View.VISIBLE);
		for (int i = 0; i < number; i++) {
			final LoaderImageView contentImage = new LoaderImageView(getApplicationContext());
			contentImage.setMaxHeight(1000);
			contentImage.setMaxWidth(1000);
			SkinEngine.getInstance().setBackground(getApplicationContext(), contentImage,R.color.dynamic_image_bg);
			LayoutParams contentLp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			String sss = topicModel.listImageUrl.get(i);
			// Empty URLs are skipped, but i still follows listImageUrl, so each view loads and
			// previews the right entry.
			if (sss == null || sss.equals("")){
				continue;
			} else {
				Use.log(tag,"图片地址为："+topicModel.listImageUrl.get(i));
				int[] xy = BitmapUtil.getImageSize(topicModel.listImageUrl.get(i));
				if(xy!=null&&xy.length==2){
					Use.print("获取图片宽高为："+xy[0]+"<-->"+xy[1]);
					// Fits the image to the screen width minus 16 dp, keeping its aspect ratio,
					// with xy[0] used as width and xy[1] as height. Example: 1080 px screen with
					// 16 dp = 48 px gives 1032. An 800×600 image then gets a height of
					// 1032×600/800 = 774.
					float width=DeviceUtils.getScreenWidth(getApplicationContext())-DeviceUtils.dip2px(getApplicationContext(), 16.0f);//默认预留
					contentLp.width=(int) width;
					contentLp.height=(int) (width*xy[1]/xy[0]);
					Use.print("转换后图片宽高为："+contentLp.width+"<-->"+contentLp.height);
					// Sizes above 2000 px are capped. Width falls back to WRAP_CONTENT, and height
					// to one third of the screen height.
					if(contentLp.width>2000){
						contentLp.width=LayoutParams.WRAP_CONTENT;
					}
					if(contentLp.height>2000){
						contentLp.height=DeviceUtils.getScreenHeight(this)/3;
					}
					Use.print("转换后图片宽高2为："+contentLp.width+"<-->"+contentLp.height);
					contentLp.gravity=Gravity.CENTER;
				}else{
					// Used when the image size cannot be read from the URL.
					contentLp.height = 320 ;// 默认高度
				}
				contentLp.topMargin = 5;
				contentLp.bottomMargin = 5;
				layout.addView(contentImage, contentLp);
				loadTopicImage(contentImage, topicModel, i,false);
			}
		}
	}
	
	/**
	 * 加载图片
	 * 
	 * @param imgHead
	 * @param topicModel
	 * @param index 图片位置索引
	 * @param need 是否需要重新加载
	 */
	final void loadTopicImage(final LoaderImageView    imgHead, final EliteReviewTopicModel topicModel, final int index,final boolean need) {
		String urlString = topicModel.listImageUrl.get(index);
		// Stops silently for an empty URL, leaving the view with no click handler.
		if (StringUtil.isEmpty(urlString) ) return;
		ImageLoader.getInstance().display(getApplicationContext(), imgHead, urlString,R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage, 0, 0,false,0,0, new ImageLoader.onCallBack() {
			@Override
			public void onStart(Object... object) {
			}
			
			@Override
			public void onProgress(int progress, int max) {
			}
			@Override
			public void onFailed(String path, Object... object) {
			}
			@Override
			public void onComplete(ImageView iv, Bitmap bitmap, String path, Object... object) {
				// Marks this index as loaded. listLoadSuccess needs an entry for each URL, because
				// List.set cannot add new positions.
				topicModel.listLoadSuccess.set(index, true);
			}
		}) ;
		imgHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once loaded, a tap opens the preview at this image's position, with every URL of
				// the topic, empty ones included. Before that, a tap retries the load, which also
				// re-registers this click handler.
				if( topicModel.listLoadSuccess.get(index) ){
					int number = topicModel.listImageUrl.size();
					List<PreviewImageModel > listModel = new ArrayList<PreviewImageModel >();
					
				      for (int i = 0; i < number; i++) {
				    	  PreviewImageModel  previewImageModel = new PreviewImageModel();
				    	  previewImageModel.isLocal = false;
				    	  previewImageModel.url = topicModel.listImageUrl.get(i);
				    	  Use.print("BitmapUtil:大图" + previewImageModel.url);
				    	  listModel.add(previewImageModel);
				      }
				      Use.log(tag,"进入预览页面："+listModel.size());
				      PreviewImageActivity.start(EliteReviewActivity.this, true, true, 1, listModel, index, null) ;
				}else{
					loadTopicImage(imgHead,topicModel,index,true);
				}
			}
		});
	}
		
}
