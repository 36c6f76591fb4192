/*
 * Binds a ranking list of RankModel rows and lets the user follow people from it. The constructor
 * registers the adapter with the default EventBus, so its owner must call unregisterEvents when
 * the list goes away. getView fills counters, a medal tier chosen from the ranking, the avatar
 * with an optional VIP badge, a rank icon and a trend arrow, and it wires the follow button. A
 * follow click goes through loginThenFollow to CommunityController.addFollowFriend with the row's
 * model and views, and onEventMainThread handles BangbangAddFriendFollowEvent by updating the
 * model and views the event carries. Errors while binding or handling events are printed and
 * swallowed.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.BangbangAddFriendFollowEvent;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.ArcTextView;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class BangbangListAdapter extends BaseAdapter {
	private String tag = "RankListAdapter";
	Activity activity;
	private List<RankModel> rankList;
	/**
	 * 480 is only a starting value; the constructor replaces it with the device's screen width,
	 * which sizes the avatars.
	 */
	private int screenWidth = 480;
	private int sourceType;

	public BangbangListAdapter(Activity context, List<RankModel> rankList, int sourceType) {
		this.activity = context;
		this.rankList = rankList;
		this.sourceType = sourceType;
		screenWidth = DeviceUtils.getScreenWidth(this.activity.getApplicationContext());
		// Registration keeps the adapter reachable from the event bus until unregisterEvents runs.
		EventBus.getDefault().register(this);
	}

	public void unregisterEvents() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus invokes methods named onEventMainThread on the main thread, which lets the view
	 * changes below run safely from here.
	 */
	public void onEventMainThread(BangbangAddFriendFollowEvent event) {
		try {
			// On success the model is marked followed, so later binds keep the button hidden, and
			// the event's follow view is swapped for its arrow.
			if (event.result != null && event.result.isSuccess()) {
				ToastUtils.show(activity.getApplicationContext(), "关注成功");
				event.model.is_follow = true;
				event.followView.setVisibility(View.GONE);
				event.arrowView.setVisibility(View.VISIBLE);
			} else if (event.result != null && StringUtils.isEmpty(event.result.getErrorMsg())) {
				// Reached only for a result that is not a success and has no error message; a null
				// result shows no toast at all.
				ToastUtils.show(activity.getApplicationContext(), "关注失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		try {
			// A fresh holder is made each time but replaced by the tagged one when a row is
			// recycled.
			holder = new ViewHolder();
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = ViewFactory.from(activity.getApplicationContext()).getLayoutInflater().inflate(R.layout.bangbang_list_item, parent, false);
				holder.container = (LinearLayout) convertView.findViewById(R.id.llContainer);
				holder.contributeText = (TextView) convertView.findViewById(R.id.it_rank_list_tv_contribute);
				holder.labelText = (TextView) convertView.findViewById(R.id.it_rank_list_tv_lable);
				holder.usernameText = (TextView) convertView.findViewById(R.id.it_rank_list_tv_usrname);
				holder.stateIcon = (ImageView) convertView.findViewById(R.id.it_rank_list_iv_state);
				holder.avatarView = (LoaderImageView) convertView.findViewById(R.id.it_rank_list_iv_avatar);
				holder.rankText = (TextView) convertView.findViewById(R.id.it_rank_list_iv_rank);
				holder.rankHatView = (LoaderImageView) convertView.findViewById(R.id.it_rank_list_iv_rank_hat);
				holder.topicText = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_topic);
				holder.checkinText = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_checkin);
				holder.essenceText = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_jinghua);
				holder.topicFirstText = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_topic_first);
				holder.checkinFirstText = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_checkin_first);
				holder.essenceFirstText = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_jinghua_first);
				holder.followText = (TextView) convertView.findViewById(R.id.ivFollow);
				holder.arrowIcon = (ImageView) convertView.findViewById(R.id.ivRightArrow);

				holder.avatarLayout = (RelativeLayout) convertView.findViewById(R.id.rlAvatar);
				holder.medalSmallIcon = (ImageView) convertView.findViewById(R.id.ivMedalS);
				holder.medalLargeIcon = (ImageView) convertView.findViewById(R.id.ivMedalL);
				holder.starIcon = (ImageView) convertView.findViewById(R.id.ivStar);
				holder.rankArcText = (ArcTextView) convertView.findViewById(R.id.atvRank);

				convertView.setTag(holder);
			}
			final RankModel model = rankList.get(position);
			// For these four platform app ids both the follow button and the arrow are hidden,
			// whatever the follow state.
			if(BeanManager.getUtilSaver().getPlatFormAppId().equals("4") || BeanManager.getUtilSaver().getPlatFormAppId().equals("2")
					|| BeanManager.getUtilSaver().getPlatFormAppId().equals("5") || BeanManager.getUtilSaver().getPlatFormAppId().equals("7")){
				holder.followText.setVisibility(View.GONE);
				 holder.arrowIcon.setVisibility(View.GONE);
			} 
			else
			{
				//设置状态
				if (!(model.is_follow) && model.user_id != BeanManager.getUtilSaver().getUserId(activity.getApplicationContext())) {
					// Reached when the row's user is neither followed nor the logged-in user: the
					// follow button replaces the arrow.
					holder.followText.setVisibility(View.VISIBLE);
					holder.arrowIcon.setVisibility(View.GONE);
				} else {
					holder.followText.setVisibility(View.GONE);
					holder.arrowIcon.setVisibility(View.VISIBLE);
				}
			}       

			// Prefixing "" turns the ints into strings; passing an int to setText would be read as
			// a string resource id.
			holder.topicText.setText("" + model.total_best_review);
			holder.checkinText.setText("" + model.total_praise);
			holder.essenceText.setText("" + model.total_recommend);

			//设置头像大小
			resizeAvatar(holder.avatarView);

			// 设置文字
			holder.contributeText.setText("" + model.score);
			holder.usernameText.setText("" + model.screen_name);
			// expert_name is written, but the text is hidden right after; the medals and arc text
			// carry the rank instead.
			holder.rankText.setText(model.expert_name);
			
			/* 根据不同排名，设置相应的奖牌和名次 */
			    
			holder.rankText.setVisibility(View.INVISIBLE);
			// Tiers are: ranking up to 3 (zero or negative included), 4 to 10, 11 to 30, 31 to 70,
			// and 71 or more. A ranking of 25 picks the third medals, the ranking_three color and
			// the text TOP 25.
			if (model.ranking <= 3) {
				SkinManager.getInstance().setDrawable(holder.medalLargeIcon, R.drawable.apk_ico_medal_l_01);
				SkinManager.getInstance().setDrawable(holder.medalSmallIcon, R.drawable.apk_ico_medal_s_01);
				holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50), R.color.ranking_one);
			} else if (model.ranking < 11 && model.ranking > 3) {
				SkinManager.getInstance().setDrawable(holder.medalLargeIcon, R.drawable.apk_ico_medal_l_02);
				SkinManager.getInstance().setDrawable(holder.medalSmallIcon, R.drawable.apk_ico_medal_s_02);
				holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50), R.color.ranking_two);
			} else if (model.ranking < 31 && model.ranking > 10) {
				SkinManager.getInstance().setDrawable(holder.medalLargeIcon, R.drawable.apk_ico_medal_l_03);
				SkinManager.getInstance().setDrawable(holder.medalSmallIcon, R.drawable.apk_ico_medal_s_03);
				holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50), R.color.ranking_three);
			} else if (model.ranking < 71 && model.ranking > 30) {
				SkinManager.getInstance().setDrawable(holder.medalLargeIcon, R.drawable.apk_ico_medal_l_04);
				SkinManager.getInstance().setDrawable(holder.medalSmallIcon, R.drawable.apk_ico_medal_s_04);
				holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50), R.color.ranking_four);
			} else {
				SkinManager.getInstance().setDrawable(holder.medalLargeIcon, R.drawable.apk_ico_medal_l_05);
				SkinManager.getInstance().setDrawable(holder.medalSmallIcon, R.drawable.apk_ico_medal_s_05);
				holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50), R.color.ranking_five);
			}
		
			//设置头像
			holder.rankHatView.setVisibility(View.GONE);
			// Avatars load at a fifth of the screen width, matching resizeAvatar, so a 1080 px
			// screen gives a 216 px square. A null medium address shows the default photo.
			if (model.user_avatar.medium != null) {
				// 加载头像
				ImageLoader.getInstance().loadImageToView(activity.getApplicationContext(), holder.avatarView,
						model.user_avatar.medium,
						R.drawable.apk_mine_photo,
						R.drawable.apk_mine_photo,
						0, 0, true, screenWidth / 5, screenWidth / 5, null);
			} else {
				holder.avatarView.setImageResource(R.drawable.apk_mine_photo);
			}
			//设置用户头像标识
			if (model.isvip > 0) {
				// The badge is built lazily, once per holder, and reused for later VIP rows.
				if (holder.badgeView == null) {
					holder.badgeView = new BadgeImageView(activity.getApplicationContext(), holder.avatarLayout);
					holder.badgeView.setBadgePosition(4);
					holder.badgeView.setImageResource(R.drawable.apk_personal_v);
					holder.badgeView.setBadgeMargin(activity.getResources().getDimensionPixelSize(R.dimen.space_xxxs), activity.getResources().getDimensionPixelSize(R.dimen.space_s));
				}
				holder.badgeView.show();
			} else {
				// Hiding it on non-VIP rows stops a recycled row from keeping an earlier row's
				// badge.
				if (holder.badgeView != null && holder.badgeView.isShown()) {
					holder.badgeView.hide();
				}
			}
			//设置等级icon
			holder.rankHatView.setVisibility(View.VISIBLE);
			// 加载徽章
			ImageLoader.getInstance().loadImageToView(activity.getApplicationContext(), holder.rankHatView,
					model.rank_icon.replaceAll("\\\\", ""), R.drawable.apk_mine_photo, R.drawable.apk_mine_photo, 0, 0, false, DeviceUtils.dip2px(activity, 27), DeviceUtils.dip2px(activity, 27), null);

			// The trend arrow points up for a change of 1 or more, down for any negative change,
			// and shows a flat dash for 0.
			if (model.ranking_change >= 1) {
				holder.stateIcon.setImageResource(R.drawable.rank_level_grow_arrow);
			} else if (model.ranking_change < 0) {
				holder.stateIcon.setImageResource(R.drawable.rank_level_fall_arrow);
			} else {//如果等于0是显示横线
				holder.stateIcon.setImageResource(R.drawable.rank_level_none_arrow);
			}

			// A final copy lets the click listener reach this row's arrow; the listener is
			// replaced on each bind so it always holds the current model.
			final ViewHolder clickHolder = holder;
			holder.followText.setOnClickListener((new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Clicks on a row that is already followed do nothing.
						if (!(model.is_follow)) {
							MobclickAgent.onEvent(activity.getApplicationContext(), "bbb-tjgz");
							loginThenFollow(activity, model, (TextView) v, clickHolder.arrowIcon);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}));
		} catch (Exception e) {
			// Any bind error is printed, and the row view is returned as far as binding got.
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Mutates the avatar's existing layout params into a square of screenWidth / 5 and asks for a
	 * new layout to apply it.
	 */
	private void resizeAvatar(ImageView v) {
		ViewGroup.LayoutParams params = v
				.getLayoutParams();
		params.width = screenWidth / 5;
		params.height = screenWidth / 5;
		v.requestLayout();
	}

	final void loginThenFollow(Activity act, RankModel model, TextView tvFollow, ImageView icon
	) {
		boolean isLoginPopup = CommunityController.getInstance().checkLoginAndNickName(activity.getApplicationContext(),activity.getResources().getString(R.string.login_if_youwant_something),"设置昵称后才能发表回复哦~");
		// The follow request is sent only when checkLoginAndNickName returns true; on false the
		// method just returns.
		if (!isLoginPopup) {
			return;
		} else {
			CommunityController.getInstance().addFollowFriend(act, model.user_id, sourceType, 2, model,tvFollow,icon);
		}
	}

	/**
	 * Caches one inflated row's views in its tag so recycled rows skip the findViewById calls.
	 */
	class ViewHolder {
		private LinearLayout container;
		private TextView contributeText;
		private TextView labelText;
		private TextView usernameText;
		private ImageView stateIcon;
		private LoaderImageView avatarView;
		private TextView rankText;
		private LoaderImageView rankHatView;
		private TextView topicText;
		private TextView checkinText;
		private TextView essenceText;
		private TextView topicFirstText;
		private TextView checkinFirstText;
		private TextView essenceFirstText;
		private TextView followText;
		ImageView arrowIcon;

		private RelativeLayout avatarLayout;
		private BadgeImageView badgeView;
		private ImageView medalSmallIcon;
		private ImageView medalLargeIcon;
		private ImageView starIcon;
		private ArcTextView rankArcText;

		private ViewHolder() {
		}
	}
}
