package com.velmefen.seeyou.util_seeyou.qiniu;

/**
 * 一个图片上传任务：本地图片和上传后的文件名
 */
public class UploadPhotoTaskModel {
    public String filePath;
    public String fileName;

    /**
     * Takes the local path and target file name from the UnUploadPicModel when the task is built.
     */
    public UploadPhotoTaskModel(UnUploadPicModel pic) {
        filePath = pic.filePath;
        fileName = pic.fileName;
    }
}
