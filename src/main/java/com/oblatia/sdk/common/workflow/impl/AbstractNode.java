/*
 * Base class for workflow nodes: each instance gets a random UUID id, starts with status 0 and can
 * fall back to that id as its name. Status changes are stored and then reported to the registered
 * StatusListener, and a change without a listener raises StatusChangeException. Subclasses supply
 * execute and use the shared intent, result intent and bundle fields.
 */
package com.oblatia.sdk.common.workflow.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.sdk.common.workflow.Node;
import com.oblatia.sdk.common.workflow.StatusListener;
import com.oblatia.sdk.common.workflow.Workflow;
import com.oblatia.sdk.common.workflow.exception.StatusChangeException;
import com.oblatia.sdk.core.StringUtils;

import java.util.UUID;

/**
 * 抽象流程节点
 */
public abstract class AbstractNode implements Node {
    protected String nodeId;
    protected String name;
    protected Intent intent;
    protected Intent resultIntent;
    protected int status;
    protected StatusListener listener;
    protected Bundle bundle;
    protected Workflow workflow;
    public AbstractNode(Workflow workflow, Intent intent, String name) {
        this.nodeId = UUID.randomUUID().toString();
        this.status = 0;
        this.intent = intent;
        this.name = name;
        this.workflow = workflow;
        // When StringUtils.isNull accepts the given name, the node id becomes the name.
        if (StringUtils.isNull(this.name)) {
            this.name = nodeId;
        }
    }

    public AbstractNode(Workflow workflow) {
        // With no name given, the node's name is its UUID.
        this(workflow, null, null);
    }

    @Override
    public abstract void execute(Context context, Bundle bundle);

    @Override
    public void setStatus(int status) {
        // Passes no bundle, so the listener receives null as the extra data.
        changeStatus(status, null);
    }

    @Override
    public void changeStatus(int status, Bundle bundle) throws StatusChangeException {
        // Status is stored before the listener check, so it stays changed even when the exception
        // is thrown.
        this.status = status;
        if (listener != null) {
            listener.onStatusChange(this, this.status, bundle);
        }
        else {
            throw new StatusChangeException();
        }
    }

    public StatusListener getStatusListener() {
        return listener;
    }

    @Override
    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    @Override
    public String getNodeId() {
        return this.nodeId;
    }

    @Override
    public Intent getResultIntent() {
        return this.resultIntent;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public Node setResultIntent(Intent intent) {
        this.resultIntent = intent;
        // Returns this so calls can be chained.
        return this;
    }

    @Override
    public Workflow getWorkflow() {
        return null;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }
}
