/*
 * Static helpers that read signing certificates through PackageManager: for this app by package
 * name, and for an APK file by archive. Both return the first certificate's raw bytes through
 * firstSignature. toBase64 turns such bytes into text, and isDebug reads the app's flags.
 */
package com.baidu.bair.ext.util.sign;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

/**
 * Signing certificates of this app and of an APK file, to tell whether a downloaded APK comes
 * from the same signer.
 */
public class SignatureUtils {

    /**
     * The first signing certificate of this app, or null.
     */
    public static byte[] getSelfSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return firstSignature(info);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The first signing certificate of the APK at path, or null when it is no readable APK.
     */
    public static byte[] getApkSignature(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path,
                PackageManager.GET_SIGNATURES);
        return firstSignature(info);
    }

    private static byte[] firstSignature(PackageInfo info) {
        // getPackageArchiveInfo gives null when the file is not a parsable APK; in every such case
        // the result is null, not an exception.
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        Signature signature = info.signatures[0];
        return signature.toByteArray();
    }

    public static String toBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        // NO_WRAP keeps the output on one line, so equal certificates give equal strings.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * True for a debuggable build of this app.
     */
    public static boolean isDebug(Context context) {
        // FLAG_DEBUGGABLE is set when the manifest marks the app debuggable.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
