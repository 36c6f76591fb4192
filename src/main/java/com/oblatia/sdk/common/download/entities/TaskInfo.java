/*
 * Describes one download task: the target file, source URL and optional IP inherited from DLInfo,
 * plus progress and length counters. getUrl swaps the URL's host for the IP when one is set, using
 * extractHost and then replaceUrlPart. It falls back to realUrl whenever either step yields null.
 * getFileName joins getUrlKey of realUrl and the URL's file name with an underscore.
 */
package com.oblatia.sdk.common.download.entities;

import android.net.Uri;

import com.oblatia.sdk.common.download.utils.FileUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.Serializable;

public class TaskInfo extends DLInfo implements Serializable {

    /**
     * 下载进度
     */
    public int progress;

    /**
     * 实际文件下载进度
     */
    public int length;

    public TaskInfo(File targetFile, String realUrl, String ip, int progress, int length) {
        super(targetFile, realUrl, ip);
        this.progress = progress;
        this.length = length;
    }

    /**
     * With an IP set, a realUrl whose host is h becomes the same URL with h replaced by the IP.
     * With no IP, or a host that cannot be parsed, realUrl is returned unchanged.
     */
    public String getUrl() {
        String url = null;
        if (!StringUtils.isNull(ip)) {
            String oldHost = extractHost(realUrl);
            url = replaceUrlPart(realUrl, oldHost, ip);
        }
        if (url == null) {
            url = realUrl;
        }
        return url;
    }

    private String extractHost(final String url) {

        if (url != null) {
            String normalizedUrl = url;
            // Uri.parse puts a scheme-less string like host/path into the path, so getHost would
            // return null; adding a scheme only affects this parsed copy, not the URL that gets
            // rewritten.
            if (!normalizedUrl.startsWith("http://") && !normalizedUrl.startsWith("https://")) {
                normalizedUrl = "http://" + normalizedUrl;
            }

            try {
                Uri uri = Uri.parse(normalizedUrl);
                return uri.getHost();
            } catch (Exception ignored) { }
        }
        return null;
    }

    private String replaceUrlPart(final String url, final String target, final String replacement) {

        if (url != null && target != null && replacement != null) {
            // String.replace swaps every occurrence of target in the string, not just the host
            // position.
            return url.replace(target, replacement);
        }
        return null;
    }

    public String getFileName() {
        // Slashes are removed from the file name part so the result is a single path segment.
        return StringUtils.getUrlKey(realUrl) + "_" + FileUtil.getFileName(realUrl).replace("/", "");
    }
}
