package com.oblatia.framework.ui.listener;

/**
 * 
 * @ClassName: OnMsgCountListener 
 * @Description: 消息数目监听接口
 * 
 */
public interface OnMsgCountListener {
	/**
	 * 
	 * @param type 参数 
	 * @param msgCount 参数 
	 *         void 返回值
	 */
	public void onMsgCountChanged(int type, boolean msgCount);
}
