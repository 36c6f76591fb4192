/*
 * Stand-in for the Networkbench trace marker interface: no registry serves it. It has no members.
 */
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
