/*
 * Shows a swipeable pager of tip detail pages. The tips come from a list serialized into the
 * intent bundle, or from one tip parsed from URI-call JSON parameters, which replaces the bundle
 * list. The right button opens a share-and-collect dialog for the tip at currentIndex. Collect
 * requests go through the injected controller, and their outcome returns on the main thread as a
 * TipsDetailEvent that updates the tip, isFavorite, dataChanged and favoriteStates. When the user
 * leaves by the left button or back, favoriteStates is posted as a TipsDetailEvent with flag 0,
 * and the jump dispatcher is notified if dataChanged is set.
 */
package com.velmefen.baby.found.found.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.common.utils.YuerJSONUtil;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.BabyFoundJumpDispatcher;
import com.velmefen.baby.found.found.adapter.TipsDetailAdapter;
import com.velmefen.baby.found.found.controller.TodayBabyDetailController;
import com.velmefen.baby.found.found.controller.TodayBabyDetailController.TipsDetailEvent;
import com.velmefen.baby.found.found.data.FoundCommonController;
import com.velmefen.baby.found.found.data.SerializableList;
import com.velmefen.baby.found.found.data.TodayBabyTipDo;
import com.velmefen.baby.found.found.widget.ShareAndCollectionDialog;
import com.velmefen.baby.found.found.widget.ShareAndCollectionDialog.CollectButtonListener;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

public class TodayBabyDetailActivity extends BabyActivity implements OnPageChangeListener {

    private ImageView leftButton;
    private TextView titleView;
    private ImageView rightButton;
 
    private ViewPager contentPager;

    /**
     * Null until loadData runs; the pager, favorite button and share dialog all read from it.
     */
    List<TodayBabyTipDo> tipList;

	@Inject
	TodayBabyDetailController controller;
	
	/**
	 * Index of the page on screen. It starts from the list tag and is then kept by onPageSelected,
	 * and every action reads the tip at this index.
	 */
	int currentIndex = 0;
	/**
	 * A value of -1 means the view record is not uploaded; loadData overwrites it with the bundle
	 * value, which Bundle.getInt gives as 0 when the key is absent.
	 */
	private int source = -1;
	
	@Inject
	FoundCommonController foundCommonController;
	
	public static void start(Context context,TodayBabyTipDo tbtd,int source){
		List<TodayBabyTipDo> listTips = new ArrayList<TodayBabyTipDo>();
		listTips.add(tbtd);
		startWithList(context, new SerializableList(listTips), source);
	}
	
	public static void startWithList(Context context, SerializableList list, int source) {
		Intent intent = new Intent();
		intent.setClass(context, TodayBabyDetailActivity.class);
		// NEW_TASK lets this start from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		b.putSerializable("data", list);
		b.putInt("source", source);
		// The keys "bundle", "data" and "source" must match those read in loadData.
		intent.putExtra("bundle", b);
		context.startActivity(intent);
	}

