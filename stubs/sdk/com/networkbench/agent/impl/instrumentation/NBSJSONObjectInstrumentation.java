/*
 * Stand-in for the Networkbench JSON wrapper: no registry serves it. It makes the plain call the
 * wrapped one stands for.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
    public static String toString(JSONObject json) {
        return json.toString();
    }
}
