/*
 * Frames SDK RPC traffic. sign builds the signed text header for one service and request id.
 * encrypt then packs that header with the encrypted body into one gzip stream, and decrypt
 * reverses the response side. The header is sent in clear text inside the gzip; only the body is
 * encrypted.
 */
package com.baidu.bair.impl.net.protocol;

import android.content.Context;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.httpnetwork.HttpResult;
import com.baidu.bair.ext.util.crypto.Md5Util;
import com.baidu.bair.impl.crypto.AesCipher;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

/**
 * The RPC wire format. A request is gzip( header length as 4 bytes big-endian, the header,
 * AesCipher(body) ); the header is "sv=..&rid=..&pid=..&ver=..&pkg=..&ts=..&sign=..", url-encoded
 * values, sign being the MD5 hex of everything before "&sign=". A response is gzip(AesCipher(body)).
 */
public class ServiceRequest {

    private String serviceId;

    private String header;

    public ServiceRequest(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Must be called before getHeader, which is null until then. Each call takes a new timestamp
     * and so gives a new sign.
     */
    public void sign(Context context, BairConfig config, String requestId) {
        String fields = "sv=" + encode(serviceId) + "&rid=" + encode(requestId) + "&pid="
                + encode(config.getProductId()) + "&ver=" + encode(config.getVersion()) + "&pkg="
                + encode(context.getPackageName()) + "&ts=" + System.currentTimeMillis();
        // The sign covers exactly the text before "&sign=", so the field order here must match
        // whatever rebuilds that text to check it.
        header = fields + "&sign=" + Md5Util.md5(fields);
    }

    public String getHeader() {
        return header;
    }

    public static byte[] encrypt(byte[] header, byte[] body) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(new GZIPOutputStream(bytes));
            // The length prefix lets the reader split header from body; for a 120-byte header it
            // is the four bytes 00 00 00 78.
            out.writeInt(header.length);
            out.write(header);
            out.write(AesCipher.encrypt(body));
            // Closing finishes the gzip stream and writes its trailer, so the buffer is complete
            // only after this line.
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            // only in-memory streams are written
            return null;
        }
    }

    public static byte[] decrypt(byte[] data) throws IOException {
        // The gzip layer is removed first, then the AES layer; a null result from the decryption
        // step becomes an IOException.
        byte[] plain = AesCipher.decrypt(HttpResult.gunzip(data));
        if (plain == null) {
            throw new IOException("response does not decrypt");
        }
        return plain;
    }

    private static String encode(String value) {
        try {
            // Null becomes an empty value, and URL encoding turns a space into "+" and other
            // reserved characters into %XX escapes.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
