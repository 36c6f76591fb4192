/*
 * Binds a vote's options to list rows and shows each row in one of two modes, chosen by
 * voteModel.isCanVote(). In voting mode a tap toggles the option's is_selected flag in the shared
 * options list. Multi-choice votes are capped at most_choose, counted with
 * VoteController.countSelected. Single-choice votes clear the other options with deselectOthers
 * and then redraw every row. In result mode each row shows rate as a percentage, animates its
 * HistogramVoteProgressView from 0 to rate/100, and highlights the options that were chosen.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.VoteController;
import com.velmefen.seeyou.ui.activity.community.model.VoteModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteOptionModel;
import com.velmefen.seeyou.ui.activity.community.views.HistogramVoteProgressView;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.core.ToastUtils;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

public class VoteTextAdapter extends BaseAdapter {

    Context context;
    List<VoteOptionModel> options;
    boolean singleChoice;
    VoteModel voteModel;

    public VoteTextAdapter(Context context, VoteModel voteModel) {
        this.context = context;
        // options is the same list as voteModel.items, so selections toggled here are written
        // straight into the vote model.
        this.options = voteModel.items;
        // A vote_type of 1 means single choice; any other value takes the multi-choice path, which
        // is limited by most_choose.
        this.singleChoice = voteModel.vote_type == 1;
        this.voteModel = voteModel;
    }

    @Override
    public int getCount() {
        // A null items list shows as an empty list instead of failing in size().
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int i) {
        return options.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        VoteTextAdapter.ViewHolder holder;
        // Inflated rows keep their ViewHolder in the view tag, so recycled rows skip the
        // findViewById lookups.
        if (view == null) {
            // 皮肤相关控制
            ViewFactory mFactory = ViewFactory.from(context);
            view = mFactory.getLayoutInflater().inflate(R.layout.item_text_vote, viewGroup, false);

            holder = new VoteTextAdapter.ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (VoteTextAdapter.ViewHolder) view.getTag();
        }
        // The listeners below capture this final reference to the holder bound to this row.
        final VoteTextAdapter.ViewHolder currentHolder = holder;

        final VoteOptionModel model = options.get(position);

        // The selected state is set before the mode branch, so the button matches the model even
        // when its layout is hidden.
        holder.selectButton.setSelected(model.is_selected);
        if (voteModel.isCanVote()) {
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.resultLayout.setVisibility(View.GONE);
            holder.nameText.setText(model.name);
            if (model.is_selected) {
                SkinManager.getInstance().setTextColor(holder.nameText, R.color.red_bt);
            } else {
                SkinManager.getInstance().setTextColor(holder.nameText, R.color.black_at);
            }

            // A new listener replaces the old one on every bind, so a recycled row toggles only
            // the option it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only adding a selection is checked; unselecting is always allowed. Example:
                    // with most_choose 2 and two options already selected, tapping a third gives
                    // 2+1 = 3 > 2, so a toast appears and nothing changes.
                    if (!model.is_selected && !singleChoice && VoteController.countSelected(options)+1 > voteModel.most_choose) {
                        //如果超过最多可选的数量，提示限制
                        ToastUtils.showToast(context,
                                String.format(context.getResources().getString(R.string.most_choose_tips), voteModel.most_choose));
                    } else {
                        model.is_selected = !model.is_selected;
                        currentHolder.selectButton.setSelected(model.is_selected);
                        if (model.is_selected) {
                            SkinManager.getInstance().setTextColor(currentHolder.nameText, R.color.red_bt);
                        } else {
                            SkinManager.getInstance().setTextColor(currentHolder.nameText, R.color.black_at);
                        }
                        //单选的情况下要取消其他被选择的选项
                        if (singleChoice && model.is_selected) {
                            VoteController.getInstance().deselectOthers(options, position);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            // Only voting mode gets the selector background; result mode below uses a transparent
            // background and turns off clicking.
            SkinManager.getInstance().setDrawableBackground(holder.itemView, R.drawable.vote_text_item_bg_selector);
        } else {
            holder.itemView.setClickable(false);
            holder.itemView.setBackgroundResource(R.drawable.trans);
            holder.resultLayout.setVisibility(View.VISIBLE);
            holder.selectLayout.setVisibility(View.GONE);
            holder.resultNameText.setText(model.name);
            holder.resultPercentText.setText(model.rate + "%");
            if (model.is_selected) {
                holder.histogramView.setColor(SkinManager.getInstance().getColor(R.color.red_bt));
                SkinManager.getInstance().setTextColor(holder.resultPercentText, R.color.red_bt);
                holder.resultSelectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.histogramView.setColor(SkinManager.getInstance().getColor(R.color.vote_progress_not_selected));
                SkinManager.getInstance().setTextColor(holder.resultPercentText, R.color.black_b);
                holder.resultSelectedIcon.setVisibility(View.INVISIBLE);
            }

            // A rate of 0 skips the animation. Otherwise, for example, a rate of 35 animates the
            // bar from 0 to 0.35 over 800 ms, slowing as it ends. The animation runs again each
            // time the row is bound.
            if (model.rate > 0) {
                ValueAnimator animator = ValueAnimator.ofFloat(0, model.rate * 1.0f / 100);
                animator.setDuration(800).setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float percent = (float) valueAnimator.getAnimatedValue();
                        // The bar does not redraw on its own, so each frame sets the percent and
                        // then invalidates it.
                        currentHolder.histogramView.setTargetPercent(percent);
                        currentHolder.histogramView.invalidate();
                    }
                });
                animator.start();
            }
        }

        // The bottom divider appears only under the last row, and only in voting mode.
        if (voteModel.isCanVote() && position == options.size() - 1) {
            holder.dividerBottom.setVisibility(View.VISIBLE);
        } else {
            holder.dividerBottom.setVisibility(View.GONE);
        }
        // In voting mode every row shows a top divider; in result mode only the first row does.
        if (position == 0) {
            holder.dividerTop.setVisibility(View.VISIBLE);
        } else {
            if (!voteModel.isCanVote()) {
                holder.dividerTop.setVisibility(View.GONE);
            } else {
                holder.dividerTop.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Caches the child views of one row, covering both the selection layout and the result layout.
     */
    class ViewHolder {

        private View itemView;

        TextView selectButton;
        private RelativeLayout selectLayout;
        private RelativeLayout resultLayout;
        TextView nameText;

        private View dividerTop;
        private View dividerBottom;

        // 投票结果视图
        private TextView resultNameText;
        private TextView resultPercentText;
        private ImageView resultSelectedIcon;
        HistogramVoteProgressView histogramView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;

            selectButton = (TextView) itemView.findViewById(R.id.tv_vote_select_btn);
            selectLayout = (RelativeLayout) itemView.findViewById(R.id.rl_vote_select);
            resultLayout = (RelativeLayout) itemView.findViewById(R.id.rl_vote_result);
            nameText = (TextView) itemView.findViewById(R.id.tv_vote_name);

            dividerTop = itemView.findViewById(R.id.divider_top);
            dividerBottom = itemView.findViewById(R.id.divider_bottom);

            // 结果
            resultNameText = (TextView) itemView.findViewById(R.id.tv_vote_result_name);
            resultPercentText = (TextView) itemView.findViewById(R.id.tv_vote_result_percent);
            resultSelectedIcon = (ImageView) itemView.findViewById(R.id.iv_vote_result_selected);
            histogramView = (HistogramVoteProgressView) itemView.findViewById(R.id.histogram_progress_view);
        }
    }
}
