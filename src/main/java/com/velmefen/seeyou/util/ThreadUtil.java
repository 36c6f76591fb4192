/*
 * Runs an ITasker's work through a SeeyouAsyncTask subclass and passes the result back to the same
 * tasker. onPreExecute shows a progress dialog when there is loading text and an Activity,
 * doInBackground calls execute, and onPostExecute dismisses the dialog and then calls onResult.
 * Cancellation only dismisses the dialog. The public run methods differ only in their log tag and
 * task type code, and each builds and starts one new task per call.
 */
package com.velmefen.seeyou.util;



import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.app.common.util.StringUtil;
import android.app.Activity;
import android.content.Context;

import com.oblatia.sdk.common.taskold.SeeyouAsyncTask;

import java.util.concurrent.ExecutorService;

public class ThreadUtil {

    private static ExecutorService executor2;
    private static ExecutorService executor;


    /**
     * execute runs in doInBackground; onResult gets its return value from onPostExecute, or null
     * if execute threw.
     */
    public interface ITasker {
        Object execute();
        void onResult(Object result);
    }


    // Task type: 0/1 plain network task, 2/3 image upload task; the odd value is used when there is no loading text.
    private static int getTaskType(boolean isUploadImage, String loadingString) {
        if (isUploadImage) {
            if (!StringUtil.isEmpty(loadingString)) {
                return 2;
            } else {
                return 3;
            }
        } else if (!StringUtil.isEmpty(loadingString)) {
            return 0;
        } else {
            return 1;
        }

    }

    private static class TaskForAll extends SeeyouAsyncTask<Void, Void, Object> {
        public ITasker tasker;
        public String loadingString;
        public Activity activity;
        public Context context;

        /**
         * The progress dialog needs an Activity; for any other context, activity stays null and no
         * dialog is shown.
         */
        public TaskForAll(String logFrom, String LogFrom2, int type, Context context, String loadingString, ITasker taskerImpl) {
            super(logFrom, LogFrom2, type);
            this.tasker = taskerImpl;
            this.loadingString = loadingString;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // A dialog appears only with non-empty text and an Activity; a failure to show it
                // is printed, and the task continues.
                if (!StringUtil.isEmpty(loadingString) && activity != null) {
                    PhoneProgressDialog.show(activity, loadingString, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object result = null;
            try {
                // Exceptions from execute are swallowed, leaving result null, so onResult still
                // runs and must handle null.
                result = tasker.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                super.onPostExecute(result);
                // The dialog is dismissed before onResult; if dismissing throws, the catch skips
                // onResult.
                PhoneProgressDialog.dismiss2(activity);
                tasker.onResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            try {
                super.onCancelled();
                // A cancelled task closes its dialog, but onResult is never called.
                PhoneProgressDialog.dismiss2(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final int POOL_SIZE = 5;


    public static void runHomeTask(Context ctx, boolean isUploadImage, String loadingString, ITasker tasker) {
        // loadingString serves both as the second constructor argument and as the dialog text.
        // Uploading false with "Loading" gives type 0; with empty text it gives type 1.
        TaskForAll task = new TaskForAll("home", loadingString, getTaskType(isUploadImage, loadingString), ctx, loadingString, tasker);
        task.execute();
    }

    public static void runCalendarTask(Context ctx, boolean isUploadImage, String loadingString, ITasker tasker) {
        TaskForAll task = new TaskForAll("calendar", loadingString, getTaskType(isUploadImage, loadingString), ctx, loadingString, tasker);
        task.execute();
    }

    public static void runCommunityTask(Context ctx, boolean isUploadImage, String loadingString, ITasker tasker) {
        TaskForAll task = new TaskForAll("community", loadingString, getTaskType(isUploadImage, loadingString), ctx, loadingString, tasker);
        task.execute();
    }

    public static void runSaleTask(Context ctx, boolean isUploadImage, String loadingString, ITasker tasker) {
        TaskForAll task = new TaskForAll("sale", loadingString, getTaskType(isUploadImage, loadingString), ctx, loadingString, tasker);
        task.execute();
    }


    public static void runDynamicTask(Context ctx, boolean isUploadImage, String loadingString, ITasker tasker) {
        TaskForAll task = new TaskForAll("dynamic", loadingString, getTaskType(isUploadImage, loadingString), ctx, loadingString, tasker);
        task.execute();
    }

    public static void runOtherTask(Context ctx, boolean isUploadImage, String loadingString, ITasker tasker) {
        TaskForAll task = new TaskForAll("other", loadingString, getTaskType(isUploadImage, loadingString), ctx, loadingString, tasker);
        task.execute();
    }


    public static void runBackgroundNetworkTask(Context ctx, ITasker tasker) {
        // Fixed type 1 and empty text, so this task never shows a dialog.
        TaskForAll task = new TaskForAll("task_bg_network", "", 1, ctx, "", tasker);
        task.execute();
    }

    public static void runIoTask(Context ctx, String loadingString, ITasker tasker) {
        // Type 2 is used whether or not loadingString is empty, unlike the getTaskType mapping.
        TaskForAll task = new TaskForAll("task_io", loadingString, 2, ctx, loadingString, tasker);
        task.execute();
    }

    /**
     * Unlike the other run methods, this one and runTest2Task are instance methods and need a
     * ThreadUtil object.
     */
    public void runTest1Task(Context ctx, String loadingString, ITasker tasker) {
        TaskForAll task = new TaskForAll("task_test1", loadingString, 2, ctx, loadingString, tasker);
        task.execute();
    }

    public void runTest2Task(Context ctx, ITasker tasker) {
        TaskForAll task = new TaskForAll("task_test2", "", 2, ctx, "", tasker);
        task.execute();
    }

}
