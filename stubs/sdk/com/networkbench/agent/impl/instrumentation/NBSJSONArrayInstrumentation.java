/*
 * Stand-in for the Networkbench JSON wrapper: no registry serves it. It makes the plain JSONArray
 * the wrapped call stands for.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {
    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }
}
