/*
 * Shows a list of tasks with a done state and lets a logged-in user mark one as done, then shows a
 * dialog with the server's tips when the submit result comes back. bindHolder sets the icon and
 * check from each item's is_finished. A tap on the icon calls submitTask, which checks login and
 * network, updates the row and the model at once, and asks infoController to submit under taskKey.
 * register() runs in the constructor, and onEventMainThread handles SubmitTaskFinshEvent, keeping
 * only results whose taskId equals taskKey.
 */
package com.velmefen.baby.feeds.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.feeds.BabyFeedsDispatcher;
import com.velmefen.baby.feeds.R;
import com.velmefen.baby.feeds.base.FeedsBaseListAdapter;
import com.velmefen.baby.feeds.data.BabyFeedsPageTaskModelType;
import com.velmefen.baby.feeds.views.BabyTaskFinishDialog;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTasksAdapter extends FeedsBaseListAdapter<BabyFeedsPageTaskModelType, TasksViewHolder> {

    FragmentManager fragmentManager;
    BabyFeedsInfoController infoController;

    public HomeTasksAdapter(Context context, List<BabyFeedsPageTaskModelType> items, long taskid, BabyFeedsInfoController infoController, FragmentManager fragmentManager) {
        super(context);
        register();
        this.data.addAll(items);
        // Identifies this list's task group: sent with every submit and matched against incoming
        // result events.
        this.taskKey = taskid;
        this.infoController = infoController;
        this.fragmentManager = fragmentManager;
    }


    @Override
    protected View inflateItemView() {
        return View.inflate(context, R.layout.baby_home_task_item, null);
    }

    @Override
    protected TasksViewHolder createHolder(View view) {
        TasksViewHolder holder = new TasksViewHolder();
        holder.bindViews(view);
        return holder;
    }

    @Override
    protected void bindHolder(View view, final TasksViewHolder viewHolder, final BabyFeedsPageTaskModelType item, final int i) {
        viewHolder.describe.setText(item.getTitle());
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTask(i, item, viewHolder);
            }
        });
        // Taps on the check itself do nothing; only the icon submits, and the check's state is set
        // from the model below without notifying listeners.
        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Only the value 1 counts as finished; any other value shows the unchecked icon and state.
        if (item.getIs_finished() == 1) {
            viewHolder.check.setCheckedWithoutNotify(true);
            viewHolder.icon.setImageResource(R.drawable.apk_home_task_all_choice);
        } else {
            viewHolder.check.setCheckedWithoutNotify(false);
            viewHolder.icon.setImageResource(R.drawable.apk_home_task_nochoice);
        }

    }


    protected long taskKey;


    final void submitTask(int pos, BabyFeedsPageTaskModelType item, TasksViewHolder viewHolder) {
        // The event is logged with the row position before the login and network checks, so
        // blocked taps are counted too.
        TongJi.onEvent("home-qzrw", -323, pos + "");
        if (!infoController.isLogin()) {
            ToastUtils.showRes(BabyApplication.getContext(), R.string.no_login_tip);
            BabyFeedsDispatcher.getInstance().jumpToLogin();
            return;
        } else if (!NetWorkStatusUtil.isConnected(BabyApplication.getContext())) {
            ToastUtils.showRes(BabyApplication.getContext(), R.string.network_error_no_network);
            return;
        } else {
            // Only an unchecked task is submitted, so a tap cannot undo a finished one. The icon,
            // the model and the check change before any server reply, and nothing here reverts
            // them if the submit fails.
            if (!viewHolder.check.getChecked()) {
                viewHolder.icon.setImageResource(R.drawable.apk_home_task_all_choice);
                infoController.submitTask(taskKey, item.getId());
                item.setIs_finished(1);
                viewHolder.check.setChecked(!viewHolder.check.getChecked());
            }
        }

    }

    @Override
    protected void initData() {

    }

    private void showFinishDialog(FragmentManager fragmentManager, String result) {
        BabyTaskFinishDialog.showDialog(fragmentManager, result);
    }


    /**
     * A dialog appears only for a non-null event with this taskKey, a non-null successful result,
     * non-empty data and a non-empty "tips" field; otherwise it returns silently. If the data is
     * not valid JSON, jsonObject stays null and is passed to getJsonString as is.
     */
    public void onEventMainThread(BabyFeedsInfoController.SubmitTaskFinshEvent submitTaskFinshEvent) {
        if (submitTaskFinshEvent != null && submitTaskFinshEvent.taskId == taskKey && submitTaskFinshEvent.result != null && submitTaskFinshEvent.result.isSuccess()) {
            String data = submitTaskFinshEvent.result.getResult().getData();
            if (StringUtils.isEmpty(data)) {
                return;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String tips = StringUtils.getJsonString(jsonObject, "tips");
            if (StringUtils.isEmpty(tips)) {
                return;
            }
            showFinishDialog(fragmentManager, tips);
        }
    }
}
