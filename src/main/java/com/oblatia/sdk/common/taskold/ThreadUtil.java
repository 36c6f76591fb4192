/*
 * Wraps caller work (an ITasker) in a TaskForAll async task tagged with a group name, a task type
 * and an optional progress text, then starts it with execute(). Each run method fixes the group
 * name, and most derive the type from isSerial and whether the text is empty. This gives the
 * numbers that TaskManager.submit routes to the shared pool (2, 3) or to a per-group pool (0, 1).
 * TaskForAll shows a spinner dialog while the work runs when the text is non-empty and the context
 * is an Activity, runs onExcute in doInBackground, and hands its return value to onFinish.
 */
package com.oblatia.sdk.common.taskold;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.oblatia.sdk.core.StringUtils;

import java.util.concurrent.ExecutorService;

/**
 * 异步任务类统一管理
 */
public class ThreadUtil {

    /**
     * 全局线程池
     */
    private static ExecutorService executor = null;

    /**
     * 默认执行线程数
     */
    private static final int DEFAULT_POOL_SIZE = 5;

    /**
     * 后台线程池
     */
    private static ExecutorService backgroundExecutor = null;

    // isSerial为true时走普通任务(2/3)，否则走UI任务(0/1)
    private static int getTaskType(boolean isSerial, String text) {
        // Worked cases: isSerial false with text "Loading" gives 0, false with empty text gives 1,
        // true with text gives 2, true with empty text gives 3.
        int taskType = 0;
        if (isSerial) {
            if (StringUtils.isEmpty(text)) {
                taskType = 3;
            } else {
                taskType = 2;
            }
        } else {
            if (StringUtils.isEmpty(text)) {
                taskType = 1;
            } else {
                taskType = 0;
            }
        }

        return taskType;
    }

    public static void runHomeTask(Context context, boolean isSerial,
            String text, ITasker task) {
        // The text doubles as the task name and the dialog message, so an empty text gives an
        // empty task name and shows no dialog.
        TaskForAll taskForAll = new TaskForAll(
                "home", text,
                getTaskType(isSerial, text), context, text, task);
        taskForAll.execute();
    }

    public static void runCalendarTask(Context context, boolean isSerial,
            String text, ITasker task) {
        TaskForAll taskForAll = new TaskForAll(
                "calendar", text,
                getTaskType(isSerial, text), context, text, task);
        taskForAll.execute();
    }

    public static void runCommunityTask(Context context, boolean isSerial,
            String text, ITasker task) {

        TaskForAll taskForAll = new TaskForAll(
                "community", text,
                getTaskType(isSerial, text), context, text, task);
        taskForAll.execute();
    }

    public static void runSaleTask(Context context, boolean isSerial,
            String text, ITasker task) {

        TaskForAll taskForAll = new TaskForAll(
                "sale", text,
                getTaskType(isSerial, text), context,
                text, task);
        taskForAll.execute();
    }

    public static void runDynamicTask(Context context, boolean isSerial,
            String text, ITasker task) {

        TaskForAll taskForAll = new TaskForAll(
                "dynamic", text,
                getTaskType(isSerial, text), context,
                text, task);
        taskForAll.execute();
    }

    public static void runOtherTask(Context context, boolean isSerial,
            String text, ITasker task) {

        TaskForAll taskForAll = new TaskForAll(
                "other", text,
                getTaskType(isSerial, text), context,
                text, task);
        taskForAll.execute();
    }

    /**
     * 同runOtherTask
     */
    public static void addTask(Context context, boolean isSerial,
            String text, ITasker task) {
        runOtherTask(context, isSerial, text, task);
    }

    /**
     * 在"other"组执行runnable，没有结果回调
     */
    public static void addTask(Context context, boolean isSerial,
            String text, final Runnable runnable) {
        // The result is always null and onFinish ignores it, so callers get no completion signal.
        runOtherTask(context, isSerial, text, new ITasker() {
            @Override
            public Object onExcute() {
                runnable.run();
                return null;
            }

            @Override
            public void onFinish(Object result) {
            }
        });
    }

    public static void runWithLoading(Context context, boolean isSerial,
            String text, ITasker task) {
        // Behaves exactly like addTask; a loading dialog appears only through TaskForAll's own
        // rule of non-empty text plus an Activity context.
        addTask(context, isSerial, text, task);
    }

    /**************** background group ********************/
    public static void runBackgroundNetworkTask(Context context, ITasker task) {

        // Fixed type 1 and empty text: runs on the task_bg_network group pool without a dialog,
        // whatever the context.
        TaskForAll taskForAll = new TaskForAll(
                "task_bg_network", "",
                1, context,
                "", task);
        taskForAll.execute();
    }

    public static void runIoTask(Context context, String text, ITasker task) {

        // Type 2 regardless of text, so the task_io group name only labels the task, while a
        // non-empty text can still show a dialog.
        TaskForAll taskForAll = new TaskForAll(
                "task_io", text,
                2, context,
                text, task);
        taskForAll.execute();
    }

    /*************** 测试 group **************/
    public void runTest1Task(Context context, String text, ITasker task) {

        // These are instance methods, unlike the rest, so they need a ThreadUtil object; they use
        // type 2 as runIoTask does.
        TaskForAll taskForAll = new TaskForAll(
                "task_test1", text,
                2, context,
                text, task);
        taskForAll.execute();
    }

    public void runTest2Task(Context context, ITasker task) {

        TaskForAll taskForAll = new TaskForAll(
                "task_test2", "",
                2, context,
                "", task);
        taskForAll.execute();
    }

    public interface ITasker {

        /**
         * Called from doInBackground; any exception it throws is printed and turned into a null
         * result.
         */
        public Object onExcute();

        /**
         * Receives onExcute's return value, or null if onExcute threw; onCancelled does not call
         * it.
         */
        public void onFinish(Object result);
    }


    /***************
     * 任务集合,有特殊需要自己进行重写
     *******************/
    private static class TaskForAll extends SeeyouAsyncTask<Void, Void, Object> {

        public ITasker tasker;

        private ProgressDialog progressDialog;

        public String text;

        public Activity activity;

        public Context context;

        public TaskForAll(String groupId, String taskName, int taskType, Context context, String text, ITasker tasker) {
            super(groupId, taskName, taskType);

            this.tasker = tasker;
            this.text = text;
            // activity stays null for non-Activity contexts, which keeps every dialog step below
            // disabled.
            if (context instanceof Activity) {
                this.activity = (Activity) context;
            }
            this.context = context;
            if (!StringUtils.isEmpty(this.text) && activity != null) {
                // Created on the constructing thread but only configured and shown in
                // onPreExecute.
                progressDialog = new ProgressDialog(activity);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Exceptions while configuring or showing the dialog are printed, not propagated.
                if (!StringUtils.isEmpty(text) && activity != null && progressDialog != null) {
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage(text);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        protected Object doInBackground(Void... params) {
            try {
                return tasker.onExcute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                super.onPostExecute(result);
                // Dismissing comes before onFinish in the same try block, so if dismiss throws,
                // onFinish is skipped.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                tasker.onFinish(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            try {
                // Only the dialog is dismissed here; the tasker gets no callback on cancellation.
                super.onCancelled();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
