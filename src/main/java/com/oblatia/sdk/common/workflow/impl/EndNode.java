/*
 * Terminal node: execute at once reports STATUS_DONE with the bundle it received. If no transition
 * leaves this node, the engine then finishes the workflow.
 */
package com.oblatia.sdk.common.workflow.impl;

import android.content.Context;
import android.os.Bundle;

import com.oblatia.sdk.common.workflow.Node;
import com.oblatia.sdk.common.workflow.Workflow;

/**
 * 流程的终止结点：执行后报告STATUS_DONE；它没有转移规则，引擎于是结束流程
 */
public class EndNode extends AbstractNode {

    public EndNode(Workflow workflow) {
        super(workflow, null, "end");
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        changeStatus(Node.STATUS_DONE, bundle);
    }
}
