package com.oblatia.sdk.common.workflow.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import com.oblatia.sdk.common.workflow.Node;
import com.oblatia.sdk.common.workflow.Workflow;
import com.oblatia.sdk.common.workflow.WorkflowEngine;
import com.oblatia.sdk.common.workflow.exception.StatusChangeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 5 (workflow part): the engine that BeanModule provides runs a workflow from its start node
 * along the transitions the nodes' statuses pick, passes the extras on, and ends the workflow at
 * the end node or at a status with no rule.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultWorkflowEngineTest {

    static class Flow extends AbstractWorkflow {
        Flow() {
            super(null);
        }

        Node end() {
            return endNode;
        }
    }

    /** Logs "name:extra k" when run, then reports its status (none when status < 0). */
    static class Step extends AbstractNode {
        final List<String> log;
        final int report;

        Step(Workflow workflow, String name, int report, List<String> log) {
            super(workflow, null, name);
            this.report = report;
            this.log = log;
        }

        @Override
        public void execute(Context context, Bundle bundle) {
            log.add(name + ":" + bundle.getString("k"));
            if (report >= 0) {
                Bundle out = new Bundle();
                out.putString("k", name);
                changeStatus(report, out);
            }
        }
    }

    private final WorkflowEngine engine = new DefaultWorkflowEngine(RuntimeEnvironment.getApplication());

    @Test
    public void runsNodesAlongTransitionsToTheEnd() {
        List<String> log = new ArrayList<String>();
        Flow flow = new Flow();
        Step a = new Step(flow, "A", 1, log);
        Step b = new Step(flow, "B", 2, log);
        Step notTaken = new Step(flow, "C", 0, log);
        flow.addTransition(flow.getStartNode(), Node.STATUS_DONE, a);
        flow.addTransition(a, 1, b);
        flow.addTransition(a, 9, notTaken);
        flow.addTransition(b, 2, flow.end());

        Bundle start = new Bundle();
        start.putString("k", "start");
        engine.start(flow, start);

        assertEquals(Arrays.asList("A:start", "B:A"), log);
        assertFalse(flow.isRunning());
        assertNull(engine.getWorkflow(flow.getId()));
    }

    @Test
    public void waitingNodeGoesOnWhenItReportsAndUnknownStatusEnds() {
        List<String> log = new ArrayList<String>();
        Flow flow = new Flow();
        Step wait = new Step(flow, "W", -1, log);
        Step next = new Step(flow, "N", -1, log);
        flow.addTransition(flow.getStartNode(), Node.STATUS_DONE, wait);
        flow.addTransition(wait, 5, next);
        flow.addTransition(next, 1, flow.end());

        engine.start(flow, null);
        assertEquals(Arrays.asList("W:null"), log);
        Workflow running = engine.getWorkflow(flow.getId());
        assertSame(flow, running);

        // e.g. an Activity started by the node reports back later
        Bundle result = new Bundle();
        result.putString("k", "picked");
        running.findNode(wait.getNodeId()).changeStatus(5, result);
        assertEquals(Arrays.asList("W:null", "N:picked"), log);

        next.changeStatus(3, null);
        assertFalse(flow.isRunning());
        assertNull(engine.getWorkflow(flow.getId()));

        Step loose = new Step(new Flow(), "L", -1, log);
        try {
            loose.setStatus(1);
            fail("a node outside a running workflow has no listener");
        } catch (StatusChangeException expected) {
            assertEquals(1, loose.getStatus());
        }
    }
}
