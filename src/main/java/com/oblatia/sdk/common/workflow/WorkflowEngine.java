package com.oblatia.sdk.common.workflow;

import android.os.Bundle;

/**
 * 流程引擎：从起始结点开始执行流程，按结点报告的状态走到下一个结点，没有下一个结点时结束并销毁流程
 */
public interface WorkflowEngine {

    /**
     * 开始执行流程；bundle(可以为null)加入流程的extras
     */
    void start(Workflow workflow, Bundle bundle);

    /**
     * 正在运行的流程，没有时为null
     */
    Workflow getWorkflow(String workflowId);

    /**
     * 停止并销毁流程
     */
    void stop(String workflowId);
}
