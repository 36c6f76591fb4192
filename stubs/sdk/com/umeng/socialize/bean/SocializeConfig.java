/*
 * Stand-in for Umeng social share (SocializeConfig): no registry serves it. Keeps the sign-in
 * handlers by their request codes: setSsoHandler(handler) adds one.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
    private static final SocializeConfig GLOBAL = new SocializeConfig();
    private final Map<Integer, UMSsoHandler> handlers = new HashMap<Integer, UMSsoHandler>();

    public static SocializeConfig getGlobal() {
        return GLOBAL;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getRequestCode(), handler);
    }

    /** The handler of the request code, here or among those added to the SDK; null if none. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        UMSsoHandler handler = handlers.get(requestCode);
        return handler != null || this == GLOBAL ? handler : GLOBAL.getSsoHandler(requestCode);
    }
}
