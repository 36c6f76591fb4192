/*
 * Keeps the HttpDNS host file current once a stored switch is on. init starts the shared HttpDns
 * controller and creates the manager. It then starts a loop that runs an update immediately and
 * every 90 seconds after. Each update sends the stored etag as a conditional request on a
 * background network task. A changed file has its new etag saved and is then decrypted and loaded
 * in onFinish. An unchanged file is left alone, and a failed download passes null to
 * updateHostList. The singleton keeps the context and manager that every later update reads, so
 * updates depend on init having completed.
 */
package com.oblatia.app.common.httpdns;

import android.content.Context;
import android.os.Handler;

import com.oblatia.framework.biz.httpdns.HttpDnsController;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * Description 定时更新 HttpDNS 主机文件
 */
public class HttpDnsExController {

    private static final String TAG = "HttpDnsController";
    /**
     * Created lazily by the synchronized getInstance and kept for the life of the process.
     */
    public static HttpDnsExController instance;
    /**
     * Set before the setup steps and never cleared, so repeated init calls skip setup, even if a
     * step threw or isDebug differs.
     */
    private boolean initialized = false;
    private Context context;

    HttpDnsExManager manager;

    public static synchronized HttpDnsExController getInstance() {
        if (instance == null) {
            instance = new HttpDnsExController();
        }
        return instance;
    }


    public void init(Context context, boolean isDebug) {
        try {
            if (isOpen(context)) {
                if (!initialized) {
                    this.context = context;
                    initialized = true;
                    HttpDnsController.getInstance().init(this.context, isDebug);
                    manager = new HttpDnsExManager(this.context);
                    HttpDnsAPI.getHostMap(isDebug);
                    scheduleUpdate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one update now, then posts itself again after 90000 ms (90 s), so the chain never ends.
     * new Handler() binds to the calling thread's Looper, so the first call must come from a
     * thread that has one; a throw here is printed and stops the chain.
     */
    final void scheduleUpdate() {
        try {
            runUpdateTask();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleUpdate();
                }
            }, 90000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Read from preferences under is_open_httpdns, default false; only init checks it, so
     * switching it off later does not stop updates already scheduled.
     */
    public boolean isOpen(Context context) {
        return Pref.getBoolean2(context, "is_open_httpdns", false);
    }

    public void setOpen(Context context, boolean isOpen) {
        Pref.putBoolean(context, "is_open_httpdns", isOpen);
    }


    /**
     * 执行更新任务
     */
    private void runUpdateTask() {
        ThreadUtil.runBackgroundNetworkTask(context, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    String etag = manager.getEtag();
                    HttpHelper httpHelper = new HttpHelper();
                    HttpResult result = manager.downloadHostFile(httpHelper, etag);
                    if (result.isSuccess()) {
                        // A 304 or a null body counts as unchanged, so the stored etag is kept.
                        if (result.getStatusCode() != 304 && result.getResult() != null) {
                            String etagNew = result.getEntry().etag;
                            // Without an ETag header the last-modified value is stored instead;
                            // the manager sends any stored value containing GMT as
                            // If-Modified-Since.
                            if (StringUtils.isEmpty(etagNew)) {
                                etagNew = "" + result.getEntry().lastModified;
                            }
                            LogUtils.debug(TAG, "文件变化了,更新etag:" + etagNew);
                            manager.setEtag(etagNew);
                            return true;
                        }
                        LogUtils.debug(TAG, "文件没变化,啥也不干");
                    } else {
                        HttpDnsController.getInstance().getCacheManager().updateHostList((List) null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for an unchanged file, a failed download or an exception, so onFinish
                // loads nothing.
                return false;
            }

            @Override
            public void onFinish(Object target) {
                try {
                    // Unboxing a null target would throw, which the catch below absorbs.
                    boolean success = (Boolean) target;
                    if (success) {
                        LogUtils.debug(TAG, "开始处理文件");
                        manager.decryptAndLoad(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
