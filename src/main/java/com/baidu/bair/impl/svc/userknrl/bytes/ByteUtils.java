/*
 * Static helpers that convert ints and longs to and from little-endian byte arrays, least
 * significant byte first, so bytes from intToBytes or longToBytes read back unchanged with readInt
 * or bytesToLong at the same offset.
 */
package com.baidu.bair.impl.svc.userknrl.bytes;

public class ByteUtils {

    public static int readInt(byte[] bytes, int offset) {
        // Masking each byte with 0xFF stops sign extension: bytes {0x01, 0x02, 0, 0} give 1 | (2
        // << 8) = 513. The array must hold offset + 3.
        return (bytes[offset] & 0xFF)
                | ((bytes[offset + 1] & 0xFF) << 8)
                | ((bytes[offset + 2] & 0xFF) << 16)
                | ((bytes[offset + 3] & 0xFF) << 24);
    }


    public static byte[] intToBytes(int length) {
        byte[] b = new byte[4];
        b[3] = (byte) (length >> 24 & 0xff);
        b[2] = (byte) (length >> 16 & 0xff);
        b[1] = (byte) (length >> 8 & 0xff);
        b[0] = (byte) (length & 0xff);
        return b;
    }

    /**
     * Little-endian, like intToBytes: 513L becomes {0x01, 0x02, 0, 0, 0, 0, 0, 0}.
     */
    public static byte[] longToBytes(long value) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (value >> (8 * i) & 0xff);
        }
        return b;
    }

    /**
     * This is the inverse of longToBytes.
     */
    public static long bytesToLong(byte[] bytes, int offset) {
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        return value;
    }
}
