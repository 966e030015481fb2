/*
 * Acts as the process-wide host that creates, registers and initializes the SDK's internal
 * services and hands them out by string key. The first initialize call validates its arguments,
 * fixes the app version, starts the request dispatcher in mode 1 or 2, registers the services and
 * then calls init on each one. Later calls only add configs for new app ids and count the calls.
 * The typed getters cast whatever the inherited registry holds under a key, so they assume
 * initialize has already run.
 */
package com.baidu.bair.impl.svc.core;

import com.baidu.bair.ext.AppSoftInfo;
import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.util.device.identity.AppIdentity;
import com.baidu.bair.ext.crash.CrashReporter;
import com.baidu.bair.ext.svc.BairContext;
import com.baidu.bair.ext.svc.ServiceRegistry;
import com.baidu.bair.ext.svc.cloudcontrol.CloudControl;
import com.baidu.bair.ext.svc.datareport.DataReport;
import com.baidu.bair.ext.svc.httpnetwork.HttpNetworkService;
import com.baidu.bair.ext.svc.log.Logger;
import com.baidu.bair.ext.svc.netmonitor.NetMonitorService;
import com.baidu.bair.ext.svc.transfer.TransferProvider;
import com.baidu.bair.ext.svc.session.stat.StatSessionProvider;
import com.baidu.bair.ext.svc.session.config.ConfigProvider;
import com.baidu.bair.ext.svc.cache.RecordStore;
import com.baidu.bair.impl.control.BairManager;
import com.baidu.bair.impl.net.ServerConfig;
import com.baidu.bair.impl.device.DeviceInfoServiceImpl;
import com.baidu.bair.impl.svc.request.BpcManager;
import com.baidu.bair.impl.svc.request.RequestDispatcher;
import com.baidu.bair.impl.svc.core.cloudcontrol.CloudControlService;
import com.baidu.bair.impl.svc.cache.ServiceContextStore;
import com.baidu.bair.impl.svc.http.HttpRequestService;
import com.baidu.bair.impl.svc.rpc.RpcControllerFactory;
import com.baidu.bair.impl.svc.update.module.UpdaterFactory;
import com.baidu.bair.impl.svc.update.report.VersionUpdaterFactory;
import com.baidu.bair.impl.svc.task.TaskServiceImpl;
import com.baidu.bair.impl.svc.knrlspace.SvcFramework;
import com.baidu.bair.impl.svc.userknrl.BaseServiceHost;
import com.baidu.bair.impl.svc.userknrl.datareport.service.DataReportServiceImpl;
import com.baidu.bair.impl.svc.userknrl.log.service.LogServiceFactory;
import com.baidu.bair.impl.svc.userknrl.netmonitor.NetMonitorServiceImpl;

import java.security.InvalidParameterException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * runtime, appInfo, initCount, appVersion and services are not declared here and come from
 * BaseServiceHost.
 */
public class ServiceFramework extends BaseServiceHost implements BairContext {
	/**
	 * Holds the config of each initialize call, keyed by getAppId; it is read only to skip ids
	 * already present.
	 */
	private ConcurrentHashMap<String, BairConfig> appRuntimes = new ConcurrentHashMap<String, BairConfig>();
	/**
	 * Set at the end of initServices and null until then, so notifyAppRegistered does nothing
	 * before the first initialize completes.
	 */
	private BairManager sessionManager;
	private RequestDispatcher requestDispatcher;

	private void registerNetMonitorService() {
		registerService("svc:netmonitor", new NetMonitorServiceImpl());
	}
	
	private void registerLoginService(){
		registerService("svc:login", new ServiceContextStore());
	}

	/**
	 * Returns true only when the process name has a ':' suffix equal to RemoteBairService:
	 * "pkg:RemoteBairService" gives true, while "pkg" (no colon) or "pkg:other" gives false.
	 * initialize calls it only after runtime has been assigned.
	 */
	private boolean isRemoteProcess() {
		String processName = AppIdentity.getProcessName(getRuntime().getApplicationContext());
		int index = processName.lastIndexOf(":");
		if (-1 != index) {
			String subProName = processName.substring(index + 1);
			if (subProName.equals("RemoteBairService")) { return true; }
		}
		return false;
	}

	/**
	 * The instance is built when getInstance first touches the holder, and JVM class
	 * initialization makes that happen once even across threads.
	 */
	private static class InstanceHolder {
		private static final ServiceFramework instance = new ServiceFramework();
	}

	public static ServiceFramework getInstance() {
		return InstanceHolder.instance;
	}

	private void notifyAppRegistered(BairConfig runtime) {
		if (sessionManager != null) {
			sessionManager.setAppInfo(runtime);
		}
	}

	/**
	 * All ten registrations come before the init loop, which passes the application context to
	 * each non-null entry of the inherited services list. BairManager is acquired and stored only
	 * after that, which is what enables notifyAppRegistered.
	 */
	private void initServices() {
		registerLogService();
		registerHttpService();
		registerNetMonitorService();
		registerDataReportService();
		registerCloudControlService();
		registerUpdownloadService();
		registerVersionUpdateService();
		registerModuleUpdateService();
		registerRpcService();
		registerLoginService();
		for (ServiceRegistry.ServiceEntry entry : services) {
			if (entry != null && entry.service != null) {
				entry.service.init(runtime.getApplicationContext());
			}
		}
		sessionManager = BairManager.getInstance();
		sessionManager.acquire();
	}

