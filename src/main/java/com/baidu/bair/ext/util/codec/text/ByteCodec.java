/*
 * Static Base64 decoder over byte arrays.
 */
package com.baidu.bair.ext.util.codec.text;

import android.util.Base64;

/**
 * Text fields of the update protocol travel Base64-encoded; decode gives back the raw bytes.
 */
public class ByteCodec {

    public static byte[] decode(byte[] data) {
        // Throws IllegalArgumentException on bad Base64 input.
        return Base64.decode(data, Base64.DEFAULT);
    }
}
