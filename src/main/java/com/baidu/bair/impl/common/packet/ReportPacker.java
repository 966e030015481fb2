/*
 * Builds the gzip-compressed body of a statistics upload. The caller first runs the header text
 * through prepareHeader to add the send time. It then passes the header and record bytes to pack,
 * which writes the fixed JSON wrapper around them into an in-memory gzip stream.
 */
package com.baidu.bair.impl.common.packet;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Builds the body of a statistics upload: {"h":<header>,"b":<records>}, gzip-compressed (the
 * upload says so in its Content-Encoding header).
 */
public class ReportPacker {

    /**
     * Stamps the header with the upload time ("t", ms). A header that is not JSON is sent as it
     * is.
     */
    public static String prepareHeader(String header) {
        try {
            JSONObject json = new JSONObject(header);
            json.put("t", System.currentTimeMillis());
            return json.toString();
        } catch (JSONException e) {
            return header;
        }
    }

    /**
     * Header and body bytes are copied in unchanged and never parsed, so the result is JSON only
     * when both are already UTF-8 JSON text.
     */
    public static byte[] pack(byte[] header, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write("{\"h\":".getBytes("utf-8"));
        gzip.write(header);
        gzip.write(",\"b\":".getBytes("utf-8"));
        gzip.write(body);
        gzip.write("}".getBytes("utf-8"));
        // close writes the gzip trailer; reading the buffer before this would give a stream that
        // cannot be fully decompressed.
        gzip.close();
        return out.toByteArray();
    }
}
