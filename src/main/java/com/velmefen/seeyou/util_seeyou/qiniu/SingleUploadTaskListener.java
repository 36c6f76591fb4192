package com.velmefen.seeyou.util_seeyou.qiniu;

/**
 * 单张图片上传的结果
 */
public interface SingleUploadTaskListener {
    /**
     * @param filePath 本地图片
     * @param url      上传后的地址
     * @param hash     上传后服务器给的文件 hash（没有时为空串）
     */
    void onTaskSuccess(String filePath, String url, String hash);

    void onTaskFailed(String filePath, UploadPhotoTaskModel model, QiniuUploadTaskException ex);

    void onTaskCancelled(UploadPhotoTaskModel model);

    /**
     * @param current 已上传（百分比）
     * @param total   总量（100）
     */
    void onTaskProgress(String filePath, long current, long total);
}
