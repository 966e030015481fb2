/*
 * Creates VersionUpdater instances for the update service, all sharing one Handler backed by a
 * dedicated HandlerThread, so the check, download and silent-install tasks of every opened config
 * run one after another on that thread. init must run before openConfig, which passes the handler
 * on, and release stops the thread.
 */
package com.baidu.bair.impl.svc.update.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.session.config.ConfigStore;
import com.baidu.bair.ext.svc.session.config.VersionCheckCallback;
import com.baidu.bair.ext.svc.update.version.VersionUpdateProvider;
import com.baidu.bair.impl.util.check.ArgChecker;
import com.baidu.bair.impl.svc.core.ServiceFramework;

public class VersionUpdaterFactory  implements VersionUpdateProvider {

    private Context context;
    private Handler handler;

    private HandlerThread handlerThread;


    @Override
    public int init(Context context) {
        //init handler
        this.context = context;
        handlerThread = new HandlerThread("HandlerThread--VU");
        handlerThread.start();
        // The Handler is bound to the new thread's Looper, so posted tasks run there rather than
        // on the caller's thread.
        handler = new Handler(handlerThread.getLooper());
        return 0;
    }

    @Override
    public ConfigStore openConfig(BairConfig config, VersionCheckCallback callback) {
        ConfigStore cs = null;
        BairConfig bairConfig = config;
        // A callback is required; a null config falls back to the framework default.
        ArgChecker.checkNotNull(callback);
        if (bairConfig == null) {
            bairConfig = ServiceFramework.getInstance().getDefaultConfig();
        }
        VersionUpdater updater = new VersionUpdater(context);
        // Returns null only if updater.init reports failure.
        if (updater.init(bairConfig, callback, handler)) {
            UpdateLog.info("updater init ok");
            cs = updater;
        } else {
            UpdateLog.info("updater init failed");
        }
        return cs;
    }

    @Override
    public void release() {
        // Drops every pending task and message for all updaters before stopping the looper, which
        // ends the handler thread.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
    }


}
