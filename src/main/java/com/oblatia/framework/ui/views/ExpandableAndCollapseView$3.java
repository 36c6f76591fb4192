package com.oblatia.framework.ui.views;

class ExpandableAndCollapseView$3 implements Runnable {
	final ExpandableAndCollapseView layout;

	ExpandableAndCollapseView$3(ExpandableAndCollapseView layout) {
		this.layout = layout;
	}

	/**
	 * Lets the next expand() or collapse() through.
	 */
	@Override
	public void run() {
		layout.animating = false;
	}
}
