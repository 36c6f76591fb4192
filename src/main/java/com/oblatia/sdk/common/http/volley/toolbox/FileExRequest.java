/*
 * A download request. readBody streams a 2xx body into the file, overwriting it, and
 * parseNetworkResponse returns that same File. Because the body is not kept, the NetworkResponse
 * data is empty, and its cache entry holds only headers.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import com.oblatia.sdk.common.http.volley.NetworkResponse;
import com.oblatia.sdk.common.http.volley.Request;
import com.oblatia.sdk.common.http.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 把成功响应的内容写进文件的请求（下载），结果是这个文件
 */
public class FileExRequest extends Request<File> {

    private final File file;

    public FileExRequest(int method, String url, File file, Map<String, String> headers, Map<String, ?> params, String paramsEncoding) {
        super(method, url, headers, params, paramsEncoding);
        this.file = file;
    }

    /**
     * 文件不走缓存
     */
    @Override
    public boolean shouldCache() {
        // Never cached, so SyncNetworkPerformer does no cache lookup or store for it, and a cached
        // body is never substituted for the file contents.
        return false;
    }

    /**
     * 覆盖写入文件，不留在内存中
     */
    @Override
    public byte[] readBody(InputStream in) throws IOException {
        File parent = file.getParentFile();
        // Missing parent directories are created first; if that fails, opening the file throws an
        // IOException, which is reported as a VolleyError.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
        // The empty array keeps the file contents out of memory; NetworkResponse.data is empty as
        // a result.
        return new byte[0];
    }

    @Override
    public Response<File> parseNetworkResponse(NetworkResponse response) {
        return Response.success(file, HttpHeaderParser.parseCacheHeaders(response), response.statusCode);
    }
}
