/*
 * Outcome of one request, filled by the HTTP engine and read by listeners. getContent gives the
 * body ready to use, gunzipping it when the gzipped flag is set.
 */
package com.baidu.bair.ext.svc.httpnetwork;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * What a request ended with. code is 1 on success; otherwise 4 no usable network, 8 timeout,
 * 16 connection failure, 32 server answered with an error status, 64 local IO error, 2 server
 * certificate not the expected one; 128 and 256 are set by the client side (out of date, not
 * queued).
 */
public class HttpResult {
    public String requestId;
    public int code;
    public String message;
    public byte[] body;
    public String contentType;
    public Boolean gzipped = false;

    /**
     * The body, unzipped when the server sent it gzip-encoded.
     */
    public byte[] getContent() throws IOException {
        // A null gzipped flag counts as not gzipped, and a null body is returned as it is.
        if (body == null || gzipped == null || !gzipped) {
            return body;
        }
        return gunzip(body);
    }

    public static byte[] gunzip(byte[] data) throws IOException {
        // The constructor reads the gzip header, so data without a valid one throws IOException
        // here.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
