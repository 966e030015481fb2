/*
 * Static utilities shared by the filter screens, the notification receiver and the switch
 * activity. They read a system property by running getprop, check whether the app may draw
 * overlays, and open a vendor permission editor. isMiui() looks up one property once and caches
 * the answer in static fields. A static one-shot flag is set by callers just before they open the
 * settings activity with the permission dialog extra, and consumePermissionFlag() returns it and
 * clears it, so each set is reported once.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class BlueFilterHelper
{
	static boolean miuiChecked = false;
	static boolean miui = false;
	static boolean permissionFlag = false;

	/**
	 * Runs getprop in a child process and returns the first line of its output. It returns null on
	 * an IOException, and also when the process prints nothing, because readLine() then returns
	 * null.
	 */
	public static String getSystemProperty(String propName) {
		String line;
        BufferedReader input = null;
        try {
        	Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(
                         new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
			return null;
        } finally {
            if (input != null) {
            	try {
					input.close();
				} catch (IOException e) {}
            }
        }
        return line;
 	}
	
	/**
	 * Opens the editor activity by explicit component, passing the calling activity's package name
	 * as extra_pkgname; startActivity throws ActivityNotFoundException if that component is absent
	 * on the device.
	 */
	public static void openMiuiPermissionEditor(Activity activity) {
		Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
        ComponentName componentName = new ComponentName("com.miui.securitycenter",
          "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        i.setComponent(componentName);
        i.putExtra("extra_pkgname", activity.getPackageName());
        activity.startActivity(i);
	}
	
	/**
	 * Test-and-clear: returns true only on the first call after setPermissionFlag(), then false
	 * until the flag is set again.
	 */
	public static boolean consumePermissionFlag() {
		boolean res = false;
		if (permissionFlag) {
			permissionFlag = false;
			res = true;
		}
		return res;
	}
	
	/**
	 * Chooses a check by API level: 23 and up asks Settings.canDrawOverlays, 19 to 22 calls
	 * AppOpsManager.checkOp through reflection, and older versions test a bit in the application
	 * flags.
	 */
	public static boolean hasOverlayPermission(Context context) {
		boolean res = true;
		int apiLevel = Build.VERSION.SDK_INT;
		if (Build.VERSION.SDK_INT >= 23) {
			res = Settings.canDrawOverlays(context);
        } else if (apiLevel >= 19) {
        	AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class cls = manager.getClass();
                // checkOp is not public API, so it is looked up by reflection; any failure in the
                // lookup or the call makes the method report no permission.
                Method method = cls.getDeclaredMethod("checkOp", new Class[] { int.class, int.class, String.class });
                int op = 24; // AppOpsManager.OP_SYSTEM_ALERT_WINDOW
                // Binder.getCallingUid() returns this app's own uid when it is not called inside
                // an incoming binder transaction.
                int mode = (int)method.invoke(manager, new Object[] { op, Binder.getCallingUid(), context.getPackageName() });
                // Mode 0 is AppOpsManager.MODE_ALLOWED; every other mode counts as denied.
                res = (mode == 0);
            } catch (Exception e) {
                e.printStackTrace();
                res = false;
            }
        } else {
        	res = (context.getApplicationInfo().flags & 0x8000000) == 134217728;
        }

        return res;
	}
	
	public static void setPermissionFlag() {
		permissionFlag = true;
	}
	
	/**
	 * miuiChecked is set before the lookup, so a failed lookup that returns null is also cached
	 * and reported as false on later calls.
	 */
	public static boolean isMiui() {
		if (miuiChecked) {
			return miui;
		} else {
			miuiChecked = true;
			String version = BlueFilterHelper.getSystemProperty("ro.miui.ui.version.name");
	    	// Only the exact value V8 sets miui; any other version, an empty string or null leaves
	    	// it false.
	    	if (version != null && !version.isEmpty() && version.equals("V8")) {
	    		miui = true;
	    	}
	    	return miui;
		}
	}
}
