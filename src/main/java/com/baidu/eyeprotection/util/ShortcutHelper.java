/*
 * Builds a pinnable launcher shortcut from a label, a target activity class and an icon resource,
 * and hands it to ShortcutManagerCompat.
 */
package com.baidu.eyeprotection.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Puts launcher shortcuts on the desktop.
 */
public class ShortcutHelper {

    /**
     * Asks the launcher to pin a shortcut that starts target. The label also serves as the
     * shortcut id, so asking again for the same label replaces the earlier one.
     */
    public static void createShortcut(Context context, String label, Class<?> target, int iconRes) {
        Intent intent = new Intent(context, target);
        // The platform rejects shortcut intents that have no action, so ACTION_MAIN is set even
        // though the target class alone picks the activity.
        intent.setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, label)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        // A null callback means nothing is notified when pinning succeeds; the boolean result,
        // false where the launcher cannot pin, is ignored.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
