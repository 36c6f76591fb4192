/*
 * Shows the detail page of one community circle, whose int id comes from the launching intent.
 * loadData hides the content, shows a loading status and asks CommunityController for the detail.
 * The answer comes back later as a GetBlockDetailEvent on the main thread, which stores the model
 * and join state, fills the info, admin, master, rule and god sections, and switches between the
 * loading view and the scroll view. The join/quit button calls the controller, and matching
 * CircleAddEvent or CircleRemoveEvent results update isJoined and the button. Login and hospital
 * events trigger a reload, and the activity is registered as an ExtendOperation listener from
 * onCreate until onDestroy.
 */
package com.velmefen.seeyou.ui.activity.community.blockdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.api.API;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockDetailEvent;
import com.velmefen.seeyou.ui.activity.community.event.SetHospitalEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.BlockDetailModel.Member;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.eventold.UtilEventDispatcher;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.OblatiaTopBar;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshScrollView;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class BlockDetailActivity extends PeriodBaseActivity implements ExtendOperationController.ExtendOperationListener {

	private static final String TAG = "BlockDetailActivity";

	LoadingView loadingView;
	private PullToRefreshScrollView refreshView;
	private RelativeLayout tataStipulateLayout;
	private RelativeLayout oneStipulateLayout;
	private TextView tataStipulateView;
	private TextView oneStipulateView;
	private TextView circleNameView;
	private TextView circleTypeView;
	private TextView circleDesView;
	private TextView memberCountView;
	private TextView talkCountView;
	private ImageView addButton;
	private TextView changeHospitalView;
	private TextView hospitalIconView;
	private LinearLayout adminContainer;
	private LinearLayout masterContainer;
	private LinearLayout ruleContainer;
	private LinearLayout godContainer;
	private LinearLayout masterSection;
	private LinearLayout godSection;
	private View masterDivider;
	private View godDivider;
	private LoaderImageView iconView;
	/**
	 * Read from the intent extra "id" in loadData, or 0 when the extra is absent; used by every
	 * load request, the join and quit calls, the per-circle rule URL, and to match circle
	 * add/remove events.
	 */
	int blockId;
	/**
	 * Drives the add/quit button. It is set from each successful detail load and by matching
	 * add/remove events, and refreshJoinButton forces it to false whenever the user is not logged
	 * in.
	 */
	private boolean isJoined = false;
	/**
	 * Latest loaded detail, or null after a failed load. joinOrQuit and joinCircle read its name.
	 */
	private BlockDetailModel blockDetail;
	/**
	 * The model last passed to showMasters, kept so the WebViewEvent handler can edit its master
	 * list and draw it again.
	 */
	private BlockDetailModel boundModel;

	/**
	 * The NEW_TASK flag allows the launch from a context that is not an Activity, such as the
	 * application context.
	 */
	public static void start(Context context, int id){
		Intent intent = new Intent(context, BlockDetailActivity.class);
		intent.putExtra("id", id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_community_block_detail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is registered here and removed in onDestroy. initViews must run before
		// loadData, because loadData uses refreshView and loadingView, which stay null until
		// initViews finds them.
		ExtendOperationController.getInstance().addListener(this);
		initViews();
		loadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	private OblatiaTopBar oblatiaTopBar;

	/**
	 * The top bar of this screen, an OblatiaTopBar put in place of the title bar's content.
	 */
	private OblatiaTopBar getOblatiaTopBar() {
		// Built on the first call only: the custom layout is swapped into the title bar once, and
		// the found view is cached so later calls reuse it.
		if (oblatiaTopBar == null) {
			getTitleBar().setCustomTitleBar(R.layout.layout_block_detail_top_bar);
			oblatiaTopBar = (OblatiaTopBar) getTitleBar().findViewById(R.id.block_detail_top_bar);
		}
		return oblatiaTopBar;
	}

	private void initViews() {
		getOblatiaTopBar().setLeftButton(R.drawable.back_layout, -1);
		getOblatiaTopBar().setOnTopbarClickListener(new OblatiaTopBar.onTopbarClickListener(){
			@Override
			public void onClickLeftView() {
				finish();
			}

			@Override
			public void onClickRightView() {
			}
		}, null);
		getOblatiaTopBar().setTitle("圈详情");
		// The detail content is inflated separately and placed inside the pull-to-refresh scroll
		// view, so every section view below is looked up in content, not in the activity layout.
		View content=ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_detail_content, null);
		// Gives the content view an id taken from the clock. The cast keeps only the low 32 bits
		// of the millisecond count, so the id may be negative.
		content.setId((int) System.currentTimeMillis());
		refreshView = (PullToRefreshScrollView) findViewById(R.id.pulllistview_block_detail);
		refreshView.getRefreshableView().addView(content);
		tataStipulateLayout = (RelativeLayout) content.findViewById(R.id.rl_tata_stipulate);
		oneStipulateLayout = (RelativeLayout) content.findViewById(R.id.rl_one_stipulate);
		tataStipulateView = (TextView) content.findViewById(R.id.tvTataStipulate);
		tataStipulateView.setText(CommunityController.getCommunityName(this)+"总规定");
		oneStipulateView = (TextView) content.findViewById(R.id.tvOneStipulate);
		adminContainer = (LinearLayout) content.findViewById(R.id.linearManager);
		masterContainer = (LinearLayout) content.findViewById(R.id.linearQuanzhu);
		godContainer = (LinearLayout) content.findViewById(R.id.linearShenmiao);
		godDivider = content.findViewById(R.id.shenmiaoDivider);
		godSection = (LinearLayout) content.findViewById(R.id.linearShenmiaoContainer);
		masterSection = (LinearLayout) content.findViewById(R.id.linearQuanzhuContainer);
		masterDivider=content.findViewById(R.id.lineQuanzhuContainer);
		ruleContainer = (LinearLayout) content.findViewById(R.id.linearRule);
		memberCountView = (TextView) content.findViewById(R.id.tvMemberCount);
		talkCountView = (TextView) content.findViewById(R.id.tvTalkCount);
		circleNameView = (TextView) content.findViewById(R.id.tvCircleName);
		circleTypeView = (TextView) content.findViewById(R.id.tvCircleType);
		circleDesView = (TextView) content.findViewById(R.id.tvCircleDes);
		hospitalIconView = (TextView) content.findViewById(R.id.tv_my_hospital_icon);
		// The loading view belongs to the activity layout. It stays hidden until loadData gives it
		// a status.
		loadingView=(LoadingView)findViewById(R.id.loadingView);
		loadingView.hide();
		iconView = (LoaderImageView) content.findViewById(R.id.ivIcon);
		addButton = (ImageView) content.findViewById(R.id.ivAdd);
		changeHospitalView = (TextView) content.findViewById(R.id.tv_change_hospital);
		initListeners();
	}

	private void initListeners() {
		changeHospitalView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommunityEventDispatcher.getInstance().jumpToSetHospital(BlockDetailActivity.this);
			}
		});
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				// A pull only sends the request again. The answer still arrives through
				// GetBlockDetailEvent, and that handler ends the refresh animation.
				loadingView.hide();
				CommunityController.getInstance().loadBlockDetail(blockId);
			}
		});
		loadingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the loading view, for example while it shows an error status, starts the
				// full load again.
				loadData();
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				joinOrQuit();
			}
		});
		tataStipulateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(),"qzjs-zgd");
				CommunityEventDispatcher.getInstance().jumpToWebview(getApplicationContext(), API.METHOD_TATA_STIPULATE.getUrl(), "", true, null);
			}
		});
		oneStipulateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(),"qzjs-qg");
				// This uses the same page as the general rules, with this circle's id appended;
				// for blockId 42 the query is "?forum_id=42".
				CommunityEventDispatcher.getInstance().jumpToWebview(getApplicationContext(), API.METHOD_TATA_STIPULATE.getUrl() + "?forum_id=" + blockId, "", true, null);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A failure while removing the listener is printed and ignored, so it cannot break
		// teardown.
		try {
			ExtendOperationController.getInstance().removeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载数据
	 * */
	final void loadData(){
		try {
			// The content stays hidden until showLoadState sees a non-null detail. The id is read
			// from the intent again on every call, so a retry reuses the same circle.
			refreshView.setVisibility(View.GONE);
			blockId = getIntent().getIntExtra("id", 0);
			loadingView.setStatus(111101);
			// The request is asynchronous and this method returns at once. The result is handled
			// in onEventMainThread(GetBlockDetailEvent).
			CommunityController.getInstance().loadBlockDetail(blockId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDetail(BlockDetailModel detail){
		// A null detail draws nothing, and showLoadState shows the error state instead. Each
		// section method catches its own exceptions, so a failure in one section leaves the others
		// drawn.
		if(detail!=null){
			try {
				showBasicInfo(detail);
				showMasters(detail);
				showRules(detail);
				showGod(detail);
				refreshView.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills the master row with one tile per entry in master_avatar, plus an optional apply tile.
	 * Each tile opens the member's page or, for the apply tile, the application page.
	 */
	private void showMasters(final BlockDetailModel detail){
		try {
			boundModel=detail;
			LinearLayout.LayoutParams lp;
			// Each tile is one eighth of the screen width; on a 1080 px wide screen that gives 135
			// px tiles.
			final int itemWidth=DeviceUtils.getScreenWidth(this)/8;
			final List<Member> avatars = detail.master_avatar;
			// Adds an apply tile, marked by id -1, to the model's own master_avatar list rather
			// than to a copy. Its label depends on whether an application was already sent.
			if(detail.is_owner_request){
				Member member=new BlockDetailModel().createMember();
				if(detail.has_owner_request){
					member.screen_name="已申请";
				}else{
					member.screen_name="申请";
				}
				member.id=-1;
				avatars.add(member);
			}
			// Because of the apply tile, the section can be visible even when the circle has no
			// masters. With an empty list and no apply tile, the section and its divider are
			// hidden.
			if(avatars.size()>0){
				masterSection.setVisibility(View.VISIBLE);
				masterDivider.setVisibility(View.VISIBLE);
				// Old tiles are removed first, so drawing again, as the WebViewEvent handler does,
				// does not duplicate them.
				masterContainer.removeAllViews();
				View item;
				LoaderImageView iconView;
				TextView nameView;
				for(int i=0;i<avatars.size();i++){
					item = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_block_detail_manager_image_item, null);
					iconView=(LoaderImageView) item.findViewById(R.id.riv_avatar);
					nameView=(TextView) item.findViewById(R.id.tvName);
					lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.width=itemWidth;
					lp.leftMargin=5;

					
					// The icon is resized to a square of itemWidth on each side, the same width as
					// the tile and its name.
					LinearLayout.LayoutParams iconLP=(LinearLayout.LayoutParams) iconView.getLayoutParams();
					iconLP.width=itemWidth;
					iconLP.height=itemWidth;
					iconView.requestLayout();
					LogUtils.debug(TAG,"头像地址为："+avatars.get(i).avatar.small);
					// The apply tile shows a drawable background instead of a loaded image.
					// setImageBitmap(null) clears any image the view held before.
					if(avatars.get(i).id==-1){
						iconView.setImageBitmap(null);
						if(detail.has_owner_request){
							iconView.setBackgroundResource(R.drawable.apk_tata_askfor_ed);
						}else{
							iconView.setBackgroundResource(R.drawable.apk_tata_askfor_selector);
						}
						
					}else{
						ImageLoader.getInstance().displayImage(getApplicationContext(), iconView, avatars.get(i).avatar.medium, R.drawable.apk_mine_photo, 0, 0, 0, true, itemWidth, itemWidth, null);						
					}
					
					LinearLayout.LayoutParams lpName=(LinearLayout.LayoutParams) nameView.getLayoutParams();
					lpName.width = itemWidth;
					nameView.requestFocus();
					if(!StringUtils.isEmpty(avatars.get(i).screen_name)){
						nameView.setText(avatars.get(i).screen_name);
						LogUtils.debug(TAG, "名字是："+avatars.get(i).screen_name);
					}else{
						nameView.setText("");
					}
					// The loop index is copied into a final local so the click listener can look
					// up this tile's member.
					final int position = i;
					iconView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The apply tile needs login. If an application is already pending it
							// only shows a toast, otherwise it opens detail.owner_request_url in a
							// web view. Any other tile opens the person page for that member's id.
							if(avatars.get(position).id==-1){
								if(CommunityController.getInstance().requireLogin(getApplicationContext())){
									if(detail.has_owner_request){
										ToastUtils.show(getApplicationContext(), "已提交审核，请耐心等待哦~");
									}else{
										WebViewActivity.enterActivity(getApplicationContext(), detail.owner_request_url, "申请圈主", true, false, false);
									}
								}
							}else{
								CommunityEventDispatcher.getInstance().jumpToPersonActivity(getApplicationContext(),avatars.get(position).id, 1, "圈详情", null);
							}
						}
					});
					masterContainer.addView(item, lp);
				}
			}else{
				masterDivider.setVisibility(View.GONE);
				masterSection.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onEventMainThread(WebViewEvent event){
		// Event type 1 marks the application as sent. It drops the last master entry, which is the
		// apply tile appended by showMasters, and then draws again, which appends a fresh apply
		// tile with the applied label. With two masters the list goes from 3 to 2 and back to 3.
		// If no detail was shown yet, boundModel is null and the resulting exception is caught and
		// printed.
		if(event!=null&&event.type==1){
			try {
				boundModel.has_owner_request=true;
				boundModel.master_avatar.remove(boundModel.master_avatar.size()-1);
				showMasters(boundModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showGod(final BlockDetailModel model){
		try {
			LinearLayout.LayoutParams lp;
			View item;
			LoaderImageView iconView;
			TextView nameView;
			final int itemWidth=DeviceUtils.getScreenWidth(this)/8;
			// The god tile appears only when god_info exists and its icon, title and url are all
			// non-empty. Otherwise the section and its divider are hidden.
			if(model.god_info==null||TextUtils.isEmpty(model.god_info.icon)||TextUtils.isEmpty(model.god_info.title)||TextUtils.isEmpty(model.god_info.url)){
				godSection.setVisibility(View.GONE);
				godDivider.setVisibility(View.GONE);
			}else{
				godSection.setVisibility(View.VISIBLE);
				godDivider.setVisibility(View.VISIBLE);
				godContainer.removeAllViews();
				item = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_block_detail_manager_image_item, null);
				iconView=(LoaderImageView) item.findViewById(R.id.riv_avatar);
				nameView=(TextView) item.findViewById(R.id.tvName);
				lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Unlike the master tiles, only the margin is set, so this tile's width comes from
				// its content.
				lp.leftMargin=5;
				
				LinearLayout.LayoutParams iconLP=(LinearLayout.LayoutParams) iconView.getLayoutParams();
				iconLP.width=itemWidth;
				iconLP.height=itemWidth;
				iconView.requestLayout();
				
				ImageLoader.getInstance().displayImage(getApplicationContext(), iconView, model.god_info.icon, R.drawable.apk_mine_photo, 0, 0, 0, true, itemWidth, itemWidth, null);
				nameView.setText(model.god_info.title);
				
				iconView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							CommunityEventDispatcher.getInstance().jumpToWebview(getApplicationContext(), model.god_info.url, "", true, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				godContainer.addView(item, lp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showBasicInfo(BlockDetailModel detail){
		try {

			circleNameView.setText(detail.name);
			circleTypeView.setText(detail.category_name);
			circleDesView.setText(detail.introduction);
			// The counts are numbers, so appending "" turns them into strings; passing an int
			// straight to setText would be read as a resource id.
			memberCountView.setText(detail.total_user+"");
			talkCountView.setText(detail.total_post+"");
			oneStipulateView.setText(detail.name+"圈规");
			// The same is_unable_quit flag also hides the quit button in refreshJoinButton.
			if (detail.is_unable_quit) {
				hospitalIconView.setVisibility(View.VISIBLE);
			} else {
				hospitalIconView.setVisibility(View.GONE);
			}
			// isJoined has already been updated by the event handler before showDetail runs, so
			// the button reflects the new data.
			refreshJoinButton();
			// The circle icon is requested at 60 dp on each side, converted to pixels for this
			// device.
			ImageLoader.getInstance().displayImage(getApplicationContext(), iconView, detail.icon2, R.drawable.apk_mine_photo, R.drawable.apk_mine_photo, 0, 0, false, DeviceUtils.dip2px(this, 60), DeviceUtils.dip2px(this, 60), null);
			LinearLayout.LayoutParams lp;
			final int itemWidth=DeviceUtils.getScreenWidth(this)/8;
			final List<Member> admins = detail.admin_avatar;
			// Admin tiles use the same layout and sizing as master tiles. They stretch the avatar
			// with FIT_XY and have no apply tile.
			adminContainer.removeAllViews();
			View item;
			LoaderImageView iconView;
			TextView nameView;
			for(int i=0;i<admins.size();i++){
				item = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_block_detail_manager_image_item, null);
				iconView=(LoaderImageView) item.findViewById(R.id.riv_avatar);
				iconView.setScaleType(ImageView.ScaleType.FIT_XY);
				nameView=(TextView) item.findViewById(R.id.tvName);
				lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.width=itemWidth;
				lp.leftMargin=5;
				
				LinearLayout.LayoutParams iconLP=(LinearLayout.LayoutParams) iconView.getLayoutParams();
				iconLP.width=itemWidth;
				iconLP.height=itemWidth;
				iconView.requestLayout();
				LogUtils.debug(TAG, "头像地址为："+admins.get(i).avatar.small);
				ImageLoader.getInstance().displayImage(getApplicationContext(), iconView, admins.get(i).avatar.medium, R.drawable.apk_mine_photo, 0, 0, 0, true, itemWidth, itemWidth, null);
				LinearLayout.LayoutParams lpName=(LinearLayout.LayoutParams) nameView.getLayoutParams();
				lpName.width = itemWidth;
				nameView.requestFocus();
				if(!StringUtils.isEmpty(admins.get(i).screen_name)){
					nameView.setText(admins.get(i).screen_name);
					LogUtils.debug(TAG, "名字是："+admins.get(i).screen_name);
				}else{
					nameView.setText("");
				}
				final int position = i;
				iconView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommunityEventDispatcher.getInstance().jumpToPersonActivity(getApplicationContext(),admins.get(position).id, 1, "圈详情", null);
					}
				});
				adminContainer.addView(item,lp);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showRules(BlockDetailModel detail){
		try {
			View ruleItem;
			// The container is cleared before the null check, so a detail without rules leaves the
			// section empty. It never keeps old rows.
			ruleContainer.removeAllViews();
			if(detail!=null&&!StringUtils.isEmpty(detail.rule)){
				// Each line becomes one row. "a\nb" gives two rows, but "a\n" gives one, because
				// String.split drops trailing empty strings.
				String[] rules = detail.rule.split("\n");
				for(int i=0;i<rules.length;i++){
					ruleItem = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_block_detail_rule_item, null);
					((TextView)ruleItem.findViewById(R.id.tvRuleContent)).setText(rules[i]);
					ruleContainer.addView(ruleItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据圈详情数据显示加载状态
	 * */
	private void showLoadState(BlockDetailModel detail){
		try {
			// With no detail, the loading view gets an error status chosen by the network state:
			// one code when offline and another when connected. The content is kept hidden.
			if(detail==null){
				if(!NetWorkStatusUtil.isConnected(this)){
					loadingView.setStatus(30300001);
				}else{
					loadingView.setStatus(20200001);
				}
				refreshView.setVisibility(View.GONE);
			} else {
				refreshView.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void onEventMainThread(GetBlockDetailEvent event){
		// On failure the stored detail is cleared, so showLoadState shows the error state.
		// isJoined is updated only when a detail actually arrived, and the pull-to-refresh
		// indicator is stopped in either case.
		if(event.result.isSuccess()){
			blockDetail = event.detail;
			if(blockDetail!=null){
				isJoined=blockDetail.is_joined;
			}
		}else{
			blockDetail=null;
		}
		showDetail(blockDetail);
		showLoadState(blockDetail);
		refreshView.onRefreshComplete();
	}

	final void joinOrQuit(){
		// The quit path reads blockDetail.name, so it expects a successful load. The result
		// returns as a CircleRemoveEvent and is not handled here.
		if(isJoined){
			MobclickAgent.onEvent(getApplicationContext(),"tcqz");
			MobclickAgent.onEvent(getApplicationContext(),"qzjs-tc");
			BlockModel block = new BlockModel();
			block.id = blockId;
			block.name = blockDetail.name;
			block.icon2 = blockDetail.icon2;
			CommunityController.getInstance().exitCircleDefault(this,block.name,blockId);
		}else{
			MobclickAgent.onEvent(getApplicationContext(),"qzjs-jr");
			// The join path sends two analytics events and then asks joinCircle to make the
			// request. The result returns as a CircleAddEvent.
			YouMentEventUtils.getInstance().sendUmengEvent(getApplicationContext(), "jrqz", -323, "圈详情");
			joinCircle();
		}
	}

	public void onEventMainThread(CircleRemoveEvent event){
		try {
			// Events for other circles and failed removals are ignored.
			if(event.forumId==blockId&&event.result.isSuccess()){
				isJoined=false;
				refreshJoinButton();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void joinCircle() {
		try {
			// Joining requires login; requireLogin decides this, and nothing is sent when it fails.
			if(CommunityController.getInstance().requireLogin(getApplicationContext())){
				CommunityController.getInstance().joinCircleDefault(this,blockDetail.name,blockId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(CircleAddEvent event){
		try {
			// The event carries the forum id as a string. It is parsed and compared with blockId,
			// and empty ids or failed joins are ignored.
			if(!StringUtils.isEmpty(event.forumId)&&StringUtils.toInt(event.forumId)==blockId&&event.result.isSuccess()){
				isJoined=true;
				refreshJoinButton();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshJoinButton(){
		// A logged-out user always sees the add button, and isJoined is reset so a later tap takes
		// the join path. That path asks for login first.
		if(!CommunityController.getInstance().isLogin(BlockDetailActivity.this)){
			isJoined=false;
			addButton.setVisibility(View.VISIBLE);
			addButton.setImageResource(R.drawable.btn_detail_add_selector);
		}else{
			if(isJoined){
				LogUtils.debug(TAG, "圈子已经加入");
				// A joined circle that cannot be quit hides the button entirely instead of showing
				// quit.
				if (blockDetail != null && blockDetail.is_unable_quit) {
					addButton.setVisibility(View.GONE);
				} else {
					addButton.setVisibility(View.VISIBLE);
					addButton.setImageResource(R.drawable.btn_detail_out_selector);
				}
			}else{
				LogUtils.debug(TAG, "圈子未加入");
				addButton.setVisibility(View.VISIBLE);
				addButton.setImageResource(R.drawable.btn_detail_add_selector);
			}
		}
		// The change-hospital link appears only when the join button is hidden. That happens only
		// for a logged-in user who has joined a circle with is_unable_quit set.
		if (addButton.getVisibility() == View.VISIBLE) {
			changeHospitalView.setVisibility(View.GONE);
		} else {
			changeHospitalView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * @function 事件响应情况
	 * */
	@Override
	public void onOperation(int eventId, Object data) {
		// Only event -701 is handled. Its work is posted to the UI thread, so it runs there
		// whatever thread delivers the callback.
		switch(eventId){
		case -701:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UtilEventDispatcher.getInstance().onActivityStateChanged(BlockDetailActivity.this, true);
				}
			});
			break;
		}
	}

	/**
	 * 登录成功后刷新页面
	 *
	 * @param event
	 */
	public void onEventMainThread(LoginEvent event) {
		// The page is reloaded only when a positive user id is stored, so a login event without a
		// valid user does nothing.
		if(BeanManager.getUtilSaver().getUserId(this)>0){
			reload();
		}
	}

	public void onEventMainThread(SetHospitalEvent event) {
		// Any hospital change reloads the page without further checks.
		reload();
	}

	private void reload() {
		// If the content is hidden, after a failed load or before the first result, the full
		// loadData path runs with its loading status. Otherwise the pull-to-refresh indicator is
		// shown and the detail is requested directly, with the content still in place.
		if (refreshView.getVisibility() != View.VISIBLE) {
			loadData();
		} else {
			refreshView.manualRefresh();
			CommunityController.getInstance().loadBlockDetail(blockId);
		}
	}
}
