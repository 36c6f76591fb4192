/*
 * Describes one download by its local file, its task URL that serves as the key and the URL
 * actually fetched; this constructor leaves ip null for a subclass or caller to set.
 */
package com.oblatia.sdk.common.download.entities;

import java.io.File;
import java.io.Serializable;

/**
 * 下载信息：本地文件、任务地址(baseUrl，任务的键)、实际下载地址，以及替换地址中主机的 ip
 */
public class DLInfo implements Serializable {

    public File dlLocalFile;
    public String baseUrl;
    public String realUrl;
    public String ip;

    public DLInfo(File dlLocalFile, String baseUrl, String realUrl) {
        this.dlLocalFile = dlLocalFile;
        this.baseUrl = baseUrl;
        this.realUrl = realUrl;
    }
}
