/*
 * Turns a list of BlockModel entries into list rows showing a name, a short description, an icon
 * and one action button whose role depends on joined state and on manage mode. getView reuses
 * recycled rows through a ViewHolder kept in the view tag, and writes the row position into the
 * button's tag so that the single shared onClick can find the block again. After
 * CommunityController.requireLogin returns true, a click asks the controller to join or exit that
 * block. setJoinedState flips is_joined on matching models and redraws. The caller's list is held
 * by reference, so edits to it appear on the next redraw.
 */
package com.velmefen.seeyou.ui.activity.community.block_category;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.search.search_forums.CircleSearchResultActivity;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.List;

public class CircleAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<BlockModel> blocks;
    private LayoutInflater inflater;
    private Activity activity;
    // 是否是管理模式
    private boolean manageMode;

    /**
     * Caches the row's child views so that findViewById runs only once per inflated row, not on
     * every bind.
     */
    private class ViewHolder {
        private Button addButton; // 添加圈子按钮
        private TextView titleView; // 标题
        private TextView descView; // 描述
        private LoaderImageView iconView; // 图标
        private View dividerLine; // 分割线
        private View rightArrow;
        private TextView hospitalIcon;

        private void bindViews(View view) {
            addButton = (Button) view.findViewById(R.id.btn_add_forum);
            titleView = (TextView) view.findViewById(R.id.item_circle_title);
            descView = (TextView) view.findViewById(R.id.item_circle_des);
            iconView = (LoaderImageView) view.findViewById(R.id.item_circle_image);
            dividerLine = view.findViewById(R.id.viewLine);
            rightArrow = view.findViewById(R.id.item_circle_rightarrow);
            hospitalIcon = (TextView) view.findViewById(R.id.tv_my_hospital_icon) ;
        }
    }

    /**
     * Defaults manageMode to false, so joined rows show the right arrow instead of an exit button.
     */
    public CircleAdapter(Activity activity, List<BlockModel> blocks) {
        this(activity, blocks, false);
    }

    /**
     * The application context is used for image loading and the login check; the activity is kept
     * for controller calls and the search-screen check. mode is written only here.
     */
    public CircleAdapter(Activity activity, List<BlockModel> blocks, boolean mode) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.blocks = blocks;
        this.inflater = ViewFactory.from(activity).getLayoutInflater();
        manageMode = mode;
    }

    @Override
    public int getCount() {
        // blocks must not be null: unlike TabBlockAdapter, there is no null check, so a null list
        // throws here.
        return blocks.size();
    }

    @Override
    public Object getItem(int position) {
        return blocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay the same when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This fresh holder is used only for a newly inflated row; for a recycled row it is
        // replaced by the holder stored in the tag.
        ViewHolder holder = new ViewHolder();
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.item_circle_new, null);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        BlockModel block = blocks.get(position);
        holder.dividerLine.setVisibility(View.VISIBLE);
        // Only the name is parsed as HTML, so markup in it is styled, while the description is
        // shown as plain text.
        holder.titleView.setText(Html.fromHtml(block.name));
        // 显示最后发表的简述
        if (!TextUtils.isEmpty(block.introduction)) {
            holder.descView.setText(block.introduction + "");
        } else if (!TextUtils.isEmpty(block.newest_topic_title)) {
            holder.descView.setText(block.newest_topic_title + "");
        } else {
            // The text must be cleared because the recycled row may still hold an earlier block's
            // description.
            holder.descView.setText("");
        }
        ImageLoader
                .getInstance()
                .loadImageToView(context.getApplicationContext(),
                        holder.iconView,
                        blocks.get(position).icon2,
                        R.drawable.apk_quavolix_three,
                        R.drawable.apk_quavolix_three,
                        0, 0, true, ImageLoader.getIconSize(context.getApplicationContext()),
                        ImageLoader.getIconSize(context.getApplicationContext()),
                        null);

        // onClick reads this position back; every row shares this adapter as its listener.
        holder.addButton.setTag(position);
        holder.addButton.setOnClickListener(this);

        // 管理模式下已加入的圈子显示退出按钮（不可退出的隐藏按钮）
        // 其余页面已加入的显示右箭头，未加入的显示加入按钮

        holder.addButton.setVisibility(View.VISIBLE);
        // Reset first so that a recycled row that showed the arrow does not keep it. For example,
        // a joined row in manage mode with is_unable_quit set hides the button; a joined row
        // outside manage mode hides the button and shows the arrow; an unjoined row always shows
        // the add button.
        holder.rightArrow.setVisibility(View.GONE);
        if (!block.is_joined) { // 未加入
            holder.addButton.setVisibility(View.VISIBLE);
            SkinManager.getInstance().setDrawableBackground((View) holder.addButton, R.drawable.btn_detail_add_selector);
        } else { // 已加入
            if (manageMode) {
                if (block.is_unable_quit) {
                    holder.addButton.setVisibility(View.GONE);
                } else {
                    holder.addButton.setVisibility(View.VISIBLE);
                }
                SkinManager.getInstance().setDrawableBackground((View) holder.addButton, R.drawable.btn_detail_out_selector);
            } else {
                holder.addButton.setVisibility(View.GONE);
                holder.rightArrow.setVisibility(View.VISIBLE);
            }

        }

        // The hospital badge depends only on is_unable_quit, whatever the joined state or mode.
        if (block.is_unable_quit) {
            holder.hospitalIcon.setVisibility(View.VISIBLE);
        } else {
            holder.hospitalIcon.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Nothing below runs unless requireLogin returns true.
        if (CommunityController.getInstance().requireLogin(context.getApplicationContext())) {
            // The position comes from the last bind, so it refers to the list as it stood then.
            int position = (Integer) v.getTag();
            BlockModel block;

            // The event is sent only from the search result screen, for both joins and exits,
            // before the controller call.
            if (activity instanceof CircleSearchResultActivity) {
                YouMentEventUtils.getInstance().sendUmengEvent(context, "ss-jrqz", -334, null);
            }

            block = blocks.get(position);

            // The model is not changed here. The row keeps its old state until setJoinedState
            // updates it.
            if (block.is_joined) {
                CommunityController.getInstance().exitCircleDefault(activity, block.name,
                        block.id);
            } else {
                CommunityController.getInstance().joinCircleDefault(activity, block.name,
                        block.id);
            }
        }
    }

    /**
     * Every model whose id matches is updated, including duplicates. If nothing matches, the list
     * still redraws. Exceptions, such as a null list, are caught and printed.
     */
    public void setJoinedState(int blockId, boolean isJoined) {
        try {
            for (BlockModel blockModel : blocks) {
                if (blockId == blockModel.id) {
                    if (isJoined)
                        blockModel.is_joined = true;
                    else
                        blockModel.is_joined = false;
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
