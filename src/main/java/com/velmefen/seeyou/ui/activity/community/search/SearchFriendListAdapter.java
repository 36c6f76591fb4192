/*
 * Shows friend search results, each row with an avatar and a VIP badge, a name parsed as HTML, an
 * optional reason line, activity and fan counts, and either a follow button or an arrow. Tapping
 * follow first checks login and nickname through CommunityController. Then follow runs the request
 * as a background task with a progress dialog through SearchController. The result is handled on
 * the UI thread, where a success marks the model as followed, posts a SearchFollowEvent on the
 * default EventBus and refreshes the list so the row rebinds with the arrow.
 */
package com.velmefen.seeyou.ui.activity.community.search;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.controller.SearchController;
import com.velmefen.seeyou.ui.activity.community.manager.SearchHttpManager;
import com.velmefen.seeyou.ui.activity.community.search.event.SearchFollowEvent;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchFriendModel;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchFriendListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SearchFriendModel> friends;
    Activity activity;

    public SearchFriendListAdapter(Activity activity, List<SearchFriendModel> list) {
        this.friends = list;
        this.activity = activity;
        inflater = ViewFactory.from(activity).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call but replaced by the tagged one when a row is reused;
        // only newly inflated rows bind their views.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_search_friend_list_item, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last row has no divider below it.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // Any failure while binding is printed, and the row is still returned, possibly only
        // partly filled.
        try {
            final SearchFriendModel model = friends.get(position);
            ImageLoader.getInstance().loadImageToView(
                    activity.getApplicationContext(),
                    holder.avatarImage,
                    model.avatars,
                    R.drawable.apk_mine_photo,
                    0,
                    0,
                    0,
                    true,
                    DeviceUtils.dip2px(activity, 50.0F),
                    DeviceUtils.dip2px(activity, 50.0F),
                    null);

            if (model.isvip > 0) {
                // The badge is created on demand, once per holder, and anchored to the avatar;
                // reused rows keep it, so rows without VIP status must hide it.
                if (holder.badgeView == null) {
                    holder.badgeView = new BadgeImageView(activity.getApplicationContext(), holder.avatarImage);
                    holder.badgeView.setBadgePosition(4);
                    holder.badgeView.setImageResource(R.drawable.apk_personal_v);
                }
                holder.badgeView.show();
            } else {
                if (holder.badgeView != null && holder.badgeView.isShown()) {
                    holder.badgeView.hide();
                }
            }

            holder.nameText.setText(Html.fromHtml(model.screen_name));
            if (StringUtils.isNull(model.reason)) {
                holder.comeFromText.setVisibility(View.GONE);
            } else {
                holder.comeFromText.setText(model.reason);
                holder.comeFromText.setVisibility(View.VISIBLE);
            }
            holder.dynamicText.setText("动态 " + StringUtils.getString(model.dynamicnum));
            holder.fansText.setText("粉丝 " + StringUtils.getString(model.fans));

            holder.promotionText.setVisibility(View.GONE);

            // An isfollow of 0 or 2 shows the follow button; any other value, such as the 1 set
            // after a successful follow, shows the arrow instead.
            if (model.isfollow == 0 || model.isfollow == 2) {
                holder.arrowImage.setVisibility(View.GONE);
                holder.followText.setText("关注");
                holder.followText.setVisibility(View.VISIBLE);
                final ViewHolder clickedHolder = holder;
                // The listener is set again on every bind, so it captures this row's model and
                // holder rather than those of an earlier row that used the same view.
                holder.followText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommunityController.getInstance().checkLoginAndNickName(activity.getApplicationContext(),
                                activity.getResources().getString(R.string.login_if_youwant_something),
                                "")) {
                            follow(model, clickedHolder);
                        }
                    }
                });
            } else {
                holder.arrowImage.setVisibility(View.VISIBLE);
                // 已关注
                holder.followText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Logs an analytics event, then runs the follow request inside a task that shows a dialog.
     */
    final void follow(final SearchFriendModel model, final ViewHolder holder) {
        MobclickAgent.onEvent(activity.getApplicationContext(), "ssjg-gz");
        SearchController.getInstance().runTaskWithDialog(activity, "正在关注", "search",
                "add-follow-friend", new HttpRunnable() {
                    @Override
                    public void run() {
                        SearchHttpManager manager = new SearchHttpManager(activity.getApplicationContext());
                        // Runs off the UI thread, so every change to views and the model is posted
                        // back through runOnUiThread.
                        final HttpResult result = manager.followFriend(getHttpHelper(), model.id, 10);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result.isSuccess()) {
                                    ToastUtils.showToast(activity.getApplicationContext(), "关注成功");
                                    // Hides the button at once; notifyDataSetChanged then rebinds
                                    // the row, and with isfollow now 1 it shows the arrow.
                                    holder.followText.setVisibility(View.GONE);
                                    model.isfollow = 1;
                                    EventBus.getDefault().post(new SearchFollowEvent(model));
                                    SearchFriendListAdapter.this.notifyDataSetChanged();
                                } else {
                                    // Uses the server's error message when there is one, and a
                                    // generic failure toast otherwise.
                                    if (!StringUtils.isNull(result.getErrorMessage())) {
                                        ToastUtils.showToast(activity.getApplicationContext(), result.getErrorMessage());
                                    } else {
                                        ToastUtils.showToast(activity.getApplicationContext(), "关注失败");
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Caches each row's child views; badgeView is not looked up here but created on demand in
     * getView.
     */
    class ViewHolder {
        private LoaderImageView avatarImage;
        TextView followText;
        private TextView nameText, comeFromText, dynamicText, fansText, promotionText;
        private RelativeLayout baseLayout;
        private RelativeLayout swipeLayout;
        private View dividerView;
        private BadgeImageView badgeView;
        private ImageView arrowImage;

        private ViewHolder() {
        }

        /**
         * Looks up every child once, when the row is first inflated, so later binds skip
         * findViewById.
         */
        private void bindViews(View view) {
            baseLayout = (RelativeLayout) view.findViewById(R.id.rlBase);
            comeFromText = (TextView) view.findViewById(R.id.tvComefrom);
            avatarImage = (LoaderImageView) view.findViewById(R.id.liHeadPic);
            nameText = (TextView) view.findViewById(R.id.tvName);
            dynamicText = (TextView) view.findViewById(R.id.tvDynamicnum);
            fansText = (TextView) view.findViewById(R.id.tvFans);
            followText = (TextView) view.findViewById(R.id.tvFollow);
            arrowImage = (ImageView) view.findViewById(R.id.friend_arrow);
            promotionText = (TextView) view.findViewById(R.id.tvPromotion);
            swipeLayout = (RelativeLayout) view.findViewById(R.id.swipeView);
            dividerView = view.findViewById(R.id.divider);
        }
    }
}
