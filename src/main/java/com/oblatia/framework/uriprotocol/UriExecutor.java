/*
 * Holds an ordered list of interpreters and offers a uri string to each in turn until one handles
 * it, so the one added earlier wins when two accept the same uri.
 */
package com.oblatia.framework.uriprotocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 按加入的顺序把 uri 交给各解释器，第一个认识它的解释器执行；都不认识时返回 false。
 */
public class UriExecutor {

    private final List<UriInterpreter> interpreters = new ArrayList<UriInterpreter>();

    public void addInterpreter(UriInterpreter interpreter) {
        // Null interpreters and ones already added, compared by equals, are ignored.
        if (interpreter != null && !interpreters.contains(interpreter)) {
            interpreters.add(interpreter);
        }
    }

    public boolean execute(String uri) {
        if (uri == null) {
            return false;
        }
        for (UriInterpreter interpreter : interpreters) {
            if (interpreter.handleUri(uri)) {
                return true;
            }
        }
        return false;
    }
}
