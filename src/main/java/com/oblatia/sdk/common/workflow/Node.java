/*
 * Contract for one workflow step: the engine installs a status listener and calls execute, and the
 * node later reports a status that selects the next step.
 */
package com.oblatia.sdk.common.workflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.sdk.common.workflow.exception.StatusChangeException;

/**
 * 流程里的一个结点。引擎执行它(execute)，它做完后用changeStatus报告状态，
 * 引擎按流程的转移规则(当前结点, 状态) -> 下一个结点继续。
 */
public interface Node {

    /**
     * 结点新建时的状态
     */
    int STATUS_INIT = 0;
    /**
     * 结点做完了；起始结点和终止结点执行后报告这个状态
     */
    int STATUS_DONE = 1;

    /**
     * DefaultWorkflowEngine passes its application context and a copy of the workflow extras.
     */
    void execute(Context context, Bundle bundle);

    void setStatus(int status);

    void changeStatus(int status, Bundle bundle) throws StatusChangeException;

    int getStatus();

    void setStatusListener(StatusListener listener);

    String getNodeId();

    Intent getIntent();

    void setIntent(Intent intent);

    Intent getResultIntent();

    Node setResultIntent(Intent intent);

    Workflow getWorkflow();
}
