package com.baidu.eyeprotection.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * use for app version info
 */
public class AppVersion {
    /**
     * Numeric components in order, e.g. "1.5.0" gives [1, 5, 0].
     */
    List<Integer> parts = new ArrayList<Integer>();

    /**
     * <p>
     * Constructor for AppVersion.
     * </p>
     */
    public AppVersion() {
    }

    /**
     * <p>
     * Constructor for AppVersion.
     * </p>
     *
     * @param version a {@link java.lang.String} object.
     */
    public AppVersion(String version) {
        parse(version);
    }

    /**
     * <p>
     * fromApp
     * </p>
     *
     * @param context a {@link android.content.Context} object.
     * @return a {@link com.baidu.eyeprotection.core.AppVersion} object.
     */
    public static AppVersion fromApp(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return new AppVersion(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A lookup failure yields an empty version, which is never newer, while any non-empty
        // version is newer than it.
        return new AppVersion();
    }

    /**
     * TRUE if newer, FALSE if older, null if equal. Parts are compared in order; only when the
     * shorter version's parts all match does the longer one win, e.g. "2.0" is newer than "1.0.0"
     * and "1.0.1" is newer than "1.0".
     */
    private Boolean compareParts(AppVersion b) {
        for (int i = 0; i < Math.min(this.parts.size(), b.parts.size()); i++) {
            int lSubver = this.parts.get(i);
            int rSubver = b.parts.get(i);

            if (lSubver > rSubver) {
                return true;
            } else if (lSubver < rSubver) {
                return false;
            }
        }

        if (hasSameLength(b)) {
            return null;
        } else {
            return this.parts.size() > b.parts.size();
        }
    }

    /**
     * <p>
     * hasSameLength
     * </p>
     *
     * @param b a {@link com.baidu.eyeprotection.core.AppVersion} object.
     * @return a boolean.
     */
    public boolean hasSameLength(AppVersion b) {
        return this.parts.size() == b.parts.size();
    }

    /**
     * <p>
     * parse
     * </p>
     *
     * @param version a {@link java.lang.String} object.
     * @return a boolean.
     */
    public boolean parse(String version) {
        // Appends to existing parts. Returns true if any character other than a digit or dot
        // appears. Such characters are skipped, so "1.2b3" gives [1, 23]. Empty segments are
        // dropped, so "1..2" gives [1, 2]. Very long digit runs overflow int.
        boolean hasError = false;

        if (version != null) {
            byte[] sdata = version.getBytes();
            int n = sdata.length;
            int now = -1;
            for (int i = 0; i < n; i++) {
                int d = sdata[i];

                if (d >= 0x30 && d <= 0x39) {
                    d = d - 0x30;
                    if (now != -1) {
                        now = 10 * now + d;
                    } else {
                        now = d;
                    }
                } else if (d == 0x2e) {
                    if (now != -1) {
                        this.parts.add(now);
                        now = -1;
                    }
                } else {
                    hasError = true;
                }
            }

            if (now != -1) {
                this.parts.add(now);
            }
        }

        return hasError;
    }

    /**
     * <p>
     * isNewerThan
     * </p>
     *
     * @param b a {@link com.baidu.eyeprotection.core.AppVersion} object.
     * @return a boolean.
     */
    public boolean isNewerThan(AppVersion b) {
        Boolean r = compareParts(b);

        // Equal versions do not count as newer.
        if (r != null) {
            return r;
        }

        return false;
    }

    /**
     * <p>
     * toString
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public String toString() {
        if (this.parts.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (Integer part : this.parts) {
            sb.append(part.intValue());
            sb.append('.');
        }

        // Removes the dot appended after the last part.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
