/*
 * Shows one day's page of the baby feed. From its arguments it derives a day index, then turns the
 * birth date plus that index and an offset into babyId. It builds a header with avatar, name, age
 * and a flipper of daily photos, plus a recycler list adapter. The controller supplies login and
 * baby state, URLs and timeline photos, while event handlers redraw the header or rebuild the
 * flipper when baby info, avatar, photos or network state change. Only the page whose index
 * matches BabyFeedsFragment's current position starts photo flipping or reloads feeds.
 */
package com.velmefen.baby.feeds.ui.feeds;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.BaseTimeLineModel;
import com.velmefen.baby.common.event.PollUpdateBabyEvent;
import com.velmefen.baby.common.event.RefreshBabyFeedsEvent;
import com.velmefen.baby.common.event.SwitchAccountWhenUploadPicEvent;
import com.velmefen.baby.common.event.UpdateBabyAvatarEvent;
import com.velmefen.baby.common.event.UpdateBabyInfoEvent;
import com.velmefen.baby.common.event.UpdateFeedsBabyPhotoEvent;
import com.velmefen.baby.common.event.UpdateMineFragmentBabyInfoEvent;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.common.utils.BabyUrlUtil;
import com.velmefen.baby.feeds.BabyFeedsDispatcher;
import com.velmefen.baby.feeds.R;
import com.velmefen.baby.feeds.data.FeedsHomePageModel;
import com.velmefen.baby.feeds.ui.BabyFeedsFragment;
import com.velmefen.baby.feeds.ui.BabyFeedsInfoController;
import com.velmefen.baby.feeds.views.BabyWebViewActivity;
import com.velmefen.baby.feeds.views.MYViewFlipper;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * 主页顶部视图
 */
public class BabyFeedsInfoFragment extends BaseHomePageFragment {
	
	/**
	 * Assigned directly by the generated inject adapter before the base-class members are
	 * injected; bindViews, setupHeader and every click handler read it, so it must be set before
	 * they run.
	 */
	@Inject
	BabyFeedsInfoController mBabyFeedsInfoController;
	
	protected LoaderImageView headView;
	protected RelativeLayout galleryRly;
	protected TextView ageText;
	protected TextView nameText;
	protected TextView dayInfoText;
	protected TextView uploadInfoText;
	protected MYViewFlipper flipper;
   protected LoadingView loadingView;
   protected RelativeLayout noNetTips;

	protected ImageView galleryBg;
	protected int currentPos;
	/**
	 * Must be non-zero, because readArguments reduces the position modulo this value.
	 */
	protected int range; //轮循的总条目数
	/**
	 * Added to the day index when the date is counted from the birthday.
	 */
	protected int offset; //偏移量
	
	/**
	 * Timeline list last delivered for this page's babyId by UpdateFeedsBabyPhotoEvent; it is null
	 * until then and is handed to fillTimeLineModels.
	 */
	List<BaseTimeLineModel> timeLineModels = null;
	@Override
	protected int layoutId() {
		return R.layout.baby_feeds_info_layout;
	}
	
	/**
	 * Reads paging values from the arguments bundle and wraps the position into 0..range-1, for
	 * example position 7 with range 5 gives currentIndex 2; a missing "range" key reads as 0 and
	 * the modulo then throws ArithmeticException.
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		range = bundle.getInt("range");
		currentIndex = bundle.getInt("position");
		currentPos = bundle.getInt("current_pos");
		offset = bundle.getInt("offset");
		currentIndex = currentIndex % range;
		
	}
	

	@Override
	protected void bindViews(View view) {
		// Arguments are read first because updateBabyDate needs currentIndex and offset.
		readArguments();
		updateBabyDate(currentIndex);
	}
	/**
	 * 根据生日和位置更新日期
	 */
	private void updateBabyDate(int currentIndex){
		// Moves the birth calendar forward by currentIndex + offset days, so index 2 with offset 3
		// gives the date five days after birth. It then converts milliseconds to seconds and lets
		// BabyTimeUtil.getTodayZero produce babyId, which the header, adapter and controller calls
		// use as the day key.
		Calendar mBabyBirthDay = mBabyFeedsInfoController.getBirthCalendar();
		LogUtils.d("aaa","生日position:"+currentIndex + "xOffset:"+offset);
		mBabyBirthDay.add(Calendar.DAY_OF_YEAR, currentIndex + offset);
		long currentTime = mBabyBirthDay.getTimeInMillis();
		currentTime = currentTime / 1000;
		babyId = BabyTimeUtil.getTodayZero(currentTime);
		requestParam.setBabyId(this.currentIndex);
	}
	
