package com.oblatia.app.common.callback;

/**
 * Receives the data a screen or task hands back (null when there is none).
 */
public interface DataCallBackListener {
    void onBack(Object data);
}
