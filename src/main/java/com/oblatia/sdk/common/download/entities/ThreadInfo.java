/*
 * A DLInfo for one segment of a download, adding its byte range and the id that DBManager uses as
 * the row key; unlike its parent, this constructor also fills ip.
 */
package com.oblatia.sdk.common.download.entities;

import java.io.File;

/**
 * 下载分段：[start, end] 闭区间。start 随写入前移，到 end + 1 时该段下载完毕。
 */
public class ThreadInfo extends DLInfo {

    public int start;
    public int end;
    public String id;

    public ThreadInfo(File dlLocalFile, String baseUrl, String realUrl, int start, int end, String id, String ip) {
        super(dlLocalFile, baseUrl, realUrl);
        this.start = start;
        this.end = end;
        this.id = id;
        this.ip = ip;
    }
}
