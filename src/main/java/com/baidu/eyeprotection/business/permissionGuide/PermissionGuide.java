/*
 * Keeps at most one floating hint in two static fields. showTip removes any earlier hint before
 * adding a new one, and closeGuide clears it. The show methods first launch a settings screen and
 * then call showTip, so the hint lands over that screen. The can methods only check that the
 * target activity resolves, without starting anything, so callers can ask them before the matching
 * show call.
 */
package com.baidu.eyeprotection.business.permissionGuide;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.blueFilter.BlueFilterHelper;

/**
 * Guides the user through a system settings page: it opens the page where a permission is granted
 * and, when the app may draw overlays, floats a hint over it until closeGuide.
 */
public class PermissionGuide {
    /**
     * The attached hint, or null when there is none; because it is static, it outlives the context
     * that showed it.
     */
    static View guideView;
    /**
     * Taken from the application context in showTip and reused by closeGuide to remove the same
     * view.
     */
    static WindowManager windowManager;

    /**
     * True when this app's settings page, where the camera permission is granted, can be opened.
     */
    public static boolean canShowGuide(Activity activity) {
        // Same intent as showGuide; resolveActivity returns null when no installed activity
        // handles it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }

    public static void showGuide(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The hint is added after the settings screen has been launched.
        showTip(context, R.string.permission_guide_camera);
    }

    /**
     * True on MIUI when its permission editor, where notifications are allowed, can be opened.
     */
    public static boolean canShowMIUIGuide(Activity activity) {
        if (!BlueFilterHelper.isMiui()) {
            return false;
        }
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // The explicit component names the security center's editor; if it is not installed,
        // resolveActivity gives null and this returns false.
        intent.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }

    public static void showMIUINotificationGuide(Activity activity) {
        // The editor is opened first and the tip follows, in the same order as showGuide.
        BlueFilterHelper.openMiuiPermissionEditor(activity);
        showTip(activity, R.string.permission_guide_miui_notification);
    }

    /**
     * Removes the floating hint if one is shown.
     */
    public static void closeGuide() {
        if (guideView != null) {
            try {
                // removeView throws if the view is no longer attached. The exception is printed
                // and the field is still cleared, so later calls start from a clean state.
                windowManager.removeView(guideView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            guideView = null;
        }
    }

    /**
     * The hint ignores touches, so the settings page beneath it stays usable.
     */
    static void showTip(Context context, int textRes) {
        // Clearing first keeps a single hint even when the show methods are called twice in a row.
        closeGuide();
        // Without overlay permission no hint appears, but the settings page has already opened.
        if (!BlueFilterHelper.hasOverlayPermission(context)) {
            return;
        }
        // Inflating with the application context keeps the hint from holding on to the activity
        // that asked for it.
        Context appContext = context.getApplicationContext();
        View view = LayoutInflater.from(appContext).inflate(R.layout.permission_guide_tip, null);
        ((TextView) view.findViewById(R.id.permission_guide_text)).setText(textRes);
        // Full width, content height, placed at the bottom by the gravity below.
        // TYPE_APPLICATION_OVERLAY is required for app overlays from API 26 on; older versions get
        // TYPE_TOAST.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(view, params);
            // guideView is recorded only when addView succeeds, so closeGuide never tries to
            // remove a view that was never added.
            guideView = view;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
