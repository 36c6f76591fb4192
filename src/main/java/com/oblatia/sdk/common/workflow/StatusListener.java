/*
 * Callback through which a node reports its new status and an output bundle.
 */
package com.oblatia.sdk.common.workflow;

import android.os.Bundle;

/**
 * 结点状态改变的监听者(流程引擎)
 */
public interface StatusListener {

    void onStatusChange(Node node, int status, Bundle bundle);
}
