/*
 * Holds the Context it is built with and has no other state or behaviour.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.download;

import android.content.Context;

/**
 * Download records of the HTTP engine's process.
 */
public class DownloadRecordManager {
    private Context context;

    public DownloadRecordManager(Context context) {
        this.context = context;
    }
}
