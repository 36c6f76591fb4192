/*
 * Holds the bucket name, host strings and upload callback URL that the OSS upload code reads. The
 * constructor stores a test flag and then fills in the bucket name, CDN host and callback URL from
 * it. The access, image, video and resource hosts keep their empty defaults unless a setter is
 * called. Fields are public and also have plain getters and setters, so values can change after
 * construction.
 */
package com.oblatia.framework.biz.util.oss;

/**
 * OSS Bucket相关配置管理类
 */
public class OSSConfig {
    /**
     * bucket name
     */
    public String bucketName = "pic-oblatia";
    /**
     * 默认访问地址
     */
    public String accessHost = "";
    /**
     * 图像访问地址
     */
    public String imageHost = "";
    /**
     * 视频访问地址
     */
    public String videoHost = "";
    /**
     * 资源地址
     */
    public String resourceHost = "";

    /**
     * CDN地址
     */
    public String cdnHost = "";

    /**
     * 上传回调地址
     */
    public String callbackUrl = "";

    /**
     * Chooses which callback URL applyEnvironment writes; it is set only by the constructor and
     * has no getter or setter.
     */
    private boolean testMode = false;

    public OSSConfig(boolean test) {
        testMode = test;
        // Must come after the assignment above, because applyEnvironment branches on testMode.
        applyEnvironment();
    }

    /**
     * 应用各个环境下用到的地址和参数
     */
    private void applyEnvironment() {
        setBucketName("pic-oblatia");
        // Both branches set the CDN host and the callback URL, and only the callback URL differs
        // between test and production.
        if (testMode) {
            setCdnHost("https://mycdn.seeyouyima.com");
            setCallbackUrl("https://test-data.seeyouyima.com/oss_callback");
        } else {
            setCdnHost("https://mycdn.seeyouyima.com");
            setCallbackUrl("https://data.seeyouyima.com/oss_callback");
        }
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getAccessHost() {
        return accessHost;
    }

    public void setAccessHost(String accessHost) {
        this.accessHost = accessHost;
    }

    public String getImageHost() {
        return imageHost;
    }

    public void setImageHost(String imageHost) {
        this.imageHost = imageHost;
    }

    public String getVideoHost() {
        return videoHost;
    }

    public void setVideoHost(String videoHost) {
        this.videoHost = videoHost;
    }

    public String getResourceHost() {
        return resourceHost;
    }

    public void setResourceHost(String resourceHost) {
        this.resourceHost = resourceHost;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public void setCdnHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }


}
