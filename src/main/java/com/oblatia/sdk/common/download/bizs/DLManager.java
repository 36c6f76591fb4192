/*
 * Downloads files over HTTP with OkHttp in two modes. The asynchronous path (download,
 * requestFileInfo, downloadSegments) reads the length from a HEAD response, or from a GET when
 * HEAD returns 405. It splits the file into 512 KB ranges and fetches each range in its own
 * callback into the shared file at that range's offset. Each range's progress is persisted through
 * DBManager so a later call can resume. The blocking downloadFile fetches the same ranges one
 * after another and appends them. The static downloadingUrls set marks URLs in progress: it blocks
 * duplicate starts, and removing a URL stops the running range loops.
 */
package com.oblatia.sdk.common.download.bizs;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.sdk.common.download.entities.TaskInfo;
import com.oblatia.sdk.common.download.entities.ThreadInfo;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.common.download.utils.FileUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Desc: 多线程下载器
 */
public final class DLManager {
    private static final String TAG = "DLManager";
    private Context context;
    private static DLManager instance;

    /**
     * Lazily created with double-checked locking; Context arguments after the first call are
     * ignored.
     */
    public static DLManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DLManager.class) {
                if (instance == null) {
                    instance = new DLManager(context);
                    // The shared URL set is created together with the instance, so instance
                    // methods can rely on it existing.
                    downloadingUrls = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
                }
            }
        }
        return instance;
    }

    static Set<String> downloadingUrls;
    /**
     * Every request passes through RetryInterceptor, which repeats non-2xx responses up to three
     * more times.
     */
    OkHttpClient client;

    private DLManager(Context context) {
        this.context = context;
        client = new OkHttpClient.Builder()
                .addInterceptor(new RetryInterceptor(3))
                .build();
    }

    /**
     * Starts an asynchronous download unless the URL is already in progress. With awaysDel, an
     * existing local file and its saved range records are deleted so the download starts over.
     * Results arrive only through the listener.
     */
    public void download(String url, String ip, String saveDir, boolean awaysDel, DLTaskListener listener) {
        try {
            if (!downloadingUrls.contains(url)) {
                downloadingUrls.add(url);
                DBManager dbManager = DBManager.getInstance(context);
                String fileName = buildFileName(url);
                File localFile = new File(saveDir, fileName);
                if (awaysDel && localFile.exists()) {
                    localFile.delete();
                    dbManager.deleteThreadInfos(url);
                }
                TaskInfo fileInfo = new TaskInfo(localFile, url, url, 0, 0);
                fileInfo.ip = ip;
                requestFileInfo(fileInfo, listener);
            }
        } catch (Exception e) {
            // Removes the mark so that a failed setup does not block a later attempt.
            downloadingUrls.remove(url);
        }
    }

    private void requestFileInfo(final TaskInfo info, final DLTaskListener listener) {
        List<ThreadInfo> threads = DBManager.getInstance(context).getThreadInfos(info.baseUrl);
        // Resumes only when saved range records exist and the first record's file is still on
        // disk; otherwise downloadSegments starts fresh.
        final boolean isResumeDL = threads != null && !threads.isEmpty() && threads.get(0).dlLocalFile.exists();

        final String url = info.getUrl();

        // 请求文件信息
        Request headFileReq = new Request.Builder()
                .url(url)
                .head()
                .build();
        client.newCall(headFileReq).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finishTask(listener, info.baseUrl, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 405) {
                    // HEAD 不被支持时改用 GET
                    client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            finishTask(listener, info.baseUrl, e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (!response.isSuccessful()) {
                                finishTask(listener, info.baseUrl, "http status code: " + response.code());
                            } else {
                                // The GET response is passed on only for its headers, since
                                // downloadSegments reads nothing but Content-Length from it.
                                downloadSegments(info, threads, isResumeDL, response, listener);
                            }
                        }
                    });
                    return;
                } else if (!response.isSuccessful()) {
                    finishTask(listener, info.baseUrl, "http status code: " + response.code());
                    return;
                }
                downloadSegments(info, threads, isResumeDL, response, listener);
            }
        });
    }

    /**
     * Builds the range list, from saved records when resuming and otherwise as fresh 512 KB
     * slices, then sends one ranged GET per unfinished range. progressAI starts at the bytes
     * already on disk and is shared by all callbacks. A callback that sees it reach the full
     * length clears the records and reports completion.
     */
    private void downloadSegments(final TaskInfo info, List<ThreadInfo> threads, boolean isResumeDL, final Response response, final DLTaskListener listener) {

        final DBManager dbManager = DBManager.getInstance(context);

        // Offsets are ints, so lengths are limited to Integer.MAX_VALUE. Read from the header: the
        // body of a HEAD response reports length 0.
        info.length = Integer.parseInt(response.header("Content-Length", "-1"));
        List<ThreadInfo> dlThreadInfos = new ArrayList<ThreadInfo>();
        int progress = 0;
        if (isResumeDL) { // 断点进度
            dlThreadInfos.addAll(threads);
            int downloadLength = 0;
            for (ThreadInfo di : dlThreadInfos) {
                // Each saved record's start has been advanced past the bytes written, so end -
                // start + 1 is what remains. Example: a 1,000,000 byte file with 300,000 bytes
                // left resumes progress at 700,000.
                downloadLength += di.end - di.start + 1;
            }
            progress = info.length - downloadLength;
        } else { // 重新下载
            dbManager.deleteThreadInfos(info.baseUrl);
            int targetSize = info.length;// 文件划分为若干分段
            int tempEnd = 0;
            int unit = 524288; // 每段 512 KB

            // Example: a length of 1,200,000 gives 0-524287 and 524288-1048575, leaving 151,424
            // bytes for the remainder range 1048576-1199999.
            while (targetSize >= unit) {
                int start = tempEnd;
                tempEnd = start + unit - 1;
                dlThreadInfos.add(createThreadInfo(info, start, tempEnd));
                targetSize -= unit;
                tempEnd++;
            }
            // 处理余数
            if (targetSize > 0 || dlThreadInfos.isEmpty()) {
                // The empty-list check guarantees at least one range even when the length is zero
                // or negative.
                dlThreadInfos.add(createThreadInfo(info, tempEnd, info.length - 1));
            }
        }

        if (listener != null) {
            listener.onMessage(info.getFileName(), info.baseUrl);
        }

        // The listener hears progress in roughly 5 percent steps: this threshold starts at 5 and
        // rises by 5 each time the computed percentage passes it.
        AtomicInteger excuteProgress = new AtomicInteger(5);
        final AtomicInteger progressAI = new AtomicInteger(progress);
        for (ThreadInfo threadInfo : dlThreadInfos) {
            if (isResumeDL) {
                if (threadInfo.start > threadInfo.end) {// 该分段下载完毕
                    continue;
                }
            } else {
                // Only fresh slices are inserted; resumed records already exist and are updated in
                // place.
                dbManager.insertThreadInfo(threadInfo);
            }
            final ThreadInfo threadInfo2 = threadInfo;
            // The range uses the record's current start, so a resumed range continues where it
            // stopped, e.g. bytes=0-524287 for a fresh first slice.
            Request request = new Request.Builder().url(info.getUrl()).get()
                    .addHeader("RANGE", String.format("bytes=%d-%d", threadInfo.start, threadInfo.end)).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    finishTask(listener, info.baseUrl, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        finishTask(listener, info.baseUrl, "http status code: " + response.code());
                    } else {
                        BufferedSource bufferedSource = response.body().source();
                        // 获取开始下载的位置，于此判断点的连贯性
                        int startPosition = threadInfo2.start;
                        int byteSize = 1024 * 10;
                        byte[] buf = new byte[byteSize];
                        int len;
                        RandomAccessFile raf1;
                        try {
                            // Each range opens its own RandomAccessFile on the shared file, so
                            // concurrent ranges never share a file pointer.
                            raf1 = new RandomAccessFile(threadInfo2.dlLocalFile, "rw");
                        } catch (FileNotFoundException e) {
                            finishTask(listener, info.baseUrl, e.getMessage());
                            return;
                        }
                        try {
                            while (true) {
                                if (!((len = bufferedSource.read(buf)) != -1)) break;

                                // Seeking before every write keeps the data at this range's offset
                                // while other ranges write elsewhere in the same file.
                                raf1.seek(startPosition);
                                raf1.write(buf, 0, len);
                                startPosition += len;
                                // Advancing the record's start and persisting it after each read
                                // of up to 10 KB is what lets a later run resume from here.
                                threadInfo2.start += len;

                                dbManager.updateThreadInfo(threadInfo2);

                                int itemProgress = progressAI.addAndGet(len);
                                if (listener != null) {
                                    // Example: 60,000 of 1,000,000 bytes gives 6, which exceeds
                                    // the threshold of 5, so the listener receives 6 and the
                                    // threshold moves to 10.
                                    int total_progress = (int) (itemProgress * 1.0 / info.length * 100.0);
                                    int tempProgress = excuteProgress.get();
                                    if (total_progress > tempProgress) {
                                        excuteProgress.addAndGet(5);
                                        listener.onStatusChanged(total_progress);
                                    }
                                }

                                // When removeTask or cancelTask removes the URL, this loop stops
                                // after the current chunk.
                                if (!downloadingUrls.contains(info.baseUrl)) break;
                            }
                            bufferedSource.close();
                        } catch (IOException e) {
                            finishTask(listener, info.baseUrl, "http status code: " + response.code());
                            return;
                        } finally {
                            try {
                                raf1.close();
                            } catch (IOException ignored) {
                            }
                        }

                        // Completion is decided by the shared total, not by this range alone.
                        // Deleting the records means a later download of the URL starts fresh.
                        if (progressAI.get() >= info.length) {
                            dbManager.deleteThreadInfos(info.baseUrl);

                            if (listener != null) {
                                listener.onComplete(threadInfo2.dlLocalFile);
                            }
                            downloadingUrls.remove(info.baseUrl);
                        }
                    }
                }
            });
        }
    }

    /**
     * Calls proceed again while the response is not 2xx, closing each discarded response, so with
     * maxRetries 3 a request is sent at most four times. An IOException from proceed is not caught
     * here and reaches the caller.
     */
    private static class RetryInterceptor implements Interceptor {
        private final int maxRetries;

        public RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            int retryCount = 0;
            while (!response.isSuccessful() && retryCount < maxRetries) {
                retryCount++;
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    }

    /**
     * Clears the in-progress mark so the URL can be downloaded again, and passes the error text to
     * the listener's onStart.
     */
    private void finishTask(DLTaskListener listener, String url, String error) {
        downloadingUrls.remove(url);
        if (listener != null) listener.onStart(error);
    }

    private ThreadInfo createThreadInfo(TaskInfo info, int start, int end) {
        return new ThreadInfo(info.dlLocalFile, info.baseUrl, info.realUrl, start, end, UUID.randomUUID().toString(), info.ip);
    }

    /**
     * Uses the same 512 KB slicing as downloadSegments but on a long length. An unknown length of
     * -1 yields a single range 0 to -2, which downloadRanges turns into the open-ended header
     * bytes=0-.
     */
    private List<Range> splitRanges(long length) {
        List<Range> ranges = new ArrayList<>();
        // 计算分段
        long targetSize = length;
        int tempEnd = 0;
        int unit = 524288; // 每段 512 KB

        while (targetSize >= unit) {
            int start = tempEnd;
            tempEnd = start + unit - 1;
            Range range = new Range(start, tempEnd);
            ranges.add(range);
            targetSize -= unit;
            tempEnd++;
        }
        if (targetSize > 0 || length < 0) {
            ranges.add(new Range(tempEnd, (int) (length - 1)));
        }
        return ranges;
    }

    private static class Range {
        private int start;
        private int end;

        Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Blocks the calling thread. It deletes any existing file and ensures the directory and file
     * exist, only logging failures. It then reads the length from HEAD, or from GET on a 405, and
     * downloads the ranges. Returns the file, or null when saveDir is empty or any step fails,
     * because exceptions are swallowed.
     */
    public File downloadFile(String url, String saveDir, boolean awaysDel) {
        File configFile = null;
        try {
            if (!TextUtils.isEmpty(saveDir)) {
                String fileName = buildFileName(url);
                File localFile = new File(saveDir, fileName);
                if (localFile.exists()) {
                    localFile.delete();
                }
                if (FileUtil.createDir(saveDir) == null) {
                    LogUtils.log(TAG, "创建文件夹失败:" + saveDir);
                }
                File createdFile = FileUtil.createFile(saveDir, fileName);
                if (createdFile == null || !createdFile.exists()) {
                    LogUtils.log(TAG, "创建文件失败:" + saveDir + fileName);
                }
                Response headResponse = client.newCall(new Request.Builder().url(url).head().build()).execute();
                if (headResponse.code() == 405) {
                    headResponse = client.newCall(new Request.Builder().url(url).get().build()).execute();
                }
                configFile = downloadRanges(headResponse, url, localFile);
            }
        } catch (Exception e) {
        }
        return configFile;
    }

    private File downloadRanges(Response headResponse, String url, File saveFile) {
        try {
            if (headResponse.isSuccessful()) {
                ResponseBody body = headResponse.body();
                long contentLength = Long.parseLong(headResponse.header("Content-Length", "-1"));
                List<Range> ranges = splitRanges(contentLength);
                // Okio.sink writes the file from its start. Ranges are fetched in list order and
                // appended, so list order is byte order in the file.
                BufferedSink bufferedSink = Okio.buffer((Okio.sink(saveFile)));
                for (Range range : ranges) {
                    Request request = new Request.Builder().url(url).get()
                            .addHeader("RANGE", range.end >= range.start ? String.format("bytes=%d-%d", range.start, range.end) : String.format("bytes=%d-", range.start)).build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        bufferedSink.writeAll(responseBody.source());
                    } else {
                        // Any non-2xx range response abandons the download with null.
                        return null;
                    }
                }
                bufferedSink.close();
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return saveFile;
    }

    private String buildFileName(String url) {
        // Combines StringUtils.hashString of the full URL, an underscore, and the URL's file name
        // with slashes removed, so a given URL always maps to the same local name.
        return StringUtils.hashString(url) + "_" + FileUtil.getFileName(url).replace("/", "");
    }

    public void removeTask(String url) {
        // Clears only the in-progress mark: running range loops stop, but saved records stay, so a
        // later download can resume.
        downloadingUrls.remove(url);
    }


    public void cancelTask(String url) {
        removeTask(url);
        // Also deletes the saved range records, so the next download of this URL starts from byte
        // 0.
        DBManager.getInstance(context).deleteThreadInfos(url);
    }
}
