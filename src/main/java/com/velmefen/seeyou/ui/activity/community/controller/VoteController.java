/*
 * Manages vote option selection and vote submission for a topic. deselectOthers, clearSelection
 * and the static helpers set or read the is_selected flag on VoteOptionModel lists, and callers
 * can use them to build the list passed to submitVote. submitVote serializes the vote as JSON and
 * posts it through the singleton's CommunityHttpManager inside a task with a progress dialog. It
 * then shows a toast for the outcome and posts a PostVoteResultEvent with the success flag, the
 * topic id and the returned data.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.CommunityBaseController;
import com.velmefen.seeyou.ui.activity.community.event.PostVoteResultEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.VoteOptionModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteResultModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.http.LingganDataWrapper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票控制
 */
public class VoteController extends CommunityBaseController {

    private static VoteController instance;
    CommunityHttpManager httpManager = new CommunityHttpManager(BeanManager.getUtilSaver().getContext());

    private VoteController() {
    }

    /**
     * Creates the single instance lazily with double-checked locking, so the HTTP manager is built
     * once from the context in BeanManager's util saver.
     */
    public static VoteController getInstance() {
        if (instance == null) {
            synchronized (VoteController.class) {
                if (instance == null) {
                    instance = new VoteController();
                }
            }
        }
        return instance;
    }


    /**
     * 把其他选项全部反选
     *
     * @param options
     * @param position
     */
    public void deselectOthers(List<VoteOptionModel> options, int position) {
        // Gives single-choice behaviour: every option except the one at position is cleared, and
        // that option keeps its flag unchanged. options must not be null, and a position outside
        // the list clears every option.
        for (int i = 0; i <= options.size() - 1; i++) {
            if (i != position) {
                VoteOptionModel option = options.get(i);
                option.is_selected = false;
            }
        }
    }

    /**
     * 清空选择项
     *
     * @param options
     */
    public void clearSelection(List<VoteOptionModel> options) {
        if (options != null) {
            for (VoteOptionModel option : options) {
                option.is_selected = false;
            }
        }
    }

    /**
     * 发表投票
     *
     * @param topicId
     * @param voteId
     * @param selectedOptionList
     */
    public void submitVote(final Activity activity, final int topicId, final int voteId,
                           final List<VoteOptionModel> selectedOptionList) {
        // The dialog text comes from R.string.voting. The task is passed the group "topic-detail"
        // and the key "vote" plus the topic id, for example "vote42" for topic 42.
        runTaskWithDialog(activity, activity.getResources().getString(R.string.voting), "topic-detail", "vote" + topicId,
                new HttpRunnable() {
                    @Override
                    public void run() {
                        //封装成json
                        JSONObject json = new JSONObject();
                        // Builds a body such as {"vote_id":7,"topic_id":42,"item_id":[3,5]}, and a
                        // null selection sends an empty item_id array. If building fails, the
                        // stack trace is printed and whatever was put so far is still sent.
                        try {
                            json.put("vote_id", voteId);
                            json.put("topic_id", topicId);
                            JSONArray itemIds = new JSONArray();
                            if (selectedOptionList != null) {
                                for (VoteOptionModel option : selectedOptionList) {
                                    itemIds.put(option.id);
                                }
                            }
                            json.put("item_id", itemIds);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        HttpResult<LingganDataWrapper<VoteResultModel>> result = httpManager.postVote(getHttpHelper(), json.toString());
                        boolean isSuccess = false;
                        VoteResultModel data = null;
                        // Success also needs non-null data, because the tip is read from it. A
                        // non-empty tip from the server replaces the default success text.
                        if (result != null && result.getResult() != null && result.getResult().isSuccess() && result.getResult().data != null) {
                            isSuccess = true;
                            data = result.getResult().data;
                            //根据返回提示提示
                            if (StringUtils.isEmpty(data.tip)) {
                                ToastUtils.showToast(activity,R.string.vote_success);

                            } else {
                                ToastUtils.showToast(activity, data.tip);
                            }
                        } else {
                            ToastUtils.showToast(activity, R.string.vote_failed);
                        }

                        // Posted on both success and failure, with data null on failure, so
                        // subscribers always get an answer for topicId.
                        EventBus.getDefault().post(new PostVoteResultEvent(isSuccess, topicId, data));

                    }
                });
    }


    /**
     * Returns a new list of the selected options in their original order. For null or empty input
     * the list is empty, never null.
     */
    public static List<VoteOptionModel> getSelectedOptions(List<VoteOptionModel> options) {
        List<VoteOptionModel> selectedOptions = new ArrayList<VoteOptionModel>();
        if (options == null || options.size() == 0) {
            return selectedOptions;
        }
        for (VoteOptionModel option : options) {
            if (option.is_selected) {
                selectedOptions.add(option);
            }
        }
        return selectedOptions;
    }

    /**
     * Stops at the first selected option. Null or empty input gives false.
     */
    public static boolean hasSelection(List<VoteOptionModel> options) {
        if (options != null) {
            for (VoteOptionModel option : options) {
                if (option.is_selected) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null or empty input gives 0.
     */
    public static int countSelected(List<VoteOptionModel> options) {
        int count = 0;
        if (options != null) {
            for (VoteOptionModel option : options) {
                if (option.is_selected) {
                    count++;
                }
            }
        }
        return count;
    }


}
