/*
 * Entry node: execute at once reports STATUS_DONE with the bundle it received. The engine merges
 * that copy back into the extras and moves on to the node mapped from STATUS_DONE.
 */
package com.oblatia.sdk.common.workflow.impl;

import android.content.Context;
import android.os.Bundle;

import com.oblatia.sdk.common.workflow.Node;
import com.oblatia.sdk.common.workflow.Workflow;

/**
 * 流程的起始结点：执行后马上报告STATUS_DONE
 */
public class StartNode extends AbstractNode {

    public StartNode(Workflow workflow) {
        super(workflow, null, "start");
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        changeStatus(Node.STATUS_DONE, bundle);
    }
}
