/*
 * Builds the vote area in code from three stacked parts: a tips line, an option container filled
 * from an adapter, and a vote button. setVoteData picks a text or image adapter by the vote's item
 * type, observes it, and rebuilds every option row whenever the adapter reports a change. The
 * button checks that voting is still open and that an option is chosen, then hands one selected
 * option's id to the listener. setVoteData must run before fillOptions can work, since fillOptions
 * reads both the adapter and the vote.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.controller.VoteController;
import com.velmefen.seeyou.ui.activity.community.model.VoteModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteOptionModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.VoteImageAdapter;
import com.velmefen.seeyou.ui.activity.community.topicdetail.VoteTextAdapter;
import com.oblatia.sdk.core.ToastUtils;

import java.util.List;

/**
 * 投票帖的投票区：说明、各选项(文字选项或图片选项)和投票按钮。
 * 还能投票时选项可选，按投票按钮交给 OnVoteBtnClickListener；投过或已结束时显示各项的结果。
 */
public class VoteLayout extends LinearLayout {
    private TextView tipsText;
    private LinearLayout optionLayout;
    private TextView voteButton;
    private BaseAdapter adapter;
    private VoteModel vote;
    private OnVoteBtnClickListener listener;

    /**
     * Kept in a field so setVoteData can unregister it from the old adapter before registering it
     * on the new one.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillOptions();
        }
    };

    public VoteLayout(Context context) {
        super(context);
        init(context);
    }

    public VoteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        tipsText = new TextView(context);
        addView(tipsText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        optionLayout = new LinearLayout(context);
        optionLayout.setOrientation(VERTICAL);
        addView(optionLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        voteButton = new TextView(context);
        voteButton.setGravity(Gravity.CENTER);
        voteButton.setText("投票");
        addView(voteButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a vote is set, or while voting is closed.
                if (vote == null || !vote.isCanVote()) {
                    return;
                }
                List<VoteOptionModel> selected = VoteController.getSelectedOptions(vote.items);
                if (selected.size() == 0) {
                    ToastUtils.show(getContext(), "请先选择投票选项");
                } else if (listener != null) {
                    // Only the first selected option's id is passed on.
                    listener.onVoteBtnClick(selected.get(0).id);
                }
            }
        });
    }

    public void setOnVoteBtnClickListener(OnVoteBtnClickListener listener) {
        this.listener = listener;
    }

    public void setVoteData(VoteModel vote) {
        this.vote = vote;
        if (adapter != null) {
            // Unregistering stops the replaced adapter from triggering rebuilds later.
            adapter.unregisterDataSetObserver(observer);
        }
        // 1 文字选项，其余为图片选项
        adapter = vote.item_type == 1 ? new VoteTextAdapter(getContext(), vote) : new VoteImageAdapter(getContext(), vote);
        adapter.registerDataSetObserver(observer);
        fillOptions();
    }

    /**
     * 投票后或结束后换上新的结果
     */
    public void updateVoteData(VoteModel vote) {
        // Same as setVoteData: a fresh adapter and a full rebuild of the rows.
        setVoteData(vote);
    }

    private void fillOptions() {
        // Every row is recreated with a null convertView, so no view is reused across rebuilds.
        optionLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            optionLayout.addView(adapter.getView(i, null, optionLayout));
        }
        // vote_type 1 means single choice. Any other value shows the most_choose limit, so 3 puts
        // 3 into the multi-choice tip.
        if (vote.vote_type == 1) {
            tipsText.setText("单选投票");
        } else {
            tipsText.setText("多选投票，最多选" + vote.most_choose + "项");
        }
        // When voting is closed, the button hides and the tip changes to already voted or ended,
        // overriding the type text set above.
        if (vote.isCanVote()) {
            voteButton.setVisibility(View.VISIBLE);
        } else {
            voteButton.setVisibility(View.GONE);
            tipsText.setText(vote.is_voted ? "你已投票" : "投票已结束");
        }
    }

    public interface OnVoteBtnClickListener {
        void onVoteBtnClick(int itemId);
    }
}
