/*
 * Builds the top-level "me" tab: it binds the header, baby row and menu rows, and sends each tap
 * to a login, profile, baby, coin, feedback, settings or photo-safety screen. Drawing reads
 * account and baby data from the injected MineController, and loadData draws the header, starts
 * two controller checks and sets the photo-safety dot. Later changes arrive as EventBus events on
 * the main thread and re-run the matching refresh method, so refreshAccountInfo, refreshBabyInfo
 * and refreshInviteViews decide what is visible. initView must bind every view before listeners or
 * refreshes touch them.
 */
package com.velmefen.baby.user.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.controller.BabyController;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.CancelfollowEvent;
import com.velmefen.baby.common.event.InviteSuccessEvent;
import com.velmefen.baby.common.event.LoadAvatarEvent;
import com.velmefen.baby.common.event.ModifyBabyInfoEvent;
import com.velmefen.baby.common.event.MsgCountEvent;
import com.velmefen.baby.common.event.PollUpdateBabyEvent;
import com.velmefen.baby.common.event.UpdateMineFragmentBabyInfoEvent;
import com.velmefen.baby.common.event.UpdateMineFragmentHeaderEvent;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.controller.my.BabyUserAvatarController;
import com.velmefen.baby.user.controller.my.MineController;
import com.velmefen.baby.user.controller.my.MyProfileController;
import com.velmefen.baby.user.controller.my.NicknameController;
import com.velmefen.baby.user.controller.my.UCoinController;
import com.velmefen.baby.user.data.UCoinSignInDO;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.velmefen.baby.user.ui.my.FeedBackActivity;
import com.velmefen.baby.user.ui.my.baby.BabyFollowActivity;
import com.velmefen.baby.user.ui.my.myprofile.MyProfileActivity;
import com.velmefen.baby.user.ui.my.setting.SetActivity;
import com.velmefen.baby.user.ui.my.ucoin.UCoinActivity;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "我"模块顶级Fragment
 *
 */
public class MineFragment extends BaseUserFragment {


	/**
	 * Injected controller behind nearly every decision here: login and session checks, cached
	 * account and baby data, avatar drawing, badge flags and the stored product id. It must be
	 * injected before listeners fire or loadData runs.
	 */
	@Inject
	MineController mineController;
	/**
	 * Read only by saveBabyInfo, which takes the baby record it posts from this controller rather
	 * than from mineController.
	 */
	@Inject
	BabyUserAvatarController babyDetailInfoController;

	private LoaderImageView avatarView;
	private TextView nicknameText, babyNicknameText;
	private LinearLayout loginSloganLayout, noLoginSloganLayout,inviteCodeContainer;
	private TextView sloganText, accountTypeText;
	private Button loginButton;
	private TextView coinNumText, settingDotText;
	private TextView babyInfoText;
	private RelativeLayout userInfoLayout, babyLayout,inviteCodeLayout, 
	                       inviteLayout, topicLayout, coinLayout, settingLayout, photoSafetyLayout;
	TextView newActionText, newProductText, feedbackDot;
	private RelativeLayout feedbackLayout;
	ImageView photoSafetyDot;
	private View inviteDivider;
	
	/**
	 * Empty marker event: posting an instance makes this fragment re-run refreshTopicDot, which
	 * shows or hides the feedback dot from mineController's notify flag.
	 */
	public static class MineEven {
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_mine;
	}

