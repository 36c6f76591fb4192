/*
 * Splits an asynchronous job into three parts: a hook on the calling thread, a background
 * computation wrapped in a FutureTask, and a completion hook on the main thread. execute stores
 * the arguments, runs onPreExecute, then passes itself to TaskManager.submit. The background work
 * runs only when something runs the FutureTask from getFutureTask. Its done override chooses
 * between onCancelled and onPostExecute and posts that choice to the main thread.
 */
package com.oblatia.sdk.common.taskold;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 交给TaskManager按组和类型执行的异步任务：onPreExecute在调用execute的线程执行，doInBackground在线程池，
 * onPostExecute或者(取消时)onCancelled在主线程。
 *
 * @param <Params>   doInBackground的参数
 * @param <Progress> 进度类型(保留)
 * @param <Result>   结果
 */
public abstract class SeeyouAsyncTask<Params, Progress, Result> {

    private static Handler sMainHandler;

    private final String groupId;
    private final String taskName;
    private final int taskType;
    /**
     * Set by execute before submission and read by the background callable.
     */
    private Params[] params;
    private final FutureTask<Result> futureTask;

    public SeeyouAsyncTask(String groupId, String taskName, int taskType) {
        this.groupId = groupId;
        this.taskName = taskName;
        this.taskType = taskType;
        futureTask = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                // Reads params at call time, so execute must have set them first.
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                // FutureTask calls done once, on whichever thread completes or cancels it.
                Result result = null;
                boolean cancelled = isCancelled();
                if (!cancelled) {
                    try {
                        // get does not block here because the task has already completed.
                        result = get();
                    } catch (CancellationException e) {
                        cancelled = true;
                    } catch (InterruptedException e) {
                        cancelled = true;
                    } catch (ExecutionException e) {
                        // A failure in doInBackground is printed and then treated as a normal
                        // finish with a null result, so onPostExecute(null) runs.
                        e.printStackTrace();
                    }
                }
                postFinish(cancelled, result);
            }
        };
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskType() {
        return taskType;
    }

    public FutureTask getFutureTask() {
        return futureTask;
    }

    public final SeeyouAsyncTask<Params, Progress, Result> execute(Params... params) {
        this.params = params;
        // Runs synchronously on the caller's thread, before submission.
        onPreExecute();
        TaskManager.getInstance().submit(this);
        return this;
    }

    /**
     * Cancelling before the task runs triggers done at once on this thread, which posts
     * onCancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return futureTask.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return futureTask.isCancelled();
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    private void postFinish(final boolean cancelled, final Result result) {
        // Posted every time, even from the main thread, so the hook runs on a later turn of the
        // message loop.
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    onCancelled();
                } else {
                    onPostExecute(result);
                }
            }
        });
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
