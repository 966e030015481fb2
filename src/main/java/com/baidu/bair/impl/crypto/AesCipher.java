/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, under a key built
 * from a built-in byte table. Both methods rebuild the key on every call. They return null instead
 * of throwing when the cipher can't be set up or the data is rejected, so callers must check for
 * null.
 */
package com.baidu.bair.impl.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static String createKey() {
        // Key bytes are stored with their high and low nibbles swapped.
        byte[] keyBytes = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        byte[] keyBytesNew = new byte[keyBytes.length];
        for (int i = 0; i < keyBytes.length; i++) {
            byte key = keyBytes[i];
            // The masks are needed because >> sign-extends a negative byte; e.g. 0x3A becomes 0xA3
            // and 0xC5 becomes 0x5C.
            keyBytesNew[i] = (byte) (((key << 4) & 0xF0) | ((key >> 4) & 0x0F));
        }
        // The bytes become a String here and callers turn them back with getBytes, both times
        // using the platform default charset.
        return new String(keyBytesNew);
    }

    /**
     * The output is the input padded up to the next multiple of 16 bytes. For example, 20 bytes
     * give 32, and exactly 16 bytes also give 32, because a full padding block is added.
     */
    public static byte[] encrypt(byte[] content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec skeySpec = new SecretKeySpec(createKey().getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the padding check fails, as it can for data not made under the same key or
     * data that is corrupted, and also for input whose length is not a multiple of 16.
     */
    public static byte[] decrypt(byte[] content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec skeySpec = new SecretKeySpec(createKey().getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
