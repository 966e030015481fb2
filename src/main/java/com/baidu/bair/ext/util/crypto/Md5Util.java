/*
 * Static MD5 helpers for strings, byte arrays and files. All three get a fresh MessageDigest from
 * newDigest and the text form from toHex, so their results can be compared directly.
 */
package com.baidu.bair.ext.util.crypto;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lower-case hex digits.
 */
public class Md5Util {

    public static String md5(String text) {
        // The bytes use the platform default charset.
        return md5(text.getBytes());
    }

    public static String md5(byte[] data) {
        MessageDigest digest = newDigest();
        return toHex(digest.digest(data));
    }

    /**
     * Null when the file cannot be read.
     */
    public static String fileMd5(String path) {
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks, so large files are hashed without being loaded whole.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns a signed byte such as -1 into 255, printed as ff, so each byte gives
            // exactly two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
