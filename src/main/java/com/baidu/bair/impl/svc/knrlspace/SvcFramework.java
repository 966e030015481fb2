/*
 * Keeps one process-wide framework host. On the first init call it checks and stores the config
 * and runtime, registers four named services, and inits each entry in the host's service list with
 * the application context. It then registers three request handlers with BpcServiceManager and
 * starts the device-info service. Later init calls only raise a counter. The getters look services
 * up by the same string keys used at registration and cast them to their interfaces.
 */
package com.baidu.bair.impl.svc.knrlspace;

import com.baidu.bair.ext.AppSoftInfo;
import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.BairContext;
import com.baidu.bair.ext.svc.httpnetwork.HttpNetworkService;
import com.baidu.bair.ext.svc.netmonitor.NetMonitorService;
import com.baidu.bair.impl.device.DeviceInfoServiceImpl;
import com.baidu.bair.impl.net.ServerConfig;
import com.baidu.bair.impl.svc.request.BpcManager;
import com.baidu.bair.impl.svc.request.BpcServiceManager;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.HttpNetworkHandler;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine.SecureHttpAdapter;
import com.baidu.bair.impl.svc.knrlspace.report.ReportServiceStub;
import com.baidu.bair.impl.svc.knrlspace.task.StubService;
import com.baidu.bair.impl.svc.userknrl.BaseServiceHost;
import com.baidu.bair.impl.svc.userknrl.datareport.service.DataReportServiceImpl;
import com.baidu.bair.impl.svc.userknrl.netmonitor.NetMonitorServiceImpl;

import java.security.InvalidParameterException;

/**
 * service framework manager, using singleton mode, register service
 */
public class SvcFramework extends BaseServiceHost {
	/**
	 * The holder idiom builds the instance when InstanceHolder is first loaded, and JVM class
	 * initialization makes that creation happen once even under concurrent calls.
	 */
	public static SvcFramework getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Synchronized so two concurrent first calls cannot both register services. Returns the number
	 * of init calls so far: the first call returns 1, the second 2. Arguments are checked only on
	 * the first call; later calls ignore them.
	 */
	synchronized public int init(BairConfig config, AppSoftInfo runtime) {
		if (initCount == 0) {
			if (config == null || runtime == null || runtime.getApplicationContext() == null) {
				throw new InvalidParameterException("svcframework initialized failed, runtime == null || runtime.getApplicationContext == null");
			}
			this.runtime = runtime;
			appInfo = config;
			// The counter is raised before registration, so if registerServices throws, later init
			// calls take the else branch and do not register again.
			++initCount;
			registerServices();
            // Started only after services and handlers are registered, using the config held by
            // BpcManager rather than the config passed in.
            DeviceInfoServiceImpl.getInstance(BpcManager.getInstance().getConfig()).start();
		} else {
			++initCount;
		}
		return initCount;
	}
	
	/**
	 * All services are registered before the loop, so each one gets init with the application
	 * context exactly once. Handlers are keyed 1, 2 and 3 in BpcServiceManager.
	 */
	private void registerServices() {
        registerNetMonitorService();
        registerHttpNetworkService();
        registerRpcService();
        registerDataReportService();
        // Entries that are null or hold a null service are skipped.
        for (BairContext.ServiceEntry e : services) {
            if (e != null && e.service != null) {
                e.service.init(runtime.getApplicationContext());
            }
        }

		HttpNetworkHandler httpNetHandler = new HttpNetworkHandler();
		BpcServiceManager.getInstance().registerHandler(1, httpNetHandler);
		
		ReportServiceStub reportHandler = new ReportServiceStub();
		BpcServiceManager.getInstance().registerHandler(2, reportHandler);

		StubService stubHandler = new StubService();
		BpcServiceManager.getInstance().registerHandler(3, stubHandler);
	}

    private void registerHttpNetworkService() {
        registerService("svc:httpnetwork", new SecureHttpAdapter());
    }

    private void registerRpcService() {
        registerService("svc:rpc", new SecureHttpAdapter());
    }

    private void registerDataReportService() {
        registerService("svc:datareport", new DataReportServiceImpl());
    }

    private void registerNetMonitorService() {
        registerService("svc:netmonitor", new NetMonitorServiceImpl());
    }

	public HttpNetworkService getHttpNetworkService() {
		return (HttpNetworkService) getService("svc:httpnetwork");
	}

	public NetMonitorService getNetMonitorService() {
		return (NetMonitorService) getService("svc:netmonitor");
	}

	public ServerConfig getConfig() {
		// Returns the ServerConfig singleton, not the BairConfig stored by init.
		return ServerConfig.getInstance();
	}

	private static class InstanceHolder {
		private static final SvcFramework INSTANCE = new SvcFramework();
	}
}