	private void registerCloudControlService() {
		registerService("svc:cloudcontrol",
				new CloudControlService());
	}

	private void registerLogService() {
		registerService("svc:log", LogServiceFactory.create());
	}

	private void registerRpcService() {
		registerService("svc:rpc",
				new RpcControllerFactory());
	}

	private void registerUpdownloadService() {
		registerService("svc:updownload",
				new TaskServiceImpl());
	}

	private void registerHttpService() {
		registerService("svc:httpnetwork",
				HttpRequestService.getInstance());
	}

	private void registerVersionUpdateService() {
		registerService("svc:versionupdate",
				new VersionUpdaterFactory());
	}

	private void registerModuleUpdateService() {
		registerService("svc:moudleupdate",
				new UpdaterFactory());
	}

	private void registerDataReportService() {
		registerService("svc:datareport",
				new DataReportServiceImpl());

	}

	/**
	 * Synchronized, so two concurrent first calls cannot both see initCount 0. Returns the call
	 * count, such as 1 for the first call and 2 for the second. The null checks and the exception
	 * apply only to the first call.
	 */
	public synchronized int initialize(BairConfig config,
			AppSoftInfo settings, int version) {
		if (initCount == 0) {
			if (config == null || settings == null
					|| settings.getApplicationContext() == null) {
				throw new InvalidParameterException(
						"svcframework initialized failed, runtime == null || runtime.getApplicationContext == null");
			}
			this.runtime = settings;
			appInfo = config;
			// Crash reports are tagged from BpcManager's default config, not from the config
			// argument.
			CrashReporter.getInstance().setCustomInfo(
					BpcManager.getInstance().getDefaultConfig().getProductId(),
					BpcManager.getInstance().getDefaultConfig().getVersion(),
					BpcManager.getInstance().getDefaultConfig().getSessionId());
			requestDispatcher =new RequestDispatcher();
			// 4: running inside the RemoteBairService process
			if(isRemoteProcess()){
				appVersion=4;
			}else{
				appVersion = version;
			}
			// Version 3 in the main process gives appVersion 3 and start(2). The same call in a
			// RemoteBairService process forces appVersion 4 and start(1).
			switch (appVersion) {
			case 1:
			case 4:
				requestDispatcher.start(1);
				break;
			default:
				requestDispatcher.start(2);
				break;
			}
			// The first config is stored like later ones, so a repeated call with the same app id
			// is skipped.
			initCount++;
			appRuntimes.put(config.getAppId(), config);
			initServices();
			// Only in the remote process: the caller's config is handed to BpcManager, and
			// SvcFramework is started with BpcManager's default config and the runtime.
			if(appVersion ==4){
				BpcManager.getInstance().setConfig(appInfo);
				SvcFramework.getInstance().init(BpcManager.getInstance().getDefaultConfig(),this.runtime);
			}
			return initCount;
		} else {
			// Keyed by app id: a repeated id keeps the first config, and a null config only bumps
			// the count.
			if (config != null && appRuntimes.get(config.getAppId()) == null) {
				appRuntimes.put(config.getAppId(), config);
				notifyAppRegistered(config);
			}
			++initCount;
			return initCount;
		}

	}

	/**
	 * Each getter casts the lookup for the exact key used at registration; for example,
	 * getModuleUpdateService must use svc:moudleupdate as spelled in registerModuleUpdateService.
	 */
	public TransferProvider getRpcService() {
		return (TransferProvider) getService("svc:rpc");
	}

	public RequestDispatcher getRequestDispatcher() {
		return requestDispatcher;
	}

	public RecordStore getUpdownloadService() {
		return (RecordStore) getService("svc:updownload");
	}

	public HttpNetworkService getHttpNetworkService() {
		return (HttpNetworkService) getService("svc:httpnetwork");
	}

	public CloudControl getCloudControlService() {
		return (CloudControl) getService("svc:cloudcontrol");

	}

	public ConfigProvider getVersionUpdateService() {
		return (ConfigProvider) getService("svc:versionupdate");
	}

	public StatSessionProvider getModuleUpdateService() {
		return (StatSessionProvider) getService("svc:moudleupdate");
	}

	public NetMonitorService getNetMonitorService() {
		return (NetMonitorService) getService("svc:netmonitor");
	}

	public DataReport getReportService() {
		return (DataReport) getService("svc:datareport");
	}

	/**
	 * The statistics server for this app: its appId field carries the upload address, the
	 * "/report" path of the server that bair.server.url names.
	 */
	public BairConfig getHostInfo() {
		// Builds a new object on each call, taking version, alias and channel from appInfo, so
		// initialize must already have set appInfo.
		return new BairConfig(ServerConfig.getInstance().getServerUrl() + "/report", appInfo.getVersion(),
				appInfo.getAlias(), appInfo.getChannel());
	}

	public Logger getLogService() {
		return (Logger) getService("svc:log");
	}

	public DeviceInfoServiceImpl getDeviceInfo() {
		return DeviceInfoServiceImpl.getInstance(getAppConfig());
	}

	/**
	 * Which service RemoteBpcClient binds: 2 (LocalBairService, in the app's own process) for
	 * version 2, else 1 (RemoteBairService, in the ":RemoteBairService" process).
	 */
	public int getServiceMode() {
		// A process detected as remote has appVersion 4 and so gets 1, even when version 2 was
		// passed.
		return appVersion == 2 ? 2 : 1;
	}
}
