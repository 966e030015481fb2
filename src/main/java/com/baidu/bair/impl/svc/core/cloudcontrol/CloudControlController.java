/*
 * Runs the periodic cloud-control poll for one app. request validates its arguments, stores the
 * items by id, clamps both intervals and schedules a SendRequestTask on the service's shared
 * executor. The task sends a JSON body over an RPC transfer, and CloudControlRpcCallback parses
 * the reply, calls the listener, and then either schedules the next round after the retry interval
 * or stops. listener, requestId, canceled and entries are package-visible because the callback
 * reads and changes them. A non-null listener marks an active run, and cancel or a false listener
 * result clears it so that request can be called again.
 */
package com.baidu.bair.impl.svc.core.cloudcontrol;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.crash.CrashReporter;
import com.baidu.bair.ext.svc.cloud.ConfigRequester;
import com.baidu.bair.ext.svc.cloud.ConfigValues;
import com.baidu.bair.ext.svc.transfer.Transfer;
import com.baidu.bair.ext.svc.transfer.TransferProvider;
import com.baidu.bair.impl.util.check.ArgChecker;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.config.ConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CloudControlController implements ConfigRequester {
	private int firstIntervalMs;
	/**
	 * The delay before every round after the first; the callback reads it when it reschedules.
	 */
	int retryIntervalMs;
	private int netType;
	/**
	 * The latest scheduled send; each scheduleRequest overwrites it, so cancel stops only this
	 * one.
	 */
	private ScheduledFuture<?> future;
	private TransferProvider rpcService = null;
	ConfigRequester.ResultListener listener = null;
	/**
	 * Id returned by the last send; the callback drops any reply whose id differs.
	 */
	String requestId = null;
	Boolean canceled = false;
	/**
	 * The callback updates the item whose id equals a returned config's type.
	 */
	Map<Integer, ConfigRequester.RequestItem> entries = new HashMap<Integer, ConfigRequester.RequestItem>();
	CloudControlService.CloudControlEntry entry;
	CloudControlService service;
	private ScheduledThreadPoolExecutor executor;

	CloudControlController(CloudControlService.CloudControlEntry entry, CloudControlService service) {
		this.entry = entry;
		this.service = service;
		executor = this.service.getScheduledExecutor();
	}

	/**
	 * Returns null when the body has no "r" array, and the callback treats that as a server error.
	 * Each persisted config (persist == 1) stores its tid under CloudControl_<appId>_<type>, for
	 * example CloudControl_a1_7 for app a1 and type 7, and createRequestBytes sends it back as
	 * that item's tid. A JSON error returns the configs parsed before it, possibly an empty list,
	 * so the listener is still called.
	 */
	List<ConfigValues> parseResponse(byte[] response) {
		List<ConfigValues> result = null;
		List<ConfigValues> configs = new ArrayList<ConfigValues>();
		try {
			JSONArray array = new JSONObject(new String(response)).optJSONArray("r");
			if (array == null) {
				return result;
			}
			for (int i = 0; i < array.length(); i++) {
				ConfigValues config = new ConfigValues(array.getJSONObject(i));
				configs.add(config);
				if (config.persist == 1) {
					ConfigManager.getInstance().putLong(
							"CloudControl_" + entry.runtime.getAppId() + "_" + String.valueOf(config.type), config.tid);
				}
			}
		} catch (JSONException e) {
			CloudControlLogger.log("cloudcontrol response failed : createResultList failed");
			StatCounter.getInstance().add(4000, entries.size());
			StatCounter.getInstance().add(5000, 1);
			StatCounter.getInstance().report();
			CrashReporter.getInstance().reportException(e, null);
		}
		result = configs;
		return result;
	}

	/**
	 * Does nothing once canceled; otherwise the delay is in milliseconds and the new future
	 * replaces the stored one.
	 */
	void scheduleRequest(int delayMs) {
		synchronized (this) {
			if (canceled) {
				CloudControlLogger.log("send cloudcontrol request failed : cloudcontrol has been canceled");
			} else {
				future = executor.schedule(new SendRequestTask(), delayMs, TimeUnit.MILLISECONDS);
			}
		}
	}

	/**
	 * Body shape: {"h":{id,sid,ver,al},"l":[{t,s,ex0,tid},...]}, with one list item per entry. A
	 * null alias is sent as an empty string, and tid is sent as a string, "0" when nothing has
	 * been stored for that app and item id.
	 */
	private byte[] createRequestBytes() {
		BairConfig config = ServiceFramework.getInstance().getBairInfo();
		int id = 0;
		try {
			id = Integer.parseInt(config.getProductId());
		} catch (NumberFormatException e) {
			// a non-numeric product id is sent as 0
		}
		JSONObject header = new JSONObject();
		JSONArray items = new JSONArray();
		JSONObject request = new JSONObject();
		try {
			header.put("id", id);
			header.put("sid", config.getSessionId());
			header.put("ver", config.getVersion());
			header.put("al", config.getAlias() == null ? "" : config.getAlias());
			for (ConfigRequester.RequestItem item : entries.values()) {
				JSONObject itemObject = new JSONObject();
				itemObject.put("t", item.id);
				itemObject.put("s", item.status);
				itemObject.put("ex0", item.extra);
				itemObject.put("tid",
						String.valueOf(ConfigManager.getInstance()
						.getLong("CloudControl_" + entry.runtime.getAppId() + "_" + String.valueOf(item.id), 0L)));
				items.put(itemObject);
			}
			request.put("h", header);
			request.put("l", items);
		} catch (JSONException e) {
			CloudControlLogger.log("send cloudcontrol request failed : createRequestListBytes failed");
			StatCounter.getInstance().add(1001, entries.size());
			StatCounter.getInstance().add(5000, 1);
			StatCounter.getInstance().report();
			CrashReporter.getInstance().reportException(e, null);
		}
		return request.toString().getBytes();
	}

	@Override
	public Boolean cancel(ConfigRequester.ResultListener listener) {
		synchronized (this) {
			Boolean result;
			if (listener == null) {
				CloudControlLogger.log("cancel cloudcontrol failed : listener cannot be null");
				StatCounter.getInstance().add(2001, entries.size());
				StatCounter.getInstance().report();
				result = false;
			} else if (this.listener == null) {
				CloudControlLogger.log("cancel cloudcontrol failed : cloudcontrol has been canceled");
				StatCounter.getInstance().add(2001, entries.size());
				StatCounter.getInstance().report();
				result = false;
			} else if (this.listener != listener) {
				CloudControlLogger.log("cancel cloudcontrol failed : listener isnot same");
				StatCounter.getInstance().add(2001, entries.size());
				StatCounter.getInstance().report();
				result = false;
			} else {
				if (future != null) {
					future.cancel(true);
					// The future is also removed from the executor queue, because a cancelled
					// scheduled task would otherwise stay queued until its delay ends.
					executor.remove((Runnable) future);
				}
				this.listener = null;
				requestId = null;
				canceled = true;
				entries.clear();
				CloudControlLogger.log("cancel cloudcontrol success");
				StatCounter.getInstance().add(2000, entries.size());
				StatCounter.getInstance().report();
				result = true;
			}
			return result;
		}
	}

	@Override
	public Boolean request(List<ConfigRequester.RequestItem> items, int firstIntervalMs, int intervalMs, int netType,
			ConfigRequester.ResultListener listener) {
		int retryInterval = 60000;
		int firstInterval = 5000;
		synchronized (this) {
			Boolean result;
			if (listener == null) {
				CloudControlLogger.log("execute cloudcontrol check failed : listener cannot be null");
				StatCounter.getInstance().add(1001, items.size());
				StatCounter.getInstance().report();
				result = false;
			} else if (this.listener != null) {
				CloudControlLogger.log("execute cloudcontrol check failed : cannot execute check more than once");
				StatCounter.getInstance().add(1001, items.size());
				StatCounter.getInstance().report();
				result = false;
			} else {
				ArgChecker.checkNotNull(items);
				ArgChecker.checkNetType(netType);
				BairConfig config = ServiceFramework.getInstance().getBairInfo();
				ArgChecker.checkString(config.getProductId());
				ArgChecker.checkString(config.getVersion());
				// both intervals are kept between their minimum and one day
				if (firstIntervalMs >= 5000) {
					firstInterval = firstIntervalMs;
				}
				if (firstInterval > 86400000) {
					firstInterval = 86400000;
				}
				if (intervalMs >= 60000) {
					retryInterval = intervalMs;
				}
				if (retryInterval > 86400000) {
					retryInterval = 86400000;
				}
				// Items are merged into entries, and for a repeated id the last item wins.
				for (ConfigRequester.RequestItem item : items) {
					entries.put(item.id, item);
				}
				this.listener = listener;
				this.firstIntervalMs = firstInterval;
				this.retryIntervalMs = retryInterval;
				this.netType = netType;
				canceled = false;
				scheduleRequest(firstInterval);
				CloudControlLogger.log("execute cloudcontrol check success : requestListLength = " + items.size()
						+ " netType = " + netType);
				result = true;
			}
			return result;
		}
	}

	/**
	 * One send attempt. A missing RPC service only counts a failure and schedules nothing. A null
	 * request id schedules a retry after retryIntervalMs. Otherwise the callback decides the next
	 * round.
	 */
	class SendRequestTask implements Runnable {
		// gives the RPC callback access to the owning controller
		final CloudControlController controller = CloudControlController.this;

		@Override
		public void run() {
			// Checked again under the class lock so that concurrent tasks fetch the service only
			// once.
			if (rpcService == null) {
				synchronized (CloudControlController.class) {
					if (rpcService == null) {
						rpcService = ServiceFramework.getInstance().getRpcService();
					}
				}
			}
			if (rpcService == null) {
				CloudControlLogger.log("send cloudcontrol request failed : cannot get RpcService");
				StatCounter.getInstance().add(1001, entries.size());
				StatCounter.getInstance().report();
			} else {
				Transfer rpcController = rpcService.createTransfer(entry.runtime);
				CloudControlRpcCallback callback = new CloudControlRpcCallback(this);
				// Checked again because cancel may run between scheduling and execution.
				if (!canceled) {
					requestId = rpcController.send(CloudControlService.version, createRequestBytes(), netType, callback,
							10000L);
					if (requestId == null) {
						CloudControlLogger.log("send cloudcontrol request failed : RpcController send failed");
						StatCounter.getInstance().add(1001, entries.size());
						StatCounter.getInstance().report();
						scheduleRequest(retryIntervalMs);
					} else {
						CloudControlLogger.log("send cloudcontrol request success");
						StatCounter.getInstance().add(1000, entries.size());
						StatCounter.getInstance().report();
					}
				} else {
					CloudControlLogger.log("send cloudcontrol request failed : cloudcontrol has been canceled");
				}
			}
		}
	}
}