	@Override
	protected void initData() {
		titleBarCommon.setCustomTitleBar(-1);
	}
	
	@Override
	protected void initListeners() {
		
	}
	
	@Override
	protected void initState() {
		// For a logged-in user without a baby, a tap goes to quick setup; otherwise it opens the
		// feeds URL for this babyId in the web view.
		galleryRly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mBabyFeedsInfoController.isLogin() && !mBabyFeedsInfoController.hasBaby()){
					ToastUtils.show(getActivity(), getResources().getString(R.string.need_set_babyinfo));
					BabyFeedsDispatcher.getInstance().jumpToQuickSet();
					return;
				}
				String url = mBabyFeedsInfoController.buildFeedsUrl(babyId);
				BabyWebViewActivity.start(getActivity(), url,"音乐相册",false,true,true);
			}
		});
	}
	
	@Override
	protected void showLoading(boolean firstShow) {
		// firstShow is ignored; every call asks the controller to refresh this day's data with
		// babyId and requestParam.
		mBabyFeedsInfoController.refresh(babyId, requestParam);
	}
	
	@Override
	protected View createHeaderView() {
		// Inflated with no parent, so the root's layout params are not applied until the view is
		// attached somewhere.
		return new ViewFactory(activity2).getLayoutInflater().inflate(R.layout.baby_home_lv_mother_header, null);
	}

	@Override
	protected void setupHeader(View view) {
		galleryRly = (RelativeLayout) view.findViewById(R.id.gallery_rly);
		// The adapter starts with an empty FeedsHomePageModel and shares babyId, requestParam and
		// the controller with this page.
		BabyFeedsOthersAdapter babyFeedsOthersAdapter = new BabyFeedsOthersAdapter(getActivity(), getFragmentManager(),new FeedsHomePageModel(), babyId, requestParam, mBabyFeedsInfoController);
		// Binds the header views, refreshes head info and fills the flipper before the main
		// adapter is created and attached.
		setupRecyclerView(view);
		mainAdapter = new BabyFeedsMainAdapter(this, getActivity(), babyFeedsOthersAdapter);
		recyclerView.setAdapter(mainAdapter);
	}

	/**
	 * Clears the flipper and stops flipping, then refills it with one photo view per model the
	 * controller returns for babyId and timeLineModels. Flipping restarts only with two or more
	 * photos, and only on the page at BabyFeedsFragment's current position. A null or empty result
	 * keeps the empty look that clearRequestParams set.
	 */
	public void initKeyTopView(){
		LogUtils.d(TAG,"resetBabyPhoto");
		flipper.removeAllViews();
		clearRequestParams();
		List<BaseTimeLineModel> babyLineModels = mBabyFeedsInfoController.fillTimeLineModels(babyId,timeLineModels);
		if (babyLineModels != null && babyLineModels.size() > 0) {
			int length = babyLineModels.size();
			for (int i = 0; i < length; i++) {
				BaseTimeLineModel timeLineModel = babyLineModels.get(i);
				flipper.addView(createPhotoView(timeLineModel));
			}

			if(length > 1 && currentIndex == BabyFeedsFragment.getCurrentPosition()){
				updateFirstLoadState();

			}
		}
	}

	/**
	 * Binds the header views, sets the flipper animations and interval, and wires the avatar and
	 * no-network clicks. It ends by refreshing head info and filling the flipper, so every view
	 * those calls use is already bound.
	 */
	private void setupRecyclerView(View v) {
	   headView = (LoaderImageView) v.findViewById(R.id.head_view);
	   galleryBg = (ImageView) v.findViewById(R.id.gallery_bg);
	   ageText = (TextView) v.findViewById(R.id.baby_age_tv);
	   nameText = (TextView) v.findViewById(R.id.baby_name_tv);
	   dayInfoText = (TextView) v.findViewById(R.id.baby_day_info);
	   uploadInfoText = (TextView) v.findViewById(R.id.tv_day_upload_info);
	   noNetTips = (RelativeLayout) v.findViewById(R.id.ll_nonet_tips);
      loadingView = (LoadingView) v.findViewById(R.id.load_views);
      loadingView.setStatus(111101);
		// The no-network tip takes the screen height minus 340dp converted to pixels.
		noNetTips.getLayoutParams().height = DeviceUtils.getScreenHeight(activity2) - DeviceUtils.dp2px(activity2, 340f);
	   flipper = (MYViewFlipper) v.findViewById(R.id.flipper);
	   flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.flipper_enter_anim));
	    flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.flipper_exit_anim));
		 // The first child appears without the enter animation.
		 flipper.setAnimateFirstView(false);
		 flipper.setFlipInterval(5000);
		// Checks run in order: a user who is not logged in goes to login; missing baby info or an
		// empty baby_sn goes to quick setup with jump; a logged-in user with no baby goes to quick
		// setup; only then does the baby info time axis open.
		headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mBabyFeedsInfoController.isLogin()){
					ToastUtils.showRes(BabyApplication.getContext(), R.string.no_login_tip);
					BabyFeedsDispatcher.getInstance().jumpToLogin();
					return;
				}
				// Baby info here comes from mHomeFragmentController, not from
				// mBabyFeedsInfoController.
				BabyInfoDO babyInfoDO = mHomeFragmentController.getBabyInfo();
				if(babyInfoDO == null){
					ToastUtils.show(getActivity(), getResources().getString(R.string.need_set_babyinfo));
					BabyFeedsDispatcher.getInstance().jumpToQuickSetWithJump();
					return;
				}else if(StringUtils.isEmpty(babyInfoDO.getBaby_sn())){
					ToastUtils.show(getActivity(), getResources().getString(R.string.need_set_babyinfo));
					BabyFeedsDispatcher.getInstance().jumpToQuickSetWithJump();
					return;
				}
				if(mBabyFeedsInfoController.isLogin() && !mBabyFeedsInfoController.hasBaby()){
					ToastUtils.show(getActivity(), getResources().getString(R.string.need_set_babyinfo));
					BabyFeedsDispatcher.getInstance().jumpToQuickSet();
					return;
				}
				BabyFeedsDispatcher.getInstance().jumpToTimeAxisBabyInfo();
			}
		});
		noNetTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry reloads only if this page is the one currently shown.
				refreshFeeds();
			}
		});
		refreshHeadInfo();
		initKeyTopView();
	}

	// 通过反射修改翻页控件的 mFirstTime 字段
	public void requestData(boolean flag) {
		// Errors from the reflective lookup or assignment are only printed, and the flipper is
		// left as it was.
		try {
			Field interval = flipper.getClass().getDeclaredField("mFirstTime");
			interval.setAccessible(false);
			interval.set(flipper, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Refreshes the empty look, then, if the flipper is not already flipping, starts it with auto
	 * start when there are at least two photos; with one photo or none it stops flipping instead.
	 */
	public void updateFirstLoadState() {
		updateEmptyState();
		if(!flipper.isFlipping()){
			if (flipper.getChildCount() > 1) {
				flipper.startFlipping();
				flipper.setAutoStart(true);
			} else {
				clearRequestParams();
			}
		}
	}
	
	/**
	 * Turns auto start off and stops any flipping so the current photo stays fixed, then refreshes
	 * the empty look.
	 */
	public void clearRequestParams() {
		if(flipper.isAutoStart()){
			flipper.setAutoStart(false);
		}
		
		if(flipper.isFlipping())
			flipper.stopFlipping();
		updateEmptyState();
	}
	
	/**
	 * Builds one square flipper item, 132dp per side, from the hot_goods_item layout. The same
	 * pixel size goes to the load params and to BabyUrlUtil.buildUrl as width, height and width
	 * again. The default loading color shows while loading and on failure.
	 */
	public View createPhotoView(BaseTimeLineModel model) {
		int height = DeviceUtils.dp2px(BabyApplication.getContext(), 132f);
		int width = height;
		View view = ViewFactory.from(BabyApplication.getContext()).getLayoutInflater().inflate(R.layout.hot_goods_item, null);
		LoaderImageView imageView = (LoaderImageView) view.findViewById(R.id.hot_goods_img);
		ImageLoadParams imageLoadParams = new ImageLoadParams();
		imageLoadParams.defaultholder = imageLoadParams.failholder = R.color.bg_default_loading;
		imageLoadParams.width = width;
		imageLoadParams.height = height;
		imageLoadParams.animate = false;
		ImageLoader.getInstance().loadImageToViewWithParams(activity2, imageView, BabyUrlUtil.buildUrl(getActivity(),
				model.getPicture_url(), width, height, width), imageLoadParams, null);
		return view;
	}

	/**
	 * Sets name and day info from login and baby state. With a baby, the nickname shows and day
	 * info comes from requestParam.getFoodId, hidden when StringUtils.isNull reports it. Without a
	 * baby, the name shows a no-baby or no-login string and age is made invisible rather than
	 * gone. Upload info comes from requestParam.getTopicId, falling back to a default string.
	 */
	private void refreshBabyInfo() {
		if (mBabyFeedsInfoController.isLogin()) {
         String nickname = mBabyFeedsInfoController.getBabyNickname();

         if (mBabyFeedsInfoController.hasBaby()) {
            ageText.setVisibility(View.VISIBLE);
            dayInfoText.setVisibility(View.VISIBLE);
            nameText.setText(nickname);

            String dayInfo = requestParam.getFoodId();
            if (!StringUtils.isNull(dayInfo)) {
               dayInfoText.setText(dayInfo);
            } else {
               dayInfoText.setVisibility(View.GONE);
            }
         } else {
            dayInfoText.setVisibility(View.GONE);
            nameText.setText(R.string.baby_name_no_baby);
            ageText.setVisibility(View.INVISIBLE);
         }
      } else {
         String nickname = mBabyFeedsInfoController.getBabyNickname();
         if (mBabyFeedsInfoController.hasBaby()) {
            ageText.setVisibility(View.VISIBLE);
            nameText.setText(nickname);
            dayInfoText.setVisibility(View.VISIBLE);

            String dayInfo = requestParam.getFoodId();
            if (!StringUtils.isNull(dayInfo)) {
               dayInfoText.setText(dayInfo);
            } else {
               dayInfoText.setVisibility(View.GONE);
            }
         } else {
            nameText.setText(R.string.baby_name_no_login);
            dayInfoText.setVisibility(View.GONE);
            ageText.setVisibility(View.INVISIBLE);
         }
      }

      String uploadInfo = requestParam.getTopicId();
      if (!StringUtils.isNull(uploadInfo)) {
         uploadInfoText.setText(uploadInfo);
      } else {
         uploadInfoText.setText(R.string.baby_upload_default_info);
      }
      updateEmptyState();
   }

   private void updateEmptyState() {
      // With photos, the upload prompt is hidden and the filled gallery background shows; a null
      // or empty flipper shows the prompt and the empty background.
      if (flipper != null && flipper.getChildCount() > 0) {
         uploadInfoText.setVisibility(View.GONE);
         galleryBg.setImageResource(R.drawable.apk_home_photo_home_photo_nothing);
      } else {
         uploadInfoText.setVisibility(View.VISIBLE);
         galleryBg.setImageResource(R.drawable.apk_home_photo_empty);
      }
   }
	
	/**
	 * 刷新头部
	 */
	private void refreshHeadInfo() {
		// A null avatar becomes an empty string before loading. Without complete baby info, the
		// avatar loads from an empty path and the age text is left unchanged; head info always
		// ends with refreshBabyInfo.
		if (mBabyFeedsInfoController.hasCompleteBabyInfo()) {
			String baby_avatar = mBabyFeedsInfoController.getBabyAvatar();
			if (StringUtils.isNull(baby_avatar)) {
				baby_avatar = "";
			}
			mBabyFeedsInfoController.loadSmallAvatar(getActivity(), headView, baby_avatar);
			ageText.setText(mBabyFeedsInfoController.formatBabyAge(babyId));
		} else {
			mBabyFeedsInfoController.loadSmallAvatar(getActivity(), headView, "");
		}
		refreshBabyInfo();
	}
	
	/**
	 * 广播更新数据
	 */
	public void onEventMainThread(UpdateFeedsBabyPhotoEvent event){
		// needRefresh rebuilds the flipper from the stored timeLineModels. Otherwise, new
		// timelines are kept only when the event's babyId matches this page, and events for other
		// days are ignored.
		if(event.needRefresh){
			initKeyTopView();
		}else{
			//只在当前宝宝有效
			if(event.babyId == babyId){
				timeLineModels = event.timeLines;
				refreshBabyInfo();
				initKeyTopView();
			}
		}
	}
	
   public void onEventMainThread(BabyFeedsInfoController.ShowBabyFeedsBabyPhotoAnimEvent event) {
      // Only the page whose index matches the event position starts flipping; every other page
      // that receives the event stops.
      if (event.position == currentIndex) {
         updateFirstLoadState();
      } else {
         clearRequestParams();
      }
   }

   public void onEventMainThread(BabyFeedsInfoController.ShowNoNetEvent event) {
      // noNetTips is null until setupRecyclerView binds it, so events that arrive earlier are
      // dropped.
      if (noNetTips != null) {
         updateNoNetTips(event.show);
      }
   }

   private void updateNoNetTips(boolean b) {
      // Showing the tip also sets the loading view status; hiding it goes through resetHomeData.
      if (b) {
         noNetTips.setVisibility(View.VISIBLE);
	      loadingView.setStatus(30300001);
	  } else {
          resetHomeData();
      }
   }

   @Override
   protected void resetHomeData() {
      if (noNetTips != null){
         noNetTips.setVisibility(View.GONE);
      }
   }
	
	public void onEventMainThread(UpdateBabyAvatarEvent event){
		// Loads the avatar path carried by the event directly, without rechecking baby info.
		mBabyFeedsInfoController.loadSmallAvatar(activity2, headView, event.avatar);
	}
	
	public void onEventMainThread(SwitchAccountWhenUploadPicEvent event){
		LogUtils.log("切换用户之前停止上传");
		// Redraws head info and rebuilds the flipper for the new account.
		refreshHeadInfo();
		initKeyTopView();//初始化翻页信息
	}

	public void onEventMainThread(UpdateMineFragmentBabyInfoEvent event){
		LogUtils.d("---tag---","UpdateMineFragmentBabyInfoEvent");
		refreshHeadInfo();
	}
	/**
	 * 宝宝信息更新
	 */
	public void onEventMainThread(UpdateBabyInfoEvent event){
		onBabyInfoChanged(event.babyInfo);
	}
	/**
	 * 轮询宝宝信息是否更新
	 */
	public void onEventMainThread(PollUpdateBabyEvent event){
		onBabyInfoChanged(event.babyInfo);
	}

	private void onBabyInfoChanged(BabyInfoDO infoDO){
		// A null info in either update event is ignored; otherwise the header is redrawn from
		// controller state, not from the event data.
		if (infoDO != null) {
			refreshHeadInfo();
		}
	}

   public void onEventMainThread(RefreshBabyFeedsEvent event) {
      refreshFeeds();
   }

   public void refreshFeeds() {
      // Only the page at the current pager position reloads: it marks refreshing, scrolls to the
      // top, then requests data through showLoading.
      if (currentIndex == BabyFeedsFragment.getCurrentPosition()) {
         refreshing = true;
         scrollToTop(true);
         showLoading(false);
      }
   }
}