	@Override
	protected void initView(View view) {
		// Each cast must match the widget type in fragment_mine, or a ClassCastException is thrown
		// here. Later code uses these fields without null checks, except refreshTopicDot for
		// feedbackDot.
		userInfoLayout = (RelativeLayout) view.findViewById(R.id.user_info_layout);
		babyLayout = (RelativeLayout) view.findViewById(R.id.my_rl_baby);
		inviteLayout = (RelativeLayout) view.findViewById(R.id.my_rl_invite);
		topicLayout = (RelativeLayout) view.findViewById(R.id.my_rl_topic);

		coinLayout = (RelativeLayout) view.findViewById(R.id.my_rl_coin);
		feedbackLayout = (RelativeLayout) view.findViewById(R.id.set_tv_feedback);
		settingLayout = (RelativeLayout) view.findViewById(R.id.my_rl_set);
		photoSafetyLayout = (RelativeLayout) view.findViewById(R.id.my_rl_photo_safety);
		
		avatarView = (LoaderImageView) view.findViewById(R.id.head_id);
		nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
		babyNicknameText = (TextView) view.findViewById(R.id.tv_baby_nickname);

		loginSloganLayout = (LinearLayout) view.findViewById(R.id.ll_login_slogan);
		noLoginSloganLayout = (LinearLayout) view.findViewById(R.id.ll_no_login_slogan);
		sloganText = (TextView) view.findViewById(R.id.slogan);
		accountTypeText = (TextView) view.findViewById(R.id.tv_account_type);

		loginButton = (Button) view.findViewById(R.id.my_btn_login);
		babyInfoText = (TextView) view.findViewById(R.id.tv_baby_info);
		newActionText = (TextView) view.findViewById(R.id.tvNewAction);
		coinNumText = (TextView) view.findViewById(R.id.tvUCoinNum);
		newProductText = (TextView) view.findViewById(R.id.tvNewProduct);
		settingDotText = (TextView) view.findViewById(R.id.tvSettingDot);
		feedbackDot = (TextView) view.findViewById(R.id.tvNewFeedback);
		photoSafetyDot = (ImageView) view.findViewById(R.id.iv_photo_safety_dot);

		inviteDivider = view.findViewById(R.id.divider_below_invite);
		inviteCodeLayout = (RelativeLayout)view.findViewById(R.id.my_rl_invite_code);
		inviteCodeContainer = (LinearLayout)view.findViewById(R.id.my_ll_invite_code);

	}

