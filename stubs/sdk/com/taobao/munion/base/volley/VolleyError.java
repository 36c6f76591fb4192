/* Stand-in for the taobao munion SDK's request error (not served by any registry). */
package com.taobao.munion.base.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
