package com.oblatia.framework.biz.download;

import java.io.Serializable;

/**
 * One download: what to fetch, where to put it, and how to tell the user and the app.
 */
public class DownloadConfig implements Serializable {
    public String url;
    /** the folder the file goes into */
    public String dirPath;
    public String notify_title;
    public int notify_icon_res;
    /** show the download in a notification */
    public boolean isShowNotificationProgress;
    /** broadcast the progress too (the status is always broadcast) */
    public boolean isBrocastProgress;
    /** the downloaded file, once complete */
    public String filePath;
}