	private void loadData() {
		Bundle b = getIntent().getBundleExtra("bundle");
		if (b != null) {
			SerializableList list = (SerializableList) b.getSerializable("data");
			tipList = list.getList();
			source = b.getInt("source");
			try{
			// The tag holds the starting page as a string, so "2" opens the third tip; a
			// non-numeric tag throws inside the try and currentIndex stays 0.
			if (!TextUtils.isEmpty(list.getTag())) {
				currentIndex = Integer.valueOf(list.getTag());
			}         
			} catch(Exception e) {
			e.printStackTrace();        
			}
		}
	    // The URI "data" JSON replaces any bundle list with a one-tip list; if it is empty or
	    // fails to parse, the bundle list is kept.
	    if (BabyUriParseUtil.isUriCall(getIntent())) {
	        JSONObject params = BabyUriParseUtil.getParamsFromIntent(getIntent());
	        if (params != null) {
	            List<TodayBabyTipDo> uriTips = new ArrayList<TodayBabyTipDo>();
	            String data = params.optString("data");
	            if (!StringUtils.isEmpty(data)) {
	            	TodayBabyTipDo tbtd = (TodayBabyTipDo) YuerJSONUtil.getInstance().parseObject(TodayBabyTipDo.class, data);
	                if (tbtd != null) {
	                    uriTips.add(tbtd);
	                    tipList = uriTips;
	                }
	            }
	        }
	    }
	}
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_today_baby_detail);
		loadData();
		// With no tips the views are never set up, so the screen shows a failure toast and backs
		// out.
		if (tipList == null) {
			ToastUtils.showToast(this, getString(R.string.operation_fail));
			onBackPressed(); 
		} else {
			initViews();
			setupPager();
			bindListeners();
		}
	}
	
	private void initViews() { 
		// Created here, before any collect result can arrive; maps tip id to its favorite flag.
		favoriteStates = new HashMap<Integer, Integer>();
        titleBarCommon.setVisibility(View.GONE);
		leftButton = (ImageView) findViewById(R.id.ivLeft);
		rightButton = (ImageView) findViewById(R.id.ivRight);
		titleView = (TextView) findViewById(R.id.tvTitle);
		contentPager = (ViewPager) findViewById(R.id.tipdetail_content);
		titleView.setText(R.string.tips_detail_title);
	}
	
	private void setupPager() {
		// Must run after initViews because it uses rightButton.
		updateFavoriteState();
		if (source!=-1) {
			// The position is uploaded 1-based, so currentIndex 0 is sent as 1.
			foundCommonController.uploadWH(tipList.get(currentIndex).getId(), tipList.get(currentIndex).getTitle(), tipList.get(currentIndex).getCategory(), tipList.get(currentIndex).getUpdated_date(), currentIndex+1, source);			
		}
		TipsDetailAdapter adapter = new TipsDetailAdapter(this, tipList);
		contentPager.setAdapter(adapter);
		contentPager.setOnPageChangeListener(this);
		// The listener is set before moving to currentIndex, so the jump to a later tag page
		// reaches onPageSelected.
		contentPager.setCurrentItem(currentIndex);
	}
	
	/**
	 * Passed to the share dialog as the starting collected state.
	 */
	boolean isFavorite;
	/**
	 * The right button is shown only when the current tip has a non-empty URL, because the share
	 * link is built from it; isFavorite is refreshed only in that case.
	 */
	public void updateFavoriteState() {
		if((tipList != null
				&& tipList.get(currentIndex).getUrl() != null 	&& !tipList.get(currentIndex).getUrl().equals(""))){
			isFavorite = tipList.get(currentIndex).getFavorite_tips() != 0;
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		leftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does the same as onBackPressed, but closes with finish().
				if(dataChanged)
					BabyFoundJumpDispatcher.getInstance().notifyJump();
				EventBus.getDefault().post(new TipsDetailEvent(favoriteStates, 0));		
				finish();
				
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
                if (tipList == null || tipList.get(currentIndex) == null) {
                    return;
                }
                showShareDialog3();
			}
		});
	}
	
	/**
	 * 分享的dialog
	 * 
	 */
	final void showShareDialog3() {
	    // The empty BaseShareInfo is only a placeholder; the real share info is built in onChoose
	    // once a channel is picked.
	    ShareAndCollectionDialog mShareTypeDialog = new ShareAndCollectionDialog(this,isFavorite,new BaseShareInfo(), new ShareTypeChoseListener() {
			
			@Override
			public BaseShareInfo onChoose(ShareType shareType,
					BaseShareInfo baseshareInfo) {
				TodayBabyTipDo tbtd = tipList.get(currentIndex);
				// 摘要不存在则用标题代替
				String summary = tbtd.getIntroduction();
				if(TextUtils.isEmpty(summary))
					summary = tbtd.getTitle();				
			    BaseShareInfo info = new BaseShareInfo();
			    info.setTitle(StringToolUtils.formatText(tbtd.getTitle()));
                if(shareType == ShareType.SINA){
                        // Only the Sina channel gets the mention suffix appended to the content.
                        info.setContent(StringToolUtils.formatText(summary)+" @示例应用"); 
                }else{
                    info.setContent(StringToolUtils.formatText(summary)); 
                }
			    ShareImage shareImage = new ShareImage();
			    shareImage.setImageUrl(tbtd.getThumbnails());
			    info.setShareMediaInfo(shareImage);
			    // For example, "…?id=5" becomes "…?id=5&client=1".
			    info.setUrl(StringToolUtils.concat(tbtd.getUrl(),"&client=1"));
				// Each known channel logs its own event; any other type logs nothing.
				if(shareType == ShareType.WX_FRIENDS){
					TongJi.onEvent("ts-wxfx");
				} else if(shareType == ShareType.QQ_FRIENDS){
					TongJi.onEvent("ts-qqfx");
				} else if(shareType == ShareType.WX_CIRCLES){
					TongJi.onEvent("ts-pyqfx");
				} else if(shareType == ShareType.QQ_ZONE){
					TongJi.onEvent("ts-qqkjfx");
				} else if(shareType == ShareType.SINA){
					TongJi.onEvent("ts-wbfx");
				}
				return info;
			}
		});
		mShareTypeDialog.setCollectButtonListener(new CollectButtonListener(){
			@Override
			public boolean onCollectClick(boolean isCollected) {
				// Returns the collected state the dialog should show. When logged in it flips at
				// once while the request runs, and the real outcome arrives later as a
				// TipsDetailEvent. When logged out it opens login and returns the state unchanged.
				boolean isCollectOperation = !isCollected;
				if (controller.isLogin()) {
					//login state
                    TongJi.onEvent("ts-sc");
					controller.uploadCollect(isCollectOperation,
							tipList.get(currentIndex).getId());
				} else {
					//goto login
					BabyFoundJumpDispatcher.getInstance().jumpToLoginWithQuickSet(TodayBabyDetailActivity.this, false);
                    ToastUtils.showToast(TodayBabyDetailActivity.this, TodayBabyDetailActivity.this.getResources().getString(R.string.no_login_hint));
					isCollectOperation = isCollected;
				}
				return isCollectOperation;
			}
		});
		SocialService.getInstance().prepare(this).showShareDialog(mShareTypeDialog);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data) ;
		// Forwards results so the share SDK can finish its callbacks.
		SocialService.getInstance().onActivityResult(requestCode, resultCode, data) ;
	}
	HashMap<Integer, Integer> favoriteStates;
	/**
	 * Set true after an uncollect succeeds or a collect fails, and false otherwise; it decides
	 * whether notifyJump runs on exit.
	 */
	boolean dataChanged;
	/**
	 * Handles only flag-1 events, which are collect results; the flag-0 events this screen posts
	 * on exit are ignored. Going by the toasts, result 0 means collect succeeded, 1 collect
	 * failed, 2 uncollect succeeded and 3 uncollect failed.
	 */
	public void onEventMainThread(TipsDetailEvent event) {
		if (event.flag == 1)	{
			switch (event.result) {
			case 0:
				dataChanged = false;
				isFavorite = true;
				tipList.get(currentIndex).setFavorite_tips(1);
				// The updated tip is saved through the controller and its new flag is recorded for
				// the exit event.
				controller.collectTip(tipList.get(currentIndex));
				favoriteStates.put(tipList.get(currentIndex).getId(), tipList.get(currentIndex).getFavorite_tips());
				ToastUtils.showToastByRes(getApplicationContext(), R.string.collecte_success);
				break;	
			case 2:
				dataChanged = true;
				isFavorite = false;
				tipList.get(currentIndex).setFavorite_tips(0);
				controller.collectTip(tipList.get(currentIndex));
				favoriteStates.put(tipList.get(currentIndex).getId(), tipList.get(currentIndex).getFavorite_tips());
				ToastUtils.showToastByRes(getApplicationContext(), R.string.cancel_collecte_success);
				break;
			case 1:
				dataChanged = true;
				// The failure cases only reset isFavorite and leave the tip's stored flag
				// untouched.
				isFavorite = false;
				ToastUtils.showToastByRes(getApplicationContext(), R.string.collecte_fail);
				break;	
			case 3:
				dataChanged = false;
				isFavorite = true;
				ToastUtils.showToastByRes(getApplicationContext(), R.string.cancel_collecte_fail);
				break;
			default:
				break;
			}		
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		// Keeps the index in step with the swipe so the button and dialog act on the visible tip.
		currentIndex = index;
		updateFavoriteState();
	}	
	
	@Override
	public void onBackPressed() {
		// The event is still posted after super.onBackPressed(), so listeners receive it as the
		// screen closes.
		super.onBackPressed();
		if(dataChanged)
			BabyFoundJumpDispatcher.getInstance().notifyJump();
		EventBus.getDefault().post(new TipsDetailEvent(favoriteStates, 0));		
	}
}
