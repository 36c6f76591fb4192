/*
 * Checked exception carrying only a message about an upload failure.
 */
package com.velmefen.seeyou.util_seeyou.qiniu;

/**
 * 图片上传失败
 */
public class QiniuUploadTaskException extends Exception {
    public QiniuUploadTaskException(String message) {
        super(message);
    }
}