	@Override
	protected void initListeners() {

		// 登录或个人资料修改
		userInfoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header tap checks hasAccountSession, not isLoggedIn. With no session it
				// opens login flagged as coming from this fragment, the same as the login button.
				TongJi.onEvent("mine-wdzly");
				if (mineController.hasAccountSession()) {
					Intent intent = new Intent(getActivity(), MyProfileActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("is_from_mine_fragment", true);
					startActivity(intent);

				}

			}
		});

		// 我-立即登录
		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                TongJi.onEvent("mine-dl");
				TongJi.onEvent("dl", -323, "我-立即登录");

				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("is_from_mine_fragment", true);
				startActivity(intent);
			}
		});
		
		inviteCodeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                TongJi.onEvent("mine-sryqm");
			    BabyUserJumpDispatcher.getInstance().openVerifyInviteCode();
			}
		});

		// 宝宝信息
		babyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TongJi.onEvent("mine-bbxx");
				if (mineController.isLoggedIn()) {
					// getBabyInfo() must be non-null here. A followed baby (is_own not 1) opens
					// BabyFollowActivity with the record as the "baby" extra whether or not the
					// user is logged in. An own baby needs login, so a logged-out user is sent to
					// LoginActivity instead.
					if (mineController.getBabyInfo().getIs_own() == 1) {
						BabyUserJumpDispatcher.getInstance().openBabyInformation();
					} else {
						Intent intent = new Intent(getActivity(), BabyFollowActivity.class);
						intent.putExtra("baby", mineController.getBabyInfo());
						startActivity(intent);
					}
				} else {
					if (mineController.getBabyInfo().getIs_own() == 1) {
						LoginActivity.launch();
					} else {
						Intent intent = new Intent(getActivity(), BabyFollowActivity.class);
						intent.putExtra("baby", mineController.getBabyInfo());
						startActivity(intent);
					}

				}
			}
		});

		// 邀请加入
		inviteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TongJi.onEvent("mine-yqjry");

				YouMentEventUtils.getInstance().sendUmengEvent(BabyApplication.getContext(), "yqjr", -323, "我-邀请家人");
				// Logged-out users get a "no" analytics event and the login screen. Logged-in
				// users get a "yes" event and the dispatcher's notifyBabyChanged with the host
				// activity.
				boolean isLogin = mineController.isLoggedIn();
				if (isLogin) {
					
					YouMentEventUtils.getInstance().sendUmengEvent(BabyApplication.getContext(), "yqjr", -321, "是");
					BabyUserJumpDispatcher.getInstance().notifyBabyChanged(getActivity());

				} else {
					YouMentEventUtils.getInstance().sendUmengEvent(BabyApplication.getContext(), "yqjr", -321, "否");
					LoginActivity.launch();
				}
			}
		});

		// 我的话题
		topicLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                TongJi.onEvent("mine-wdht");
				boolean isLogin = mineController.isLoggedIn();
				// When logged in, the tap is handed to the dispatcher's notifyAccountLogout with
				// the host activity. Otherwise a toast explains login is needed, and login opens
				// with the JUMP_TO_MY_TOPIC_FRAGMENT extra.
				if (isLogin) {
                    BabyUserJumpDispatcher.getInstance().notifyAccountLogout(getActivity());
				} else {
					ToastUtils.showToast(getActivity(), R.string.topic_no_login);
					TongJi.onEvent("dl", -323, "我-我的话题");
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("JUMP_TO_MY_TOPIC_FRAGMENT", true);
					startActivity(intent);

				}

			}
		});

		// 邮币
		coinLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                TongJi.onEvent("mine-wdyb");
				// Both coin badges are hidden before the coin page opens. They come back only
				// through a later MineDotMsgEvent or UcoinNewEvent.
				newActionText.setVisibility(View.GONE);
				newProductText.setVisibility(View.GONE);
				Helper.startActivity(getActivity(), UCoinActivity.class);
			}
		});

		// 意见反馈
		feedbackLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                TongJi.onEvent("mine-yjfk");
				// Clears the notify flag that refreshTopicDot reads, posts a zero count for
				// "/mine" and hides the dot, so the badge is gone before the feedback page opens.
				mineController.setNotifyEnabled(false);
				EventBus.getDefault().post(new MsgCountEvent("/mine", 0L));
				feedbackDot.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(), FeedBackActivity.class);
				startActivity(intent);
			}
		});

		// 设置
		settingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                TongJi.onEvent("mine-sz");
				YouMentEventUtils.getInstance().sendUmengEvent(BabyApplication.getContext(), "sz", -323, "我-设置");
				Intent intent = new Intent(getActivity(), SetActivity.class);
				startActivity(intent);
			}
		});
		
		photoSafetyLayout.setOnClickListener(new OnClickListener(){
        
            @Override
            public void onClick(View v) {
                // Hides the dot and stores true under the same key refreshPhotoSafetyDot reads, so
                // later loads keep it hidden. Then it posts a zero count for "/mine" before
                // opening the web page.
                photoSafetyDot.setVisibility(View.GONE);
                FileStoreProxy.setValue("is_photo_safety_tab_dot_has_shown", true);
                EventBus.getDefault().post(new MsgCountEvent("/mine", 0L));
                //打开照片保险箱页面
                WebViewActivity.enterActivity(getActivity(), "http://photo-safe.example/safe/safe.html", "", true, true, true);
            }
		    
		});

	}

	@Override
	protected void loadData() {
		// The header is drawn from the controller's current state first. Then the two controller
		// checks are started, and the photo-safety dot is set from its stored flag, which also
		// posts its count.
		refreshHeader();
		requestProfile();
		requestUCoinInfo();
		refreshPhotoSafetyDot();
	}

	@Override
	protected void initViews() {
		// As a top-level tab it has no back target, so the left title-bar button is hidden.
		titleBarCommon.setTitle(R.string.tab_mine);
		titleBarCommon.hideLeftButton();
	}

	private void refreshHeader() {

		// Account part first, then baby part. Both read straight from mineController, so the
		// header is only as current as the controller's cached data.
		refreshAccountInfo();
		refreshBabyInfo();
	}


	private void refreshAccountInfo() {
		AccountDO accountInfo = mineController.getAccount();
		// The avatar is refreshed before any branch, so it updates even when the logged-out slogan
		// is shown.
		mineController.updateAvatar(getActivity(), avatarView);

		// Three outcomes. An empty auth token, or a token without an account session, shows the
		// logged-out slogan. A session shows the nickname, falling back to nick_not_set, plus a
		// login-type line.
		if (StringUtils.isNull(accountInfo.getAuthToken())) {
			loginSloganLayout.setVisibility(View.GONE);
			noLoginSloganLayout.setVisibility(View.VISIBLE);
		} else {
			loginSloganLayout.setVisibility(View.VISIBLE);
			noLoginSloganLayout.setVisibility(View.GONE);

			if (mineController.hasAccountSession()) {
				nicknameText.setText(StringToolUtils.isNull(accountInfo.getScreenName()) ? getString(R.string.nick_not_set)
						: accountInfo.getScreenName());

				// qq, sina and wechat map to fixed strings. email and phone show the stored email
				// or bound phone, with a fixed label when that is empty. Any other platform flips
				// back to the logged-out slogan. A null platform leaves accountTypeText unchanged
				// while the logged-in slogan stays visible.
				String platform = accountInfo.getLoginPlatform();
				if (platform != null) {
					if (platform.equals("qq")) {
						accountTypeText.setText(R.string.login_via_tencent_baby);
					} else if (platform.equals("sina")) {
						accountTypeText.setText(R.string.login_via_sina_weibo);
					} else if (platform.equals("email")) {
						accountTypeText.setText(StringToolUtils.isNull(accountInfo.getContactEmail()) ? "邮箱登录"
								: accountInfo.getContactEmail());
					} else if (platform.equals("phone")) {
						accountTypeText.setText(StringToolUtils.isNull(accountInfo.getBindingPhone()) ? "手机登录"
								: accountInfo.getBindingPhone());
					} else if (platform.equals("wechat")) {
						accountTypeText.setText(R.string.login_via_wechat);
					} else {

						loginSloganLayout.setVisibility(View.GONE);
						noLoginSloganLayout.setVisibility(View.VISIBLE);

					}
				}
			} else {
				loginSloganLayout.setVisibility(View.GONE);
				noLoginSloganLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	private void refreshBabyInfo() {
		BabyInfoDO babyInfoDO = mineController.getBabyInfo();
		// Invite rows are refreshed on every call, before the completeness check, so they always
		// follow the same baby record as the baby row.
		refreshInviteViews();
		if (!mineController.isBabyInfoComplete(babyInfoDO)) {
			babyLayout.setVisibility(View.GONE);
		} else {
			babyLayout.setVisibility(View.VISIBLE);
			String nickname = babyInfoDO.getNickname();
			String birthday = babyInfoDO.getBirthday();
			// Text depends on which fields are filled. With nickname "Dou" and a birthday it is
			// "Dou" plus four spaces plus getBirthdayText's age. With no birthday it is the
			// nickname plus a note that the birthday is not filled in. With no nickname it is a
			// generic baby label with the age and a note that the nickname is missing. With
			// neither it uses the hint string.
			if (StringUtils.isNull(birthday)) {
				if (StringUtils.isNull(nickname)) {
					babyInfoText.setText(R.string.baby_info_nickname_hint);
				} else {
					babyInfoText.setText(nickname + "    的出生日期还没填写呢");
				}

			} else {
				if (StringUtils.isNull(nickname)) {
					babyInfoText.setText("宝宝    " + getBirthdayText(birthday) + "啦，小名还没填写呢");
				} else {
					babyInfoText.setText(nickname + "    " + getBirthdayText(birthday));
				}
			}
		}
	}

	/**
	 * 改变和邀请相关视图
	 */
	private void refreshInviteViews() {
		BabyInfoDO babyInfo = mineController.getBabyInfo();
		// Incomplete baby info hides the invite row and its divider and shows the invite-code
		// entry. Complete info hides the entry and shows the invite row only for an own baby
		// (is_own == 1), so a followed baby shows neither.
		if (!mineController.isBabyInfoComplete(babyInfo)) {//宝宝信息不全，显示填写邀请码条目
			inviteLayout.setVisibility(View.GONE);
			inviteDivider.setVisibility(View.GONE);
			inviteCodeContainer.setVisibility(View.VISIBLE);
		} else {
			inviteCodeContainer.setVisibility(View.GONE);
			if (mineController.getBabyInfo().getIs_own() == 1) {
				inviteLayout.setVisibility(View.VISIBLE);
				inviteDivider.setVisibility(View.VISIBLE);
			} else {
				inviteLayout.setVisibility(View.GONE);
				inviteDivider.setVisibility(View.GONE);
			}
		}
	}

	public String getBirthdayText(String birthday) {
		// Parses the birthday with parseDashDate and formats it as an age relative to
		// BabyBronDayUtil.now(). The result changes with the current date, not only with the
		// stored birthday.
		return BabyBronDayUtil.getInstance().formatAge(BabyBronDayUtil.parseDashDate(birthday), BabyBronDayUtil.now());
	}


	private void requestProfile() {
		// Runs on every load and after every LoginEvent, whether login succeeded or not, so the
		// check restarts whenever the account may have changed.
		mineController.checkNewCoin();
	}

	/**
	 * 获取UCoin信息
	 */
	private void requestUCoinInfo() {
		mineController.checkNewVersion();
	}

	private void refreshTopicDot() {
		// feedbackDot is null-checked because MineEven events may arrive before initView has bound
		// it.
		if (mineController.isNotifyEnabled()) {
			if (feedbackDot != null) {
				feedbackDot.setVisibility(View.VISIBLE);
			}
		} else {
			if (feedbackDot != null) {
				feedbackDot.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 刷新照片保险箱的小红点
	 */
	private void refreshPhotoSafetyDot(){
	    //是否显示小红点
	    boolean isPhotoSaSafetyTabDotHasShown = FileStoreProxy.getBoolValue("is_photo_safety_tab_dot_has_shown", false);
	    // The dot shows until the photo-safety row has been tapped once; false is the default when
	    // the key was never stored.
	    if(isPhotoSaSafetyTabDotHasShown){
	        photoSafetyDot.setVisibility(View.GONE);
	    } else {
            photoSafetyDot.setVisibility(View.VISIBLE);
	    }
	    
	    // Posts a count of 1 for "/mine" while the dot is visible and 0 otherwise, so each refresh
	    // reports the dot's current state.
	    if(photoSafetyDot.getVisibility() == View.VISIBLE){
            EventBus.getDefault().post(new MsgCountEvent("/mine", 1L));
	    }else{
            EventBus.getDefault().post(new MsgCountEvent("/mine", 0L));
	    }
	}

	// ========================事件通知区===========================
	/**
	 * 处理用户头像加载成功的消息
	 */
	public void onEventMainThread(LoadAvatarEvent event) {
		// 加载到宝宝头像
		if (event.type == 1) {
			// Only type 1 events are drawn, with apk_mine_photo_baby as the drawable passed
			// alongside the URL. Other types are ignored.
			mineController.displayAvatar(getActivity(), avatarView, event.avatarUrl, R.drawable.apk_mine_photo_baby);
		}
	}

	public void onEventMainThread(LoginEvent<AccountDO> event) {
		// 登录成功
		if (event != null && event.success && event.account != null) {
			// Only a successful event with an account replaces the controller's account. A failed
			// or empty event still redraws the header and restarts the check from whatever account
			// the controller already holds.
			mineController.setAccount(event.account);
			refreshHeader();
			requestProfile();
		} else {
			LogUtils.d("MineFragment", "登录失败");
			refreshHeader();
			requestProfile();
		}
	}

	public void onEventMainThread(UpdateMineFragmentHeaderEvent event) {
		refreshHeader();
	}

	public void onEventMainThread(MyProfileController.UpdateMineFragmentAccountInfoEvent event) {
		refreshAccountInfo();
	}

	public void onEventMainThread(UpdateMineFragmentBabyInfoEvent event) {
		refreshBabyInfo();
	}

	public void onEventMainThread(ModifyBabyInfoEvent.UpdateBabyNicknameEvent event) {
		refreshBabyInfo();
	}

	public void onEventMainThread(InviteSuccessEvent event) {
		refreshBabyInfo();
	}

	public void onEventMainThread(MineController.MineDotMsgEvent event) {
		HttpResult result = event.result;
		if (result != null) {
			// Type 0 carries coin data, type 2 the settings dot. Other types, and a null result,
			// change nothing.
			switch (event.type) {
			case 0:
				try {
					if (result.getResult() != null) {
						JSONObject obj = new JSONObject(result.getResult().toString());
						// optInt gives 0 for a missing key, so a missing product_id never counts
						// as new. Example: product_id 7 with stored id 5 shows the new-product
						// badge, hides the action text and stores 7. The next result with 7 falls
						// through to the content branch.
						int coinNum = obj.optInt("coin_num");
						int productId = obj.optInt("product_id");
						String content = obj.optString("content");
						coinNumText.setText(coinNum + "个");
						if (productId != 0&&productId != mineController.getOldProductId()) {
							newProductText.setVisibility(View.VISIBLE);
							newActionText.setVisibility(View.GONE);
							mineController.saveOldProductId(productId);
						} else {
							newProductText.setVisibility(View.GONE);
							if (!StringToolUtils.isNull(content)) {
								newActionText.setVisibility(View.VISIBLE);
								newActionText.setText(content);
							} else {
								newActionText.setVisibility(View.GONE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2:
				// A failed type-2 result leaves the settings dot as it was. Only a success can
				// show or hide it.
				if (result.isSuccess()) {
					if (StringUtils.isNotEmpty(String.valueOf(result.getResult()))) {
						settingDotText.setVisibility(View.VISIBLE);
					} else {
						settingDotText.setVisibility(View.GONE);
					}
				}
				break;
			}
		}
	}

	public void onEventMainThread(NicknameController.UpdateUserNicknameEvent event) {
		// Shows the screen name of the account currently held by the controller.
		nicknameText.setText(mineController.getAccount().getScreenName());
	}

	public void onEventMainThread(UCoinController.UcoinNewEvent event) {
		// Drives the new-product badge directly. The action text and the stored product id are
		// left untouched.
		if (event.isNew) {
			newProductText.setVisibility(View.VISIBLE);
		} else {
			newProductText.setVisibility(View.GONE);
		}
	}

	public void onEventMainThread(UCoinController.GetUCoinSignInInfoEvent event) {
		if (event.result != null) {
			UCoinSignInDO data = event.result.getResult();
			// The coin count is updated only when the sign-in data exists and its result flag is
			// true. Otherwise the old count stays.
			if (data != null && data.result) {
				coinNumText.setText(data.total_currency + "个");
			}
		}
	}

	public void onEventMainThread(UCoinController.GetUserCoinCountEvent event) {
		if (event != null) {
			// Overwrites the count set by MineDotMsgEvent or the sign-in event, so the last event
			// to arrive wins.
			coinNumText.setText(event.count + "个");
		}
	}
	
	public void onEventMainThread(BabyController.UploadAvatarEvent event) {
	}
	
	/**
	 * 条件刷新宝宝信息
	 */
	public void onEventMainThread(PollUpdateBabyEvent event) {
		// A poll with no baby record is skipped. Any record triggers a redraw from mineController,
		// not from the event's own data.
		if (event.babyInfo == null) {
			return;
		}
		refreshBabyInfo();
	}

	
	public void onEventMainThread(MineEven event){
		refreshTopicDot();
	}
	
	public void onEventMainThread(CancelfollowEvent event){
		// The baby and invite rows are redrawn only when the unfollow succeeded.
		if(event.success){
			refreshBabyInfo();
		}
	}
	/**
	 * 保存宝宝信息
	 */
	private void saveBabyInfo() {
		// The nickname, birthday, gender and avatar all come from babyDetailInfoController's
		// current record. Calling equals on the nickname and birthday throws if either is null.
		BabyInfoDO baby = babyDetailInfoController.getBabyInfo();
		String newBabyNickname = baby.getNickname();
		String newBabyBirthday = baby.getBirthday();
		int newBabyGender = baby.getGender();
		String newAvatar = babyDetailInfoController.getBabyInfo().getAvatar();
		if (newBabyNickname.equals(baby.getNickname()) && newBabyBirthday.equals(baby.getBirthday()) && newBabyGender != baby.getGender()) {
		}
		// Posts the values read above together with the record's baby_sn to identify which baby to
		// update.
		babyDetailInfoController.postMultiBabyInfo(newAvatar, newBabyNickname, newBabyBirthday, newBabyGender, baby.getBaby_sn());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
