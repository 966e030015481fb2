/*
 * Wraps AesCipher for the cache files: encode turns plain bytes into a stream ready to write, and
 * decode turns file bytes back into plain bytes.
 */
package com.baidu.bair.impl.svc.userknrl.report.cache;

import com.baidu.bair.impl.crypto.AesCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * On-disk encoding of the report cache's config and package files (AES).
 */
public class CacheCodec {

    public static ByteArrayOutputStream encode(byte[] data) throws IOException {
        byte[] encoded = AesCipher.encrypt(data);
        // A cipher failure becomes an IOException, so the caller's write fails instead of writing
        // nothing.
        if (encoded == null) {
            throw new IOException("cache encode failed");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(encoded);
        return out;
    }

    /**
     * Returns null for content that was not written by encode.
     */
    public static byte[] decode(byte[] data) {
        return AesCipher.decrypt(data);
    }
}
