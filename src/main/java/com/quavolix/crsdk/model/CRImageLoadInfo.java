/*
 * Carries one image load's URL, size, network tag and elapsed load time. toString renders them as
 * newline-separated key:value lines and returns an empty string if building fails.
 */
package com.quavolix.crsdk.model;

/**
 * 图片加载的情况跟踪
 */
public class CRImageLoadInfo {
    public String url;//图片链接
    public long size;//图片大小
    public String network;//网络标识
    public long loadTime;//图片加载所花费的时间

    @Override
    public String toString() {
        String info = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("url:").append(url).append("\n");
            sb.append("size:").append(size).append("\n");
            sb.append("network:").append(network).append("\n");
            sb.append("load_time:").append(loadTime);
            info = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
