/*
 * Declares one method that receives an image URL to handle.
 */
package com.oblatia.sdk.common.image.processor;

/**
 * 对要加载的图片地址做处理
 */
public interface ImageProcessor {

    void process(String url);
}
