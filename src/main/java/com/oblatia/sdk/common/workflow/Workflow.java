/*
 * The workflow model that the engine drives: node lookup, transitions keyed by node and status,
 * accumulated extras, a running flag and destroy.
 */
package com.oblatia.sdk.common.workflow;

import android.os.Bundle;

/**
 * 一个流程：起始结点、转移规则和运行中积累的extras
 */
public interface Workflow {

    String getId();

    boolean isRunning();

    Node getStartNode();

    Node findNode(String nodeId);

    Node getNextNode(Node currentNode, int status);

    void addTransition(Node currentNode, Integer status, Node nextNode);

    Bundle getExtras();

    void addExtras(Bundle extras);

    void destroy();
}
