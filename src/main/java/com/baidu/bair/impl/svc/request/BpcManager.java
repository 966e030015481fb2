/*
 * Holds one process-wide manager that starts the service stack once. The first init call stores
 * the caller's config and app info, then initializes BairContext and SvcFramework with the
 * built-in default config. If the app info is enabled and a handler was set beforehand, it also
 * posts a message with what = 1 to that handler. Later init calls do nothing, and stop releases
 * BairContext.
 */
package com.baidu.bair.impl.svc.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.bair.ext.AppSoftInfo;
import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.BairContext;
import com.baidu.bair.impl.svc.knrlspace.SvcFramework;

public class BpcManager {

    private static BpcManager instance = null;
    /** the id passed to the default config.*/
    private String appId = "308";
    /** the channel of the service*/
    private String channel = "1";
    private AppSoftInfo appInfo;
    private BairConfig defaultConfig;
    private BairConfig config;
    private Handler handler;
    private int initCount = 0;

    private BpcManager() {
        defaultConfig = new BairConfig(appId, "1.1.0.669", "zh-cn", channel);
    }

    public static BpcManager getInstance() {
        if (instance == null) {
            synchronized (BpcManager.class) {
                if (instance == null) {
                	instance = new BpcManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Synchronized and guarded by initCount, so only the first call takes effect; setHandler must
     * be called before it or no message is sent.
     */
    public synchronized void init(Context context, BairConfig config, AppSoftInfo appInfo) {
        if (initCount == 0) {
            this.config = config;
            this.appInfo = appInfo;
            // Both frameworks receive defaultConfig, not the config argument, which is only stored
            // for getConfig.
            BairContext.getInstance().initialize(defaultConfig, appInfo, 4);
            SvcFramework.getInstance().init(this.defaultConfig, appInfo);
            if (appInfo.isEnabled() && handler != null) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
            initCount++;
        }
    }
    
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    
    public void setConfig(BairConfig config) {
        this.config = config;
    }
    
    public BairConfig getDefaultConfig() {
        return defaultConfig;
    }
    
    public BairConfig getConfig() {
        return config;
    }
    
    public void stop() {
        BairContext.getInstance().release();
    }
}
