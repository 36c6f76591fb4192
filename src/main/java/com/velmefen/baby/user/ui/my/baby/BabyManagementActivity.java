/*
 * Lists the user's own babies and the babies they follow in two ListViews. refreshLists rebuilds
 * both from the controller's stored data on every resume and on every UpdateBabyInfoEvent. A
 * create-album row opens quick setup for a logged-in user below the baby limit, warns at the limit
 * and asks a logged-out user to log in.
 */
package com.velmefen.baby.user.ui.my.baby;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.UpdateBabyInfoEvent;
import com.velmefen.baby.common.widget.BabyLoginDialog;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.controller.my.BabyManagementController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.share.SocialService;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 宝宝管理
 */
public class BabyManagementActivity extends BaseUserActivity {

	/**
	 * Source of the login state, the baby count and both stored baby lists.
	 */
	@Inject BabyManagementController mBabyManagementController;
	/** 创建宝宝相册 */
	private RelativeLayout createAlbumLayout;
	
	/** 我的宝宝列表 */
	private ListView myBabyList;
	/** 我关注的宝宝列表 */
	private ListView myFollowList;
	
	/** 我的宝宝数据 */
	private List<BabyInfoDO> myBabies = new ArrayList<BabyInfoDO>();
	/** 我关注的宝宝数据 */
	private List<BabyInfoDO> followBabies = new ArrayList<BabyInfoDO>();
	
	private BabyManagementAdapter myAdapter;
	private BabyManagementAdapter followAdapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_baby_management;
	}

	@Override
	protected void styleTitleBar() {
		super.styleTitleBar();
		titleBarCommon.setTitle(R.string.baby_management);
	}

	@Override
	protected void initViews() {
		createAlbumLayout = (RelativeLayout) findViewById(R.id.rl_create_album);
		myBabyList = (ListView) findViewById(R.id.lv_my_baby);
		myFollowList = (ListView) findViewById(R.id.lv_my_follow_baby);
	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initData() {
		createAlbumLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBabyManagementController.isLogin()) {
					// Four or more babies blocks creation with a toast; with three, quick setup
					// still opens.
					if (mBabyManagementController.getBabyCount()>=4) {
						ToastUtils.showToast(BabyManagementActivity.this, R.string.toast_more_than_4_baby);
					} else {
						BabyUserJumpDispatcher.getInstance().openQuickSet(BabyManagementActivity.this);						}
				} else {
					// A logged-out user gets the login dialog instead of setup.
					new BabyLoginDialog(BabyManagementActivity.this).show();
				}					}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result goes to SocialService as well as to the base class.
		SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
		super.onResume();
		refreshLists();
	}
	
	/**
	 * 请求网络
	 */
	private void requestBabyList(){
		mBabyManagementController.uploadBabyData(1);
	}
	
	/**
	 * 刷新列表数据
	 */
	private void refreshLists(){
		//从数据库获取
		myBabies = mBabyManagementController.getBabies();
		// New adapters are built on each refresh instead of updating the old ones, so each list
		// shows what the controller returns at that moment; mode 1 is MODE_MY and mode 2 is
		// MODE_FOLLOW.
		myAdapter = new BabyManagementAdapter(this, myBabies, 1);
		myBabyList.setAdapter(myAdapter);
		
		followBabies = mBabyManagementController.getSharedBabies();
		followAdapter = new BabyManagementAdapter(this, followBabies, 2);
		myFollowList.setAdapter(followAdapter);
	}
	
	/**
	 * BabyFollowActivity posts this event on pause, so after an unfollow the follow list comes
	 * back without that baby.
	 */
	public void onEventMainThread(UpdateBabyInfoEvent updateBabyInfoEvent) {
		refreshLists();
	}
}
