/*
 * Base for a host of services within one process. Subclasses fill runtime, appInfo and appVersion.
 * Services register by name into a list that getService searches and release walks. Several
 * getters are aliases that return the same runtime or appInfo object. The path helpers work from
 * the context held in runtime, so runtime must be set before they are called.
 */
package com.baidu.bair.impl.svc.userknrl;

import android.content.Context;
import android.os.Environment;

import com.baidu.bair.ext.AppSoftInfo;
import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.BairService;
import com.baidu.bair.ext.svc.ServiceRegistry;
import com.baidu.bair.ext.svc.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What a framework holds for its process: the app's context and settings (runtime), its config
 * (appInfo), the init count and the registered services.
 */
public abstract class BaseServiceHost implements ServiceRegistry {

    /**
     * The list is copy-on-write, so getService and release can iterate while another thread
     * registers, without locking.
     */
    protected final List<ServiceEntry> services = new CopyOnWriteArrayList<ServiceEntry>();
    protected AppSoftInfo runtime;
    protected BairConfig appInfo;
    protected int initCount = 0;
    protected int appVersion;

    @Override
    public void registerService(String name, BairService service) {
        // Names are not checked for duplicates; getService returns the entry that was registered
        // first.
        services.add(new ServiceEntry(name, service));
    }

    @Override
    public BairService getService(String name) {
        for (ServiceEntry entry : services) {
            if (entry.name.equals(name)) {
                return entry.service;
            }
        }
        return null;
    }

    public void release() {
        for (ServiceEntry entry : services) {
            if (entry.service != null) {
                // Entries stay in the list after release, so getService still returns a released
                // service.
                entry.service.release();
            }
        }
    }

    public Context getContext() {
        return runtime == null ? null : runtime.getApplicationContext();
    }

    public AppSoftInfo getRuntime() {
        return runtime;
    }

    public AppSoftInfo getSettings() {
        return runtime;
    }

    public BairConfig getAppInfo() {
        return appInfo;
    }

    public BairConfig getAppConfig() {
        return appInfo;
    }

    public BairConfig getBairInfo() {
        return appInfo;
    }

    public BairConfig getDefaultConfig() {
        return appInfo;
    }

    /**
     * The version the framework was initialised with; 4 inside the RemoteBairService process.
     */
    public int getProcessType() {
        return appVersion;
    }

    public Logger getLogger() {
        // Throws ClassCastException if the service under this name is not a Logger, and returns
        // null if no service is registered under it.
        return (Logger) getService("svc:log");
    }

    public String getDataDir() {
        return getContext().getFilesDir().getAbsolutePath();
    }

    public String getDataPath() {
        return getDataDir();
    }

    public String getExternalBairDir() {
        // Appends /bair to the external storage root; a root of /sdcard gives /sdcard/bair.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/bair";
    }
}
