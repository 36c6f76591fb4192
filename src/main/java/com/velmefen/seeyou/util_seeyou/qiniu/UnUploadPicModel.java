package com.velmefen.seeyou.util_seeyou.qiniu;

/**
 * 未上传图片
 */
public class UnUploadPicModel {
    /**
     * 图片路径
     */
    public String filePath = "";

    /**
     * 图片文件名
     */
    public String fileName = "";

    /**
     * 上传图片的状态。0：等待上传，1：上传中
     */
    public int status = 0;

    /**
     * 图片的token
     */
    public String token = "";
}
