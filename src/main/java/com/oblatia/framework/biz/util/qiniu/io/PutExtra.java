package com.oblatia.framework.biz.util.qiniu.io;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra fields of an upload: its kind (1 a picture), the custom parameters ("x:name") and the mime
 * type.
 */
public class PutExtra {
    public int type;
    public Map<String, String> params = new HashMap<String, String>();
    public String mimeType;
}
