/*
 * Feeds the community home list, shown as two sections: the circles the user has joined, followed
 * by the recommended ones. Both lists are kept by reference and indexed as one sequence, with
 * joined entries first. Each row comes from one shared layout, and the row's position decides
 * whether a section header, the "add more" row and the divider are visible. A tap opens the block
 * screen and logs analytics. The add button and the long-press menu (pin to top / quit) do not
 * change data here; they report through OverWidthSwipeViewListener, and the "add more" row posts a
 * SwitchCommunityTabEvent on EventBus so the more-circles tab is shown.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityHomeController;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 自定义adapter显示ListView
 *
 */
@SuppressLint("ResourceAsColor")
public class CommunityHomeAdapter extends BaseAdapter {
    private LayoutInflater inflater;// 视图容器
    /**
     * View type constants; getItemViewType picks between them from each model's is_joined flag,
     * not from the list the model sits in.
     */
    private final int TYPE_JOINED = 1;// 推荐或分区标记
    private final int TYPE_RECOMMEND = 2;// 推荐或分区标记
    Activity activity;
    private List<BlockModel> joinedBlocks;
    private List<BlockModel> recommendBlocks;
    /**
     * Receives the pin and quit/add actions from rows; while it is null those actions are ignored.
     */
    OverWidthSwipeViewListener listener;

    public interface OverWidthSwipeViewListener {
        void onPinToTop(int position);
        void onBlockAction(BlockModel model,int action);
    }

    /**
     * The lists are kept as given, not copied, so updateBlocks clears and refills the caller's own
     * list objects.
     */
    public CommunityHomeAdapter(Activity activity, List<BlockModel> newJoinedBlocks, List<BlockModel> newRecommendBlocks) {
        this.activity = activity;
        this.joinedBlocks = newJoinedBlocks;
        this.recommendBlocks = newRecommendBlocks;
        inflater = ViewFactory.from(this.activity).getLayoutInflater();
    }

