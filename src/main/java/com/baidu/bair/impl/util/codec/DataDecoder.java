/*
 * Thin static wrapper over AesCipher.decrypt for server answers, the same call that
 * CacheCodec.decode makes.
 */
package com.baidu.bair.impl.util.codec;

import com.baidu.bair.impl.crypto.AesCipher;

/**
 * Decodes the answer of the statistics server, which comes AES-encoded. Returns null when the
 * content cannot be decoded.
 */
public class DataDecoder {

    public static byte[] decode(byte[] content) {
        return AesCipher.decrypt(content);
    }
}
