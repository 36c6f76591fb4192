/*
 * Runs community network tasks through the inherited controller's submitTask, optionally wrapping
 * them in a spinner dialog, and runs offline work through the shared TaskManager. runCommunityTask
 * passes a fixed "community" channel and no dialog to runTaskWithDialog, so every community HTTP
 * task takes the same build-and-submit path.
 */
package com.velmefen.seeyou.ui.activity.community.common;

import android.app.Activity;
import android.app.ProgressDialog;

import com.oblatia.app.common.controller.SeeyouController;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.task.CmpTask;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.common.task.task.TaskBuilder;
import com.oblatia.sdk.common.task.task.TaskMiniExt;
import com.oblatia.sdk.core.StringUtils;

/**
 * 孕育圈通用controller
 * 封装常用且使用频繁的方法
 *
 */
public class CommunityBaseController extends SeeyouController {



    /**
     * 执行一个异步任务同时显示指定内容的进度条
     *
     * @param activity 参数为空时，不显示进度条
     * @param message  进度条内容
     * @param channel  任务组名
     * @param id       任务名称
     */
    public void runTaskWithDialog(Activity activity, final String message, String channel, String id, HttpRunnable runnable) {
        TaskBuilder taskBuilder = new TaskBuilder(channel, id, runnable);

        // The dialog is attached only when both an activity and a non-empty message are given.
        // Otherwise the task is submitted with no extension, which is why runCommunityTask never
        // shows one.
        if (activity != null && !StringUtils.isEmpty(message)) {
            final ProgressDialog dialog = new ProgressDialog(activity);
            // Shows the dialog when the task starts and dismisses it in onFinish; touching outside
            // the dialog does not cancel it.
            taskBuilder.addExt(new TaskMiniExt() {
                @Override
                public void onStart(CmpTask task) {
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage(message);
                    dialog.show();
                }

                @Override
                public void onFinish(CmpTask task) {
                    dialog.dismiss();
                }
            });
        }
        super.submitTask(taskBuilder.build().setMode(1));
    }

    /**
     * 在后台执行不需要网络的任务(如读写缓存)，不显示进度条
     */
    protected void runBackgroundTask(String id, Runnable runnable) {
        TaskManager.getInstance().submit(id, runnable);
    }

    /**
     * 执行孕育圈通用任务
     */
    protected void runCommunityTask(String id, HttpRunnable runnable) {
        runTaskWithDialog(null, null, "community", id, runnable);
    }

}
