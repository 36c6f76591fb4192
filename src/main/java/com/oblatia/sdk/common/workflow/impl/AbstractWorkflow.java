/*
 * Base workflow that holds a map from a node and an integer status to the next node, plus a shared
 * Bundle of extras. Each instance creates its own start and end nodes and an id, which is random
 * when none is given. Subclasses register transitions with addTransition and move through the flow
 * by asking getNextNode with a node's current status. destroy marks the workflow destroyed and
 * drops the transition tree, nodes and extras, after which getNextNode returns null and addExtras
 * does nothing.
 */
package com.oblatia.sdk.common.workflow.impl;

import android.os.Bundle;

import com.oblatia.sdk.common.workflow.Node;
import com.oblatia.sdk.common.workflow.Workflow;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Workflow抽象基类
 */
public abstract class AbstractWorkflow implements Workflow {
    public static final int STATE_RUNNING = 0;
    public static final int STATE_DESTROYED = 1;

    /**
     * Never assigned in the constructor, so its default 0 makes a new workflow report isRunning as
     * true.
     */
    protected int state ; // 流程引擎状态
    protected String id; // 流程id
    protected Bundle extras; //流程运行的extras

    protected NodeTree nodeTree; //供workflow内部使用的结点树，通过addTransition添加
    protected Node startNode; //默认起始结点为startNode
    protected Node endNode; //默认终止结点为endNode


    public AbstractWorkflow(String id) {
        this.extras = new Bundle();
        this.nodeTree = new NodeTree();
        this.startNode = new StartNode(this);
        this.endNode = new EndNode(this);
        this.id = id;
        if (StringUtils.isNull(this.id)) {
            // A missing id is replaced by a random UUID string.
            this.id = UUID.randomUUID().toString();
        }
    }

    @Override
    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    @Override
    public Node getStartNode() {
        return startNode;
    }

    @Override
    public Node findNode(String id) {
        return nodeTree.findNodeById(id);
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public void addExtras(Bundle extra) {
        // After destroy, extras is null and added extras are dropped.
        if (null != extras) {
            extras.putAll(extra);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Node getNextNode(Node currentNode, int status) {
        // Returns null once destroy has cleared nodeTree.
        return nodeTree != null ? nodeTree.getTransition(currentNode, status) : null;
    }

    /**
     * 销毁流程
     */
    @Override
    public void destroy() {
        state = STATE_DESTROYED;
        // The map is cleared before the tree is dropped; nodeTree is null afterwards, so findNode
        // and addTransition need a workflow that has not been destroyed.
        nodeTree.transitions.clear();
        nodeTree = null;
        startNode = null;
        endNode = null;
        extras = null;
    }

    /**
     * 流程转移规则
     *
     * @param currentNode
     * @param status
     * @param nextNode
     */
    @Override
    public void addTransition(Node currentNode, Integer status, Node nextNode) {
        nodeTree.addTransition(currentNode, status, nextNode);
    }

    private static class NodeTree {
        private Map<Node, Map<Integer, Node>> transitions; // 转移规则

        public NodeTree() {
            transitions = new HashMap<Node, Map<Integer, Node>>();
        }

        public void addTransition(Node currentNode, Integer status, Node nextNode) {
            // The first transition from a node creates its inner map; a later transition with the
            // same status replaces the earlier target.
            if (transitions.get(currentNode) == null) {
                Map<Integer, Node> transition = new HashMap<Integer, Node>();
                transition.put(status, nextNode);
                transitions.put(currentNode, transition);
            }
            else {
                Map<Integer, Node> transition = transitions.get(currentNode);
                transition.put(status, nextNode);
                transitions.put(currentNode, transition);
            }
        }

        public Node findNodeById(String id) {
            Node result = null;
            // Only nodes with outgoing transitions are keys here, so a node that appears only as a
            // target, such as an end node with no rules of its own, is not found.
            Set<Node> nodes = transitions.keySet();
            for (Node node : nodes) {
                if (StringUtils.isEqual(id, node.getNodeId())) {
                    result = node;
                    break;
                }
            }

            return result;
        }

        public Node getTransition(Node node, Integer status) {
            // The node must have at least one registered transition; otherwise the outer lookup
            // yields null and this call throws NullPointerException. An unknown status on a known
            // node returns null.
            return transitions.get(node).get(status);
        }
    }
}
