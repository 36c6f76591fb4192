package com.oblatia.sdk.common.image;

import android.widget.ImageView;

/**
 * 一次图片加载的参数
 */
public class ImageLoadParams {
    /**
     * 要显示的宽高（像素），两者都大于 0 时按此大小解码
     */
    public int width;
    public int height;
    /**
     * 加载中显示的图片资源，0 表示没有
     */
    public int defaultholder;
    /**
     * 加载失败时显示的图片资源，0 表示没有
     */
    public int failholder;
    /**
     * 图片损坏时显示的图片资源，没有 failholder 时使用
     */
    public int brokenRes;
    /**
     * 地址为空串时显示的图片资源
     */
    public int emptyRes;
    /**
     * 点击重试前显示的图片资源
     */
    public int retryholder;
    /**
     * 背景图片资源
     */
    public int bgholder;
    /**
     * 圆形显示
     */
    public boolean round;
    /**
     * 圆角半径（像素），0 表示没有；round 时不用
     */
    public int radius;
    /**
     * 图片出现时淡入
     */
    public boolean animate = true;
    /**
     * 调用方的标记，如所在页面的 hashCode
     */
    public Object tag;
    /**
     * 为 true 时拦截器不改写图片地址
     */
    public boolean forbidenModifyUrl;
    /**
     * 调用方要求回调加载结果（给了 callBack 时总会回调）
     */
    public boolean needCallback;
    public ImageView.ScaleType scaleType;
}
