/*
 * Shows the options of a picture vote, with each image sized to half the screen width minus fixed
 * padding. Selection state lives in each option's is_selected field and is changed directly by
 * clicks. In single-choice votes, VoteController clears the other options and the list rebinds. In
 * multi-choice votes, selecting stops at most_choose. When voting is closed, rows become
 * non-clickable and show a percentage that counts up from 0 to the option's rate.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.VoteController;
import com.velmefen.seeyou.ui.activity.community.model.VoteModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteOptionModel;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

public class VoteImageAdapter extends BaseAdapter {
    /**
     * Holds the full screen width in pixels, not the width of one item. getView derives the
     * per-item size from it.
     */
    private int itemWidth;
    Context context;
    List<VoteOptionModel> options;
    VoteModel vote;
    boolean singleChoice;

    public VoteImageAdapter(Context context, VoteModel vote) {
        this.context = context;
        itemWidth = context.getResources().getDisplayMetrics().widthPixels;
        // options is the vote's own list, so toggling is_selected here changes the objects inside
        // vote.items.
        options = vote.items;
        this.vote = vote;
        // vote_type 1 means single choice. Every other value is multi-choice, capped by
        // most_choose.
        singleChoice = vote.vote_type == 1;
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        final ViewHolder holder;
        // Recycled rows keep their ViewHolder in the tag. Every visibility set below therefore has
        // an explicit branch for each case, so no state is left over from an earlier position.
        if (convertView == null) {
            v = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_picture_vote, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        final VoteOptionModel model = options.get(position);
        // item_type 2 hides the option name, and item_type 3 colors the name by its selection
        // state.
        if (vote.item_type == 2) {
            holder.nameText.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(model.name);
        }

        // The select button stays visible after voting closes for an option the user picked, so
        // the choice remains marked.
        if (vote.isCanVote() || model.is_selected) {
            holder.selectButton.setVisibility(View.VISIBLE);
        } else {
            holder.selectButton.setVisibility(View.GONE);
        }
        holder.selectButton.setSelected(model.is_selected);
        if (vote.item_type == 3) {
            if (model.is_selected) {
                SkinManager.getInstance().setTextColor(holder.nameText, R.color.red_b);
            } else {
                SkinManager.getInstance().setTextColor(holder.nameText, R.color.black_at);
            }
        }
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        // Two columns share the width left after 53dp of padding. Example: at 1080px and density
        // 3, this is (1080 - 159) / 2 = 460px, with integer division dropping the half.
        int width = (itemWidth - DeviceUtils.dip2px(context, 21 + 10 + 10 + 12)) / 2;
        lp.width = width;
        lp.height = width;
        holder.image.setLayoutParams(lp);

        ImageLoadParams params = new ImageLoadParams();
        params.height = width;
        params.width = width;
        params.defaultholder = R.color.black_f;
        ImageLoader.getInstance().loadImageToViewWithParams(context, holder.image, model.image, params, null);

        if (vote.isCanVote()) {
            holder.percentText.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cap applies only when adding a selection in multi-choice mode. With
                    // most_choose 3 and three options already chosen, a fourth tap shows the tip
                    // and returns without toggling, while deselecting always goes through.
                    if (!model.is_selected
                            && !singleChoice
                            && (VoteController.countSelected(options) + 1) > vote.most_choose) {
                        ToastUtils.show(context,
                                String.format(context.getResources().getString(R.string.most_choose_tips),
                                        vote.most_choose));
                        return;
                    }
                    model.is_selected = !model.is_selected;
                    holder.selectButton.setSelected(model.is_selected);

                    if (vote.item_type == 3) {
                        if (model.is_selected) {
                            SkinManager.getInstance().setTextColor(holder.nameText, R.color.red_b);
                        } else {
                            SkinManager.getInstance().setTextColor(holder.nameText, R.color.black_at);
                        }
                    }

                    // A new single-choice selection clears the other options, and
                    // notifyDataSetChanged rebinds them so their buttons update. Deselecting needs
                    // no refresh.
                    if (singleChoice && model.is_selected) {
                        VoteController.getInstance().deselectOthers(options, position);
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            holder.itemView.setClickable(false);
            holder.percentText.setVisibility(View.VISIBLE);
            // A new animator starts on every bind, so scrolling a row back into view restarts the
            // count-up. For a rate of 75, the text runs from 0% to 75% over 600ms.
            ValueAnimator vAnimator = ValueAnimator.ofInt(new int[]{0, model.rate});
            vAnimator.setDuration(600L);
            vAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    holder.percentText.setText(value + "%");
                }
            });
            vAnimator.start();
        }
        return v;
    }

    /**
     * Caches the root view and four child views, looked up once when the row is inflated.
     */
    class ViewHolder {
        private View itemView;
        TextView selectButton;
        private LoaderImageView image;
        TextView nameText;
        TextView percentText;

        public ViewHolder(View itemView) {
            super();
            this.itemView = itemView;
            selectButton = (TextView) itemView.findViewById(R.id.tv_vote_select_btn);
            image = (LoaderImageView) itemView.findViewById(R.id.iv_vote);
            nameText = (TextView) itemView.findViewById(R.id.tv_vote_name);
            percentText = (TextView) itemView.findViewById(R.id.tv_vote_result_percent);
        }
    }
}
