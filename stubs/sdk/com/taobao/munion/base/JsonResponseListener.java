/* Stand-in for the taobao munion SDK's JSON answer listener (not served by any registry). */
package com.taobao.munion.base;

import com.taobao.munion.base.volley.VolleyError;

import org.json.JSONObject;

public interface JsonResponseListener {
    void onResponse(JSONObject response);

    void onErrorResponse(VolleyError error);
}