    /**
     * Each model's is_joined flag is overwritten to match the list it arrives in, because row type
     * and the long-press menu read that flag. A null argument leaves that section empty.
     */
    public void updateBlocks(List<BlockModel> joineds, List<BlockModel> recommends) {
        joinedBlocks.clear();
        recommendBlocks.clear();
        if (null != joineds) {
            for (int i = 0; i < joineds.size(); i++) {
                BlockModel model = joineds.get(i);
                model.is_joined = true;
                joinedBlocks.add(model);
            }
        }
        if (null != recommends) {
            for (int i = 0; i < recommends.size(); i++) {
                BlockModel model = recommends.get(i);
                model.is_joined = false;
                recommendBlocks.add(model);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Joined and recommended entries are counted as one sequence; a null list counts as zero.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (null != joinedBlocks) {
            count = count + joinedBlocks.size();
        }
        if (null != recommendBlocks) {
            count = count + recommendBlocks.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        if (null != joinedBlocks) {
            // Positions below the joined size come from joinedBlocks, the rest are shifted into
            // recommendBlocks; for example, with 3 joined, position 4 reads
            // recommendBlocks.get(1).
            obj = position <= joinedBlocks.size() - 1 ? joinedBlocks.get(position) : recommendBlocks.get(position
                    - joinedBlocks.size());
        } else {
            obj = recommendBlocks.get(position);
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        BlockModel model = (BlockModel) getItem(position);
        return model.is_joined ? TYPE_JOINED : TYPE_RECOMMEND;
    }

    /**
     * One layout serves both sections; the visibility of every optional part is set on each call,
     * because a recycled row may still carry the state of a row from another position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View contentView = null;
        final BlockModel item = (BlockModel) getItem(position);
        final int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            contentView = inflater.inflate(R.layout.layout_community_recommend, null);
            holder.mtopImage = (ImageView) contentView.findViewById(R.id.imgMtop);
            holder.titleLayout = (RelativeLayout) contentView.findViewById(R.id.rlRecommendTitle);
            holder.quanText = (TextView) contentView.findViewById(R.id.tvRecommendQuan);
            holder.blockImage = (LoaderImageView) contentView.findViewById(R.id.ivBlock);
            holder.blockTitle = (TextView) contentView.findViewById(R.id.tvBlockTitle);
            holder.todayUpdate = (TextView) contentView.findViewById(R.id.tvTodayUpdate);
            holder.newestTopic = (TextView) contentView.findViewById(R.id.tvNewestTopic);
            holder.divider = contentView.findViewById(R.id.line);
            holder.addImage = (ImageView) contentView.findViewById(R.id.imgAdd);
            holder.addMoreLayout = (RelativeLayout) contentView.findViewById(R.id.rl_add_more_circles);
            holder.hospitalIcon = (TextView) contentView.findViewById(R.id.tv_my_hospital_icon);
            contentView.setTag(holder);
        } else {
            contentView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // The header shows on the first joined row and on the first recommended row (position
        // equals the joined count); the extra top image appears only on the second header, which
        // separates the sections.
        if (joinedBlocks.size() > 0) {
            if (position == 0) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.mtopImage.setVisibility(View.GONE);
            }else if (position == joinedBlocks.size()) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.mtopImage.setVisibility(View.VISIBLE);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
                holder.mtopImage.setVisibility(View.GONE);
            }
        } else {
            // 用户没有加入圈子时，只在第一项显示标题
            if (position == 0) {
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            holder.mtopImage.setVisibility(View.GONE);
        }
        // The "add more circles" row hangs under the last joined entry only, for example position
        // 2 when 3 are joined.
        if (joinedBlocks.size() > 0 && (position == joinedBlocks.size() - 1)) {
            holder.addMoreLayout.setVisibility(View.VISIBLE);
            holder.addMoreLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "ttq-tjqz");
                    YouMentEventUtils.getInstance().recordEvent(activity.getApplicationContext(), 44);
                    // 切换到更多圈子标签
                    EventBus.getDefault().post(new SwitchCommunityTabEvent(SwitchCommunityTabEvent.Tab.TAB_MORE));
                }
            });
        } else {
            holder.addMoreLayout.setVisibility(View.GONE);
        }
        // The divider is hidden under the last row of each section, so it never runs into the
        // add-more row or the end of the list.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else if (position == joinedBlocks.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The header text carries the section name; the joined header also shows the joined count,
        // and only recommended rows get the add button.
        if (type == TYPE_JOINED) {
            holder.quanText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + joinedBlocks.size() + ")");
            holder.addImage.setVisibility(View.GONE);
        } else {
            holder.quanText.setText("推荐" + CommunityController.getCommunityName(activity));
            holder.addImage.setVisibility(View.VISIBLE);
        }
        // Without an icon URL the bundled placeholder is shown; the same drawable also serves as
        // the loading and error image for the remote icon.
        if (StringUtils.isNull(item.icon2)) {
            holder.blockImage.setImageResource(R.drawable.apk_quavolix_three);
        } else {
            ImageLoader.getInstance().loadImageToView(activity.getApplicationContext(), holder.blockImage, item.icon2,
                    R.drawable.apk_quavolix_three, R.drawable.apk_quavolix_three, 0, 0, true,
                    ImageLoader.getIconHeight50(activity.getApplicationContext()),
                    ImageLoader.getIconHeight50(activity.getApplicationContext()), null);
        }
        holder.blockTitle.setText(item.name);
        holder.newestTopic.setText(item.newest_topic_title);
        if (item.total_updates > 0) {
            holder.todayUpdate.setVisibility(View.VISIBLE);
            // Counts above 100000 are shown in units of ten thousand with integer division, so
            // 123456 becomes "今日:12w"; counts from 1 to 100000 are shown as is, and zero or less
            // hides the label.
            if (item.total_updates > 100000) {
                holder.todayUpdate.setText("今日:" + (item.total_updates / 10000) + "w");
            } else {
                holder.todayUpdate.setText("今日:" + item.total_updates);
            }
        } else {
            holder.todayUpdate.setVisibility(View.GONE);
        }
        // This badge marks blocks that cannot be quit, the same flag that routes long presses to
        // the controller menu below.
        if (item.is_unable_quit) {
            holder.hospitalIcon.setVisibility(View.VISIBLE);
        } else {
            holder.hospitalIcon.setVisibility(View.GONE);
        }
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics positions are 1-based, so the first row reports 1.
                YouMentEventUtils.getInstance().recordEventWithData(activity, 46, position + 1);
                CommunityBlockActivity.startWithModel(activity, item);
                // The type is read again when tapped, from whatever model is at that position at
                // tap time.
                int type = getItemViewType(position);
                if (type == TYPE_JOINED) {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "ttq-wdqz");
                    try {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("进入圈子数", StringUtils.valueOf(position + 1));
                        MobclickAgent.onEvent(activity, "ttq-qz", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "ttq-tj");
                }
            }
        });
        bindListeners(item, contentView, holder, position);
        return contentView;
    }

    /**
     * Attaches the row's add-button and long-press handlers; position and model are captured from
     * the current bind, and rebinding replaces them.
     */
    private void bindListeners(final BlockModel model, final View convertView, final ViewHolder viewHolder,
                               final int position) {
        // These handlers do nothing, but they make the header take taps and long presses, so
        // touching the header does not open the block or show the quit menu.
        viewHolder.titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewHolder.titleLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }

        });

        // The analytics events are sent even when no listener is set; action code 2 is then passed
        // to the listener along with the model.
        viewHolder.addImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String um_joinBtn = "ttq-jr";
                MobclickAgent.onEvent(activity, um_joinBtn);
                YouMentEventUtils.getInstance().recordEventWithData(activity, 46, position + 1);
                YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(), "jrqz", -323, "她她圈首页");
                if (null != listener) {
                    listener.onBlockAction(model, 2);
                }
            }
        });
        // Long presses are always consumed, but a menu opens only for a logged-in user on a joined
        // block; other rows ignore them.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (CommunityController.getInstance().isLogin(activity)) {
                    if (model.is_joined) {
                        // Blocks flagged as unable to quit get the controller's menu instead of
                        // the pin/quit menu.
                        if (model.is_unable_quit) {
                            CommunityHomeController.getInstance().showMenu(activity);
                        } else {
                            List<BottomMenuModel> menuList = new ArrayList<BottomMenuModel>();
                            // The first joined row is already at the top, so it gets no pin entry,
                            // and "退出" becomes its only item.
                            if (position > 0) {
                                BottomMenuModel model = new BottomMenuModel();
                                model.title = "置顶";
                                menuList.add(model);
                            }
                            BottomMenuModel menuModel = new BottomMenuModel();
                            menuModel.title = "退出";
                            menuList.add(menuModel);
                            BottomMenuDialog menuDialog = new BottomMenuDialog(activity, menuList);
                            menuDialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {

                                @Override
                                public void onMenuSelect(int index, String value) {
                                    // Index 0 means pin only when a pin entry was added (position
                                    // > 0); otherwise index 0 is the quit entry, matching how the
                                    // list was built above.
                                    if (index == 0) {
                                        if (position > 0) {
                                            // 置顶
                                            if (null != listener) {
                                                YouMentEventUtils.getInstance().sendUmengEvent(activity, "ttq-zd", -334, null);
                                                listener.onPinToTop(position);
                                            }
                                        } else {
                                            // 退出
                                            if (null != listener) {
                                                YouMentEventUtils.getInstance().sendUmengEvent(activity, "ttq-tc", -334, null);
                                                listener.onBlockAction(model, 1);
                                            }
                                        }
                                    } else if (index == 1) {
                                        // 退出
                                        if (null != listener) {
                                            YouMentEventUtils.getInstance().sendUmengEvent(activity, "ttq-tc", -334, null);
                                            listener.onBlockAction(model, 1);
                                        }
                                    }

                                }

                            });
                            menuDialog.show();
                        }
                    }
                }
                return true;
            }
        });
    }

    private class ViewHolder {
        private ImageView mtopImage = null;
        private RelativeLayout titleLayout = null;
        private TextView quanText = null;
        private ImageView addImage = null;
        private View divider = null;
        private LoaderImageView blockImage = null;
        private TextView blockTitle = null;
        private TextView todayUpdate = null;
        private TextView newestTopic = null;
        private RelativeLayout addMoreLayout;
        private TextView hospitalIcon;
    }

    /**
     * Set this before the user acts on rows; the pin, quit and add actions check it at tap time.
     */
    public void setListener(OverWidthSwipeViewListener listener) {
        this.listener = listener;
    }

}
