/*
 * Reads the active network from ConnectivityManager and classifies it. Each constant is a distinct
 * power of two, so several can be OR-ed into one mask of allowed types, e.g. NET_WIFI | NET_4G is
 * 18.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.monitors;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Current network as a one-bit mask, so callers can test it against a mask of allowed types.
 */
public class NetworkUtils {

    public static final int NET_NONE = 1;
    public static final int NET_WIFI = 2;
    public static final int NET_2G = 4;
    public static final int NET_3G = 8;
    public static final int NET_4G = 16;
    public static final int NET_OTHER = 32;

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or one that is not yet connected all count
        // as NET_NONE.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        // Any transport that is neither Wi-Fi nor mobile, such as Ethernet, becomes NET_OTHER.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NET_OTHER;
            // Mobile subtypes not listed above, such as UMTS or HSPA, are treated as 3G.
            default:
                return NET_3G;
        }
    }
}
