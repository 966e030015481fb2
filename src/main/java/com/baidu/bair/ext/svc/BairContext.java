/*
 * Public entry interface of the SDK, implemented by ServiceFramework. getInstance returns that
 * single framework, and its methods reach the process's context, settings, config and typed
 * services, besides the name lookup inherited from ServiceRegistry.
 */
package com.baidu.bair.ext.svc;

import android.content.Context;

import com.baidu.bair.ext.AppSoftInfo;
import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.cloudcontrol.CloudControl;
import com.baidu.bair.ext.svc.datareport.DataReport;
import com.baidu.bair.ext.svc.log.Logger;
import com.baidu.bair.ext.svc.session.config.ConfigProvider;
import com.baidu.bair.impl.svc.core.ServiceFramework;

/**
 * Entry of the SDK: initialise it once per process, then reach its services.
 */
public interface BairContext extends ServiceRegistry {

    /**
     * The process-wide framework behind this entry.
     */
    static BairContext getInstance() {
        return ServiceFramework.getInstance();
    }

    /**
     * Returns how many times the SDK has been initialised in this process, counting this call.
     */
    int initialize(BairConfig config, AppSoftInfo settings, int version);

    void release();

    Context getContext();

    Logger getLogger();

    AppSoftInfo getSettings();

    BairConfig getAppConfig();

    /**
     * The process type is also what AppSoftInfo.getVersion reports.
     */
    int getProcessType();

    DataReport getReportService();

    CloudControl getCloudControlService();

    /**
     * Returns the version update service, typed as the ConfigProvider it extends.
     */
    ConfigProvider getVersionUpdateService();
}
