/*
 * Unchecked exception with a fixed message, for a node that has no listener.
 */
package com.oblatia.sdk.common.workflow.exception;

/**
 * 结点改变状态时没有监听者(结点不在运行中的流程里)
 */
public class StatusChangeException extends RuntimeException {

    public StatusChangeException() {
        super("node has no status listener");
    }
}
