package com.oblatia.framework.ui.views;

import android.os.Handler;
import android.os.Message;

/**
 * Runs drag steps that arrive as messages; arg1 carries the y coordinate for both message types.
 */
class DragListView$1 extends Handler {
    final DragListView ownerView;

    DragListView$1(DragListView ownerView) {
        this.ownerView = ownerView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DragListView.MSG_DRAG_START:
                // A start message tears down any drag in progress first.
                ownerView.stopDrag();
                ownerView.startDrag(msg.arg1);
                break;
            case DragListView.MSG_DRAG_MOVE:
                ownerView.updateDragPosition(msg.arg1);
                break;
            default:
                break;
        }
    }
}
