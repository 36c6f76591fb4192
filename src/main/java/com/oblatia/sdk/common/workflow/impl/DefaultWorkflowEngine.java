/*
 * Drives workflows synchronously. start registers the workflow by id and executes its start node.
 * Each node reports back through a listener, which merges its bundle into the extras, looks up the
 * transition and executes the next node. A node that reports from inside execute, as StartNode and
 * EndNode do, makes the next node run in the same call stack. The registry map is concurrent, but
 * a workflow's steps run on whatever thread the node reports from.
 */
package com.oblatia.sdk.common.workflow.impl;

import android.content.Context;
import android.os.Bundle;

import com.oblatia.sdk.common.workflow.Node;
import com.oblatia.sdk.common.workflow.StatusListener;
import com.oblatia.sdk.common.workflow.Workflow;
import com.oblatia.sdk.common.workflow.WorkflowEngine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 流程引擎：结点用应用Context执行，拿到的Bundle是流程extras的副本。
 * 结点报告状态后，它带的Bundle加入extras，再执行转移规则给出的下一个结点；
 * 结点没有转移规则或者没有这个状态的规则时流程结束。
 */
public class DefaultWorkflowEngine implements WorkflowEngine {

    private final Context context;
    private final Map<String, Workflow> workflows = new ConcurrentHashMap<String, Workflow>();

    public DefaultWorkflowEngine(Context context) {
        // The application context keeps the engine from holding an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void start(Workflow workflow, Bundle bundle) {
        if (bundle != null) {
            workflow.addExtras(bundle);
        }
        // A workflow whose id is already present replaces the old entry.
        workflows.put(workflow.getId(), workflow);
        execute(workflow, workflow.getStartNode());
    }

    @Override
    public Workflow getWorkflow(String workflowId) {
        return workflowId == null ? null : workflows.get(workflowId);
    }

    @Override
    public void stop(String workflowId) {
        Workflow workflow = workflowId == null ? null : workflows.get(workflowId);
        if (workflow != null) {
            finish(workflow);
        }
    }

    private void execute(final Workflow workflow, Node node) {
        node.setStatusListener(new StatusListener() {
            @Override
            public void onStatusChange(Node current, int status, Bundle bundle) {
                onNodeStatus(workflow, current, status, bundle);
            }
        });
        // A copy, so node edits reach the extras only through a reported bundle.
        node.execute(context, new Bundle(workflow.getExtras()));
    }

    private void onNodeStatus(Workflow workflow, Node node, int status, Bundle bundle) {
        // A report that arrives after the workflow stopped only removes its entry.
        if (!workflow.isRunning()) {
            workflows.remove(workflow.getId());
            return;
        }
        if (bundle != null) {
            workflow.addExtras(bundle);
        }
        // findNode knows only nodes that have transitions; getNextNode needs one.
        Node next = workflow.findNode(node.getNodeId()) == null ? null : workflow.getNextNode(node, status);
        // No next node means the workflow is finished and destroyed here.
        if (next == null) {
            finish(workflow);
            return;
        }
        execute(workflow, next);
    }

    private void finish(Workflow workflow) {
        workflows.remove(workflow.getId());
        if (workflow.isRunning()) {
            workflow.destroy();
        }
    }
}
