/*
 * The three states DownloadManager broadcasts by name for each download.
 */
package com.oblatia.framework.biz.download;

public enum DownloadStatus {
    DOWNLOAD_START, DOWNLOAD_COMPLETE, DOWNLOAD_FAIL
}
