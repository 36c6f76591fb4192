/*
 * Binds RankModel rows into list items: counts, a medal tier chosen by ranking, an avatar with an
 * optional VIP badge, a rank icon, a trend arrow and a follow button. The constructor registers
 * the adapter with the default EventBus, and unregisterEvents has to be called to take it off. A
 * follow click goes through followUser to CommunityController.addFollowFriend. onEventMainThread
 * handles RankAddFriendFollowEvent by updating the model and the follow and arrow views that the
 * event carries. Views are cached per row in ViewHolder and rebound on every getView call.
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
import com.velmefen.seeyou.ui.activity.community.event.RankAddFriendFollowEvent;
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
public class RankListAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount and getView always see the caller's current list.
     */
    private List<RankModel> rankList;
    /**
     * Only passed on to addFollowFriend.
     */
    private int rankType;
    Activity activity;
    private String tag = "RankListAdapter";
    /**
     * 480 is replaced in the constructor. One fifth of it is the avatar size; for example, a
     * 1080px screen gives 216px.
     */
    private int screenWidth = 480;

    public RankListAdapter(Activity activity, List<RankModel> rankList,
                           int rankType) {
        this.activity = activity;
        this.rankList = rankList;
        this.rankType = rankType;
        screenWidth = DeviceUtils.getScreenWidth(activity
                .getApplicationContext());
        // The default bus delivers every RankAddFriendFollowEvent to each adapter registered on
        // it, until that adapter calls unregisterEvents.
        EventBus.getDefault().register(this);
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return rankList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Item ids are simply positions.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            // Inflates without attaching; the ListView adds the row itself. Recycled rows reuse
            // the holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = ViewFactory.from(activity.getApplicationContext()).getLayoutInflater().inflate(R.layout.rank_list_item, parent, false);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final RankModel model = rankList.get(position);
            // For these platform app ids both the follow button and the arrow are hidden.
            if (BeanManager.getUtilSaver().getPlatFormAppId().equals("4")
                    || BeanManager.getUtilSaver().getPlatFormAppId().equals("2")
                    || BeanManager.getUtilSaver().getPlatFormAppId().equals("5")
                    || BeanManager.getUtilSaver().getPlatFormAppId().equals("7")) {
                holder.followButton.setVisibility(View.GONE);
                holder.arrowIcon.setVisibility(View.GONE);
            } else {
                // The follow button shows only for someone not yet followed who is not the
                // logged-in user; otherwise the arrow shows.
                if (!model.is_follow
                        && model.user_id != BeanManager.getUtilSaver().getUserId(
                        activity.getApplicationContext())) {
                    holder.followButton.setVisibility(View.VISIBLE);
                    holder.arrowIcon.setVisibility(View.GONE);
                } else {
                    holder.followButton.setVisibility(View.GONE);
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                }
            }
            // Prefixing "" makes a String, so a numeric count is shown as text and not taken by
            // setText as a resource id.
            holder.topicCountText.setText("" + model.total_topic);
            holder.checkinCountText.setText(""
                    + model.total_checkin);
            holder.eliteCountText.setText(""
                    + model.total_elite);
            holder.recommendCountText.setText(""
                    + model.total_recommendation);
            // The avatar is resized on every bind, so recycled rows keep the screen-based size.
            resizeAvatar(holder.avatarImage);
            holder.contributeText.setText(""
                    + model.score);
            holder.userNameText.setText(""
                    + model.screen_name);
            holder.rankText.setText(model.expert_name);

            // Tiers: ranking up to 3 (including 0 or negative) is tier 1, 4–10 tier 2, 11–30 tier
            // 3, 31–70 tier 4, and 71 or more tier 5. For example, ranking 25 gets the _03 medals
            // and "TOP 25" in ranking_three.
            if (model.ranking <= 3) {
                SkinManager.getInstance().setDrawable((View) holder.medalLargeIcon, R.drawable.apk_ico_medal_l_01);
                SkinManager.getInstance().setDrawable((View) holder.medalSmallIcon, R.drawable.apk_ico_medal_s_01);
                holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50), R.color.ranking_one);
            } else {
                if (model.ranking < 11 && model.ranking > 3) {
                    SkinManager.getInstance().setDrawable((View) holder.medalLargeIcon, R.drawable.apk_ico_medal_l_02);
                    SkinManager.getInstance().setDrawable((View) holder.medalSmallIcon, R.drawable.apk_ico_medal_s_02);
                    holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50), R.color.ranking_two);
                } else if (model.ranking < 31 && model.ranking > 10) {
                    SkinManager.getInstance().setDrawable((View) holder.medalLargeIcon, R.drawable.apk_ico_medal_l_03);
                    SkinManager.getInstance().setDrawable((View) holder.medalSmallIcon, R.drawable.apk_ico_medal_s_03);
                    holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50), R.color.ranking_three);
                } else if (model.ranking < 71 && model.ranking > 30) {
                    SkinManager.getInstance().setDrawable((View) holder.medalLargeIcon, R.drawable.apk_ico_medal_l_04);
                    SkinManager.getInstance().setDrawable((View) holder.medalSmallIcon, R.drawable.apk_ico_medal_s_04);
                    holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50), R.color.ranking_four);
                } else {
                    SkinManager.getInstance().setDrawable((View) holder.medalLargeIcon, R.drawable.apk_ico_medal_l_05);
                    SkinManager.getInstance().setDrawable((View) holder.medalSmallIcon, R.drawable.apk_ico_medal_s_05);
                    holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50), R.color.ranking_five);
                }
            }
            holder.rankHatImage.setVisibility(View.GONE);

            // 头像
            if (model.user_avatar.medium != null) {
                // Loads the avatar at the same one-fifth-screen size that resizeAvatar sets, with
                // apk_mine_photo as the placeholder and the failure image.
                ImageLoader
                        .getInstance()
                        .loadImageToView(
                                activity.getApplicationContext(),
                                holder.avatarImage,
                                model.user_avatar.medium,
                                R.drawable.apk_mine_photo,
                                R.drawable.apk_mine_photo,
                                0,
                                0,
                                true,
                                screenWidth / 5,
                                screenWidth / 5,
                                null);
            } else {
                holder.avatarImage.setImageResource(R.drawable.apk_mine_photo);
            }
            if (model.isvip > 0) {
                // The badge is created once per holder, attached to avatarLayout, and reused when
                // the row is recycled.
                if (holder.vipBadge == null) {
                    holder.vipBadge = new BadgeImageView(activity
                            .getApplicationContext(), holder.avatarLayout);
                    holder.vipBadge.setBadgePosition(4);
                    holder.vipBadge.setImageResource(R.drawable.apk_personal_v);
                    holder.vipBadge.setBadgeMargin(
                            activity.getResources().getDimensionPixelSize(
                                    R.dimen.space_xxxs),
                            activity.getResources().getDimensionPixelSize(
                                    R.dimen.space_s));
                }
                holder.vipBadge.show();
            } else {
                // Hides a badge left over from a VIP row when this row is not VIP.
                if (holder.vipBadge != null && holder.vipBadge.isShown()) {
                    holder.vipBadge.hide();
                }
            }

            // Every row ends up with the rank icon visible; the earlier GONE is overridden here.
            holder.rankHatImage.setVisibility(View.VISIBLE);
            ImageLoader
                    .getInstance()
                    .loadImageToView(
                            activity.getApplicationContext(),
                            holder.rankHatImage,
                            model.rank_icon.replaceAll("\\\\", ""),
                            R.drawable.apk_mine_photo,
                            R.drawable.apk_mine_photo, 0, 0, false,
                            DeviceUtils.dip2px(activity, 27),
                            DeviceUtils.dip2px(activity, 27), null);

            // A rise of 1 or more shows the grow arrow, a negative change the fall arrow, and 0
            // the flat arrow.
            if (model.ranking_change >= 1) {
                holder.stateIcon.setImageResource(R.drawable.rank_level_grow_arrow);
            } else if (model.ranking_change < 0) {
                holder.stateIcon.setImageResource(R.drawable.rank_level_fall_arrow);
            } else {
                holder.stateIcon.setImageResource(R.drawable.rank_level_none_arrow);
            }
            // A final copy, so the click listener reaches this row's arrow view.
            final ViewHolder currentHolder = holder;
            // The listener is rebound on every bind so that it refers to the model now in this
            // row. It does nothing once is_follow is true.
            holder.followButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        if (!model.is_follow) {
                            MobclickAgent.onEvent(activity
                                    .getApplicationContext(), "drt-gz");
                            followUser(activity, model, (TextView) view, currentHolder.arrowIcon);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // An exception is only printed, and the view is returned as far as it was bound.
            // Fields not yet set keep whatever the recycled row held.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Changes the existing layout params in place; requestLayout makes the new size take effect.
     */
    private void resizeAvatar(ImageView avatarImage) {
        ViewGroup.LayoutParams params = avatarImage.getLayoutParams();
        params.width = screenWidth / 5;
        params.height = screenWidth / 5;
        avatarImage.requestLayout();
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row. vipBadge does not come
     * from the layout and is created on demand in getView.
     */
    class ViewHolder {
        private LinearLayout llContainer;
        private TextView labelText;
        private TextView userNameText;
        private TextView contributeText;
        private ImageView stateIcon;
        private LoaderImageView avatarImage;
        private TextView rankText;
        private LoaderImageView rankHatImage;
        private TextView topicCountText, checkinCountText, eliteCountText,
                recommendCountText;
        private TextView topicFirstText, checkinFirstText, eliteFirstText,
                recommendFirstText;
        private TextView followButton;
        private ArcTextView rankArcText;
        private ImageView medalLargeIcon, medalSmallIcon, starIcon;
        private RelativeLayout avatarLayout;
        private BadgeImageView vipBadge;

        ImageView arrowIcon;

        private ViewHolder() {
        }

        public void bindViews(View convertView) {
            llContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);
            contributeText = (TextView) convertView.findViewById(R.id.it_rank_list_tv_contribute);
            labelText = (TextView) convertView.findViewById(R.id.it_rank_list_tv_lable);
            userNameText = (TextView) convertView.findViewById(R.id.it_rank_list_tv_usrname);
            medalSmallIcon = (ImageView) convertView.findViewById(R.id.ivMedalS);
            rankArcText = (ArcTextView) convertView.findViewById(R.id.atvRank);
            medalLargeIcon = (ImageView) convertView.findViewById(R.id.ivMedalL);
            starIcon = (ImageView) convertView.findViewById(R.id.ivStar);

            stateIcon = (ImageView) convertView.findViewById(R.id.it_rank_list_iv_state);
            avatarImage = (LoaderImageView) convertView.findViewById(R.id.it_rank_list_iv_avatar);
            rankText = (TextView) convertView.findViewById(R.id.it_rank_list_iv_rank);
            rankHatImage = (LoaderImageView) convertView.findViewById(R.id.it_rank_list_iv_rank_hat);
            topicCountText = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_topic);
            checkinCountText = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_checkin);
            eliteCountText = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_jinghua);
            recommendCountText = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_recommand);
            topicFirstText = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_topic_first);
            checkinFirstText = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_checkin_first);
            eliteFirstText = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_jinghua_first);
            recommendFirstText = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_recommand_first);

            followButton = (TextView) convertView.findViewById(R.id.ivFollow);
            arrowIcon = (ImageView) convertView.findViewById(R.id.ivRightArrow);
            avatarLayout = (RelativeLayout) convertView.findViewById(R.id.rlAvatar);
        }

    }

    /**
     * The parameter activity hides the field. The field gives the context and message for the
     * login and nickname check, and the parameter is passed to addFollowFriend. Nothing is sent
     * unless that check passes.
     */
    final void followUser(Activity activity, RankModel model,
                          TextView arrowWithTextButton, ImageView arrowIcon) {
        if (CommunityController.getInstance().checkLoginAndNickName(
                this.activity.getApplicationContext(),
                this.activity.getResources().getString(
                        R.string.login_if_youwant_something),
                "设置昵称后才能发表回复哦~")) {
            CommunityController.getInstance().addFollowFriend(activity, model.user_id, rankType, 1, model,
                    arrowWithTextButton, arrowIcon);
        }
    }

    /**
     * @param event 添加好友关注
     */
    public void onEventMainThread(RankAddFriendFollowEvent event) {
        try {
            if (event.result != null && event.result.isSuccess()) {
                ToastUtils.show(activity
                                .getApplicationContext(),
                        "\u5173\u6ce8\u6210\u529f");
                // Setting is_follow means a later getView shows the arrow instead of the follow
                // button for this model.
                event.rankModel.is_follow = true;
                event.followView.setVisibility(View.GONE);
                event.arrowView.setVisibility(View.VISIBLE);
            } else if (event.result != null && StringUtils.isEmpty(event.result.getErrorMsg())) {
                ToastUtils.show(activity
                                .getApplicationContext(),
                        "\u5173\u6ce8\u5931\u8d25");
            }
        } catch (Exception e) {
            // Failures while handling the event are only printed.
            e.printStackTrace();
        }
    }
}
