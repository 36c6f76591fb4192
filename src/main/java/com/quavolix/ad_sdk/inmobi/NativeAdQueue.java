/*
 * Reports impressions and clicks once per ad, keyed by its ns string, and keeps their state as a
 * JSON list in shared preferences. Each report runs on a fixed thread pool with a pooled
 * WebViewWrapper. reportImpression and reportClick find or create the cached NativeAdData.
 * dispatchOperation then skips work that is already finished, queued or running for that ns and
 * type. Executor callbacks mark successes, save the cache and hand the freed wrapper to a waiting
 * executor. init must run before any report, and a handler purges stale entries every three hours.
 */
package com.quavolix.ad_sdk.inmobi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavolix.ad_sdk.inmobi.NativeAdData.AdOperationType;
import com.quavolix.ad_sdk.inmobi.NativeAdExecutor.NativeAdExecutorListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeAdQueue implements NativeAdExecutorListener {

    private Activity activity;

    /**
     * Guards init so that later calls keep the first activity, pool and cache.
     */
    private boolean initialized = false;

    private Gson gson = new Gson();

    private final static int CLEANUP_WHAT = 1;

    /**
     * Built with the no-argument Handler constructor when getInstance first creates the singleton,
     * so it binds to that thread's Looper, which must exist.
     */
    private IMHandler handler = new IMHandler();

    /**
     * Filled later on the UI thread by init, so it can still be empty when the first report
     * arrives; each wrapper's index equals its position here.
     */
    ArrayList<WebViewWrapper> webViewPool;

    private ExecutorService executorService;

    /**
     * Holds every executor that is queued or running until its callback reaches finishExecutor;
     * isOperationInProgress checks this list for duplicates.
     */
    private ArrayList<NativeAdExecutor> executors;

    private static final String PREFS_NAME = "im_cache_prefs";
    private static final String PREFS_ARRAY_KEY = "im_cache_prefs_array";
    /**
     * Null until init calls loadCache, so a report made before init fails when enqueueOperation
     * iterates it.
     */
    private ArrayList<NativeAdData> adCache;

    private static NativeAdQueue instance;

    private NativeAdQueue() {

    }

    public static synchronized NativeAdQueue getInstance() {
        if (instance == null)
            instance = new NativeAdQueue();

        return instance;
    }

    public synchronized void init(Activity activity) {

        if (!initialized) {
            initialized = true;
            this.activity = activity;
            // The cache must be loaded before purgeExpired below, which iterates it.
            loadCache();
            webViewPool = new ArrayList<>();
            executorService = Executors.newFixedThreadPool(InternalUtils.poolSize);
            executors = new ArrayList<>();
            purgeExpired();


            // Posted to the UI thread, so init returns before any wrapper exists.
            this.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    for (int i = 1; i <= InternalUtils.poolSize; i++) {
                        WebViewWrapper wrapper = new WebViewWrapper(activity);
                        wrapper.index = (i - 1);
                        webViewPool.add(wrapper);
                    }


                }
            });
        }

    }


    private void loadCache() {
        SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String prefString = settings.getString(PREFS_ARRAY_KEY, null);

        adCache = new ArrayList<>();

        if (prefString != null) {

            try {
                // The TypeToken keeps the generic element type so Gson builds NativeAdData objects
                // instead of maps.
                Type type = new TypeToken<ArrayList<NativeAdData>>() {
                }.getType();

                ArrayList<NativeAdData> data = gson.fromJson(prefString, type);

                for (NativeAdData ll : data) {
                    adCache.add(ll);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveCache() {
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        try {
            editor.putString(NativeAdQueue.PREFS_ARRAY_KEY, gson.toJson(adCache));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Handler to perform the cleanup task
     */

    public static class IMHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case NativeAdQueue.CLEANUP_WHAT:
                    // Uses the static singleton, which exists because this handler is only created
                    // as a field of it.
                    instance.purgeExpired();
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }

    }

    /**
     * Method to remove the collection of stale impressions and clicks <br>
     * This also sends a message to itself to perform same task after some time
     */
    protected void purgeExpired() {
        // Reschedules itself first, so the purge repeats every cacheTtlSeconds * 1000 = 10,800,000
        // ms; the call in init starts the cycle.
        handler.sendEmptyMessageDelayed(NativeAdQueue.CLEANUP_WHAT, InternalUtils.cacheTtlSeconds * 1000);
        long now = InternalUtils.currentTimeMillis();

        ArrayList<NativeAdData> temp = new ArrayList<>();

        for (NativeAdData data : adCache) {
            // An entry stamped 2 hours ago gives 7,200,000 < 10,800,000 and is kept; one from 4
            // hours ago is dropped.
            if ((now - data.ts) < InternalUtils.cacheTtlSeconds * 1000L) {
                temp.add(data);
            }
        }

        adCache.clear();
        adCache = null;
        adCache = temp;

        // Saves even when nothing was removed.
        saveCache();
    }

    private boolean isOperationInProgress(NativeAdData requestData, AdOperationType type) {
        boolean val = false;

        // A type already counted is treated as in progress, so once an impression or click
        // succeeds for an ns, that type is never dispatched again.
        if((requestData.isImpressionCountingFinished && type == AdOperationType.Impression) ||
                (requestData.isClickCountingFinished && type == AdOperationType.Click)) {
            return true;
        }

        // Does not break early; any queued or running executor with the same ns and type makes the
        // result true.
        for (NativeAdExecutor runner : executors) {
            val = (runner.adData.ns.equals(requestData.ns) && runner.operationType == type)
                    ? true : val;
        }

        return val;
    }

    private void recordResult(NativeAdExecutor runner, boolean isSuccessful) {
        // Failures change nothing, so a later report for the same ns can retry.
        if (isSuccessful) {
            int index = 0;
            NativeAdData data = null;

            Iterator<NativeAdData> iterator = adCache.iterator();

            while (iterator.hasNext()) {
                NativeAdData cacheItem = iterator.next();
                if (runner.adData.ns.equals(cacheItem.ns)) {
                    data = cacheItem;
                    break;
                }
                index++;
            }

            if (data != null) {
                if (runner.operationType == AdOperationType.Impression) {
                    data.isImpressionCountingFinished = true;
                } else if (runner.operationType == AdOperationType.Click) {
                    data.isClickCountingFinished = true;
                }

                // Writes the same object back at its own index; the flag is already set on it, and
                // saveCache persists the change.
                adCache.set(index, data);
                saveCache();
            }
        }
    }

    private void finishExecutor(NativeAdExecutor executor, boolean isSuccessful) {
        recordResult(executor, isSuccessful);
        NativeAdExecutor nextExecutor = null;
        // Takes the first waiting executor, in dispatch order, that has no wrapper or an idle one.
        for(NativeAdExecutor runner : executors) {
            if(runner.webViewWrapper == null || !runner.webViewWrapper.inUse) {
                nextExecutor = runner;
                break;
            }
        }

        if(nextExecutor != null) {
            // The waiting executor reuses the finished executor's slot in the pool, looked up by
            // wrapper index.
            nextExecutor.webViewWrapper = webViewPool.get(executor.webViewWrapper.index);
            executorService.execute(nextExecutor);
        }
        // Removed only after the handoff, so until now this ns and type still count as in
        // progress.
        executors.remove(executor);
    }

    private synchronized void dispatchOperation(NativeAdData requestData,
                                                AdOperationType type) {
        if (!isOperationInProgress(requestData, type)) {
            // Null when every wrapper is busy or the pool has not been built yet.
            WebViewWrapper view = null;
            for (WebViewWrapper wrapper : webViewPool) {
                if (wrapper.inUse == false) {
                    view = wrapper;
                    break;
                }
            }

            NativeAdExecutor runner = new NativeAdExecutor(view, requestData, type, this, activity);
            // Added even without a wrapper; it then waits in executors until a finishing executor
            // hands over its slot.
            executors.add(runner);
            if(view != null)
                executorService.execute(runner);
        } else {
            Log.v(InternalUtils.logTag, "returning:" + requestData.ns);
        }
    }

    private synchronized void enqueueOperation(String ns, String urlString, Map<String, String> additionalParams, AdOperationType action) {

        // Reports without an ns or URL are dropped silently.
        if (TextUtils.isEmpty(ns) || TextUtils.isEmpty(urlString)) {
            return;
        }

        NativeAdData data = null;

        Iterator<NativeAdData> iterator = adCache.iterator();

        while (iterator.hasNext()) {
            NativeAdData cacheItem = iterator.next();
            if (cacheItem.ns.equals(ns)) {
                data = cacheItem;
                break;
            }
        }

        if (data == null) {
            // The URL is only used for a new entry; a repeat report for the same ns keeps the
            // stored entry. A new entry is saved only by a later recordResult or purge.
            data = new NativeAdData(ns, urlString, additionalParams);
            adCache.add(data);
        }

        // The latest parameters replace the stored ones, even for an existing entry.
        data.additionalParams = additionalParams;

        dispatchOperation(data, action);
    }

    public static void reportImpression(String ns, String urlString, Map<String, String> additionalParams) {
        NativeAdQueue.getInstance().enqueueOperation(ns, urlString, additionalParams, AdOperationType.Impression);

    }

    public static void reportClick(String ns, String urlString, Map<String, String> additionalParams) {
        NativeAdQueue.getInstance().enqueueOperation(ns, urlString, additionalParams, AdOperationType.Click);

    }

    /**
     * Both callbacks go through finishExecutor, which frees the executor's slot whether or not the
     * report succeeded.
     */
    @Override
    public void onExecuteSuccess(NativeAdExecutor runner) {
        finishExecutor(runner, true);
    }

    @Override
    public void onExecuteFailure(NativeAdExecutor runner) {
        finishExecutor(runner, false);
    }

}
