/*
 * One step that applies a pen's settings to a view.
 */
package com.quavolix.frescopainter;

/**
 * 把画笔的设置应用到图片控件上并开始加载
 */
public interface PainterWork {

    void apply(IFrescoImageView frescoImageView, FrescoPainterPen penParams);
}
