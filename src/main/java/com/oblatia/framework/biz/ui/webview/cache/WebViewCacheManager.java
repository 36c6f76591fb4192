/*
 * Keeps web resources on disk, one file per URL, named by the MD5 hex of the URL. readCache only
 * opens a file that is already there and never touches the network. requestNetToCache queues a
 * download on one background thread, and the pending set stops a URL that is queued or downloading
 * from being queued again. fetch writes into a ".part" file and renames it to the cache name only
 * after the whole body is written.
 */
package com.oblatia.framework.biz.ui.webview.cache;

import android.content.Context;

import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the files web pages load (scripts, styles, pictures) on the device, so a page loads them
 * from there the next time: one file per address in the cache folder "webview_cache". A missing
 * file is fetched in the background for the next time.
 */
public class WebViewCacheManager {
    private static final String TAG = "WebViewCacheManager";
    static final String DIR = "webview_cache";

    private static WebViewCacheManager instance;

    private final File dir;
    /**
     * One thread, so downloads run one at a time in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds the URLs that are queued or downloading; every access locks on the set itself.
     */
    private final Set<String> pending = new HashSet<String>();

    private WebViewCacheManager(Context context) {
        dir = new File(context.getCacheDir(), DIR);
        dir.mkdirs();
    }

    public static synchronized WebViewCacheManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to the activity
            // passed in.
            instance = new WebViewCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The kept file of url; null when there is none.
     */
    public InputStream readCache(String url) {
        File file = fileOf(url);
        // A missing file or a directory gives null; a download in progress sits under the ".part"
        // name, so it is not seen here.
        if (!file.isFile()) {
            return null;
        }
        try {
            // The caller owns this stream and must close it.
            return new FileInputStream(file);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetches url in the background and keeps it, unless it is being fetched already.
     */
    public void requestNetToCache(final String url) {
        synchronized (pending) {
            // add returns false for a duplicate, and the check and insert share one lock, so two
            // calls with the same URL queue a single task.
            if (!pending.add(url)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url);
                } finally {
                    synchronized (pending) {
                        pending.remove(url);
                    }
                }
            }
        });
    }

    final void fetch(String url) {
        File file = fileOf(url);
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are in milliseconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200, such as a redirect or an error, returns before the
            // ".part" file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // If the rename fails, the partial file is deleted rather than left behind.
            if (!part.renameTo(file)) {
                part.delete();
            }
        } catch (Exception e) {
            LogUtils.log(TAG, "cache fetch failed: " + url);
            // On any failure, only the partial file is removed; a file already cached under the
            // final name stays.
            part.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private File fileOf(String url) {
        // The name depends only on the full URL, query included, so "a.js?v=1" and "a.js?v=2" map
        // to different files.
        return new File(dir, md5(url));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x gives two lowercase hex characters per byte, for example byte 10 as "0a"
                // and byte -1 as "ff", so the 16-byte digest makes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // If the digest cannot be built, the decimal hashCode is used instead, which may start
            // with "-".
            return String.valueOf(text.hashCode());
        }
    }
}
