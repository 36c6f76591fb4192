/*
 * Shows the user's followed topics in a paged list with batch editing, owning the topics list that
 * its FollowupTopicAdapter also reads. Loads go out through CommunityController and come back as
 * GetMyFollowupTopicEvent, which replaces the list on page 0 and appends otherwise. The isLoading
 * flag keeps one load in flight at a time. Row clicks either toggle selection in edit mode or open
 * the topic detail. FollowupTopicEvent results either reload the list or remove the given ids
 * locally, and a TopicDeleteEvent removes one matching topic.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.FollowupTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetMyFollowupTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicDeleteEvent;
import com.velmefen.seeyou.ui.activity.community.model.MyFollowupTopicModel;
import com.velmefen.seeyou.ui.activity.community.model.Selectable;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailController;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FollowupTopicFragment extends BatchEditBaseFragment {

    List<MyFollowupTopicModel> topics = new ArrayList<MyFollowupTopicModel>();
    FollowupTopicAdapter adapter;
    /**
     * Page number to request on the next load-more; set to one past each successfully loaded page.
     */
    private int nextPage = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Selection lives on the models themselves, so toggling isSelected and notifying the
        // adapter is enough to restyle the row.
        BatchEditBaseFragment.OnItemClickListener listener = new BatchEditBaseFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MyFollowupTopicModel model = topics.get(position);
                if (editMode) {
                    model.isSelected = !model.isSelected;
                    adapter.notifyDataSetChanged();
                    refreshSelectAllIcon();
                } else {
                    YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(), "xxzt-htxq", -334, null);
                    TopicDetailActivity.open(activity, model.topic_id);
                    // Clearing is_new locally removes the update tag from the row without a
                    // reload.
                    if (model.is_new) {
                        model.is_new = false;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        adapter = new FollowupTopicAdapter(activity, topics, listener);
        listView.setAdapter(adapter);
        requestTopics(true);
    }

    private void requestTopics(boolean showLoadingView) {
        // isLoading is shared with bindEvents and cleared in this file only by the
        // GetMyFollowupTopicEvent handler, so a request made before a response arrives is dropped.
        if (!isLoading) {
            isLoading = true;
            if (showLoadingView) {
                loadingView.setStatus(111101);
            }
            // Always page 0, so a retry or pull-to-refresh replaces the list instead of appending.
            CommunityController.getInstance().loadMyFollowupTopics(0);
        }
    }

    /**
     * Requests page nextPage for load-more, showing the loading footer; after pages 0 and 1 have
     * arrived it asks for page 2.
     */
    private void bindEvents() {
        if (!isLoading) {
            isLoading = true;
            ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
            CommunityController.getInstance().loadMyFollowupTopics(nextPage);
        }
    }

    @Override
    public
    @NonNull
    List<? extends Selectable> getItems() {
        // Returns the live list, so the base fragment sees the same models the adapter draws.
        return topics;
    }

    @Override
    public
    @NonNull
    String getActionText() {
        return "取消追帖";
    }

    @Override
    public void onSelectAllChanged(boolean checked) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEditModeChanged(boolean isEditing) {
        adapter.setEditing(isEditing);
        slideAllItems(isEditing);
    }

    @Override
    public void onActionButtonClick() {
        if (hasSelectedItems()) {
            YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(), "xx-qxzt", -334, null);
            // Topic ids are sent as strings, collected in list order from every selected model.
            final List<String> ids = new ArrayList<String>();
            for (MyFollowupTopicModel model : topics) {
                if (model.isSelected) {
                    ids.add(String.valueOf(model.topic_id));
                }
            }
            // The update tip is used when any selected topic is new, since isAllSelected returns
            // true on the first topic that is both selected and is_new; otherwise the plain cancel
            // tip is shown.
            String tips = isAllSelected() ? getResources().getString(R.string.has_update_followup_dialog_tips) : getResources().getString(R.string.sure_to_cancel_followuped_topic);
            XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", tips);
            dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onOk() {
                    // The list is not changed here; local removal happens in the
                    // FollowupTopicEvent handler.
                    TopicDetailController.getInstance().cancelFollowTopic(activity, ids);
                }

                @Override
                public void onCancle() {
                }
            });
            dialog.show();
        } else {
            ToastUtils.show(activity, R.string.no_selected_followup_topic);
        }
    }

    private boolean isAllSelected() {
        for (MyFollowupTopicModel topic : topics) {
            if (topic.isSelected && topic.is_new) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadingRetry() {
        requestTopics(true);
    }

    @Override
    public void onPullRefresh() {
        requestTopics(false);
    }

    @Override
    public void onLoadMore() {
        bindEvents();
    }

    public void onEventMainThread(GetMyFollowupTopicEvent event) {
        // Runs on success and failure alike, so the refresh, loading view, footer and isLoading
        // guard are always reset.
        isLoading = false;
        refreshListView.refreshComplete();
        loadingView.hide();
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        if (event.success) {
            // Page 0 replaces the list and any other page appends; a page-2 response adds its
            // items after the existing ones and sets nextPage to 3.
            if (event.page == 0) {
                topics.clear();
            }
            topics.addAll(event.list);
            adapter.notifyDataSetChanged();
            nextPage = event.page + 1;
            updateRightButtonState();
        }
        // Called even on failure, so an empty list after a failed first load still shows the empty
        // or offline state.
        updateEmptyState();
    }

    private void updateEmptyState() {
        // An empty list hides the list view and shows either the no-topics text, formatted with
        // the community name, or the offline status.
        if (topics.size() == 0) {
            refreshListView.setVisibility(View.GONE);
            if (NetWorkStatusUtil.isNetworkAvailable(activity)) {
                String tips = String.format(activity.getResources().getString(R.string.no_followup_topic_tips), CommunityController.getCommunityName(activity));
                loadingView.setStatusText(20200001, tips);
            } else {
                loadingView.setStatus(30300001);
            }
        } else {
            refreshListView.setVisibility(View.VISIBLE);
        }
        // The offline toast appears whenever the network is down, even when items are listed.
        if (!NetWorkStatusUtil.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, R.string.network_broken);
        }
    }

    public void onEventMainThread(FollowupTopicEvent event) {
        if (event.success) {
            // Any successful result ends edit mode before the list is touched.
            editMode = false;
            // A follow result reloads page 0 without the full loading view.
            if (event.followed) {
                requestTopics(false);
            } else {
                // The adapter is restyled only when something was actually removed; once the list
                // empties, page 0 is requested with the loading view.
                if (removeTopicsByIds(event.topicIds)) {
                    adapter.setEditing(editMode);
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                    if (topics.size() == 0) {
                        requestTopics(true);
                    } else {
                        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "上拉加载更多");
                    }
                }
            }
            refreshEditMode();
        }
    }

    public void onEventMainThread(TopicDeleteEvent event) {
        // Removes only the first topic with the matching id; breaking right after remove also
        // keeps the for-each loop from touching the modified list again.
        for (MyFollowupTopicModel model : topics) {
            if (model.topic_id == event.topicId) {
                topics.remove(model);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Compares each topic's id as a string against every given id and removes matches through the
     * iterator, which permits removal during the loop; returns false for null or empty ids or an
     * empty list. Cost grows as topics times ids.
     */
    private boolean removeTopicsByIds(List<String> ids) {
        boolean hasRemoved = false;
        if (ids != null && ids.size() != 0 && topics.size() != 0) {
            Iterator<MyFollowupTopicModel> iterator = topics.iterator();
            while (iterator.hasNext()) {
                MyFollowupTopicModel model = iterator.next();
                for (String id : ids) {
                    if (String.valueOf(model.topic_id).equals(id)) {
                        iterator.remove();
                        hasRemoved = true;
                        // The model is already removed, so the remaining ids need no check.
                        break;
                    }
                }
            }
        }
        return hasRemoved;
    }
}
