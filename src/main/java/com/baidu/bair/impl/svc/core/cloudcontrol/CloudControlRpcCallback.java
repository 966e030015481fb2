/*
 * Handles the RPC reply to one cloud-control send and decides whether polling continues. Stale or
 * unwanted replies are dropped. A successful reply is parsed, handed to the listener and reported,
 * and the listener's answer either schedules the next round or ends the run the same way cancel
 * does. Network and response errors retry after the retry interval.
 */
package com.baidu.bair.impl.svc.core.cloudcontrol;

import com.baidu.bair.ext.svc.cloud.ConfigValues;
import com.baidu.bair.ext.svc.transfer.TransferListener;
import com.baidu.bair.impl.svc.userknrl.callback.ReportData;

import java.util.List;

class CloudControlRpcCallback implements TransferListener {

	final CloudControlController.SendRequestTask task;
	CloudControlRpcCallback(CloudControlController.SendRequestTask task){
		this.task = task;
	}
	
	@Override
	public void onResponse(String requestId, int result, byte[] response) {
		// A reply is used only while the run is active and only if its id equals that of the
		// latest send, so a reply to an earlier send is ignored.
		if(task.controller.canceled || task.controller.listener == null ||
				requestId == null || !requestId.equals(task.controller.requestId)){
			CloudControlLogger.log("cloudcontrol response failed : cloudcontrol has been canceled");
			//统计
			StatCounter.getInstance().add(4000, task.controller.entries.size());
			StatCounter.getInstance().report();
			return;
		}
		switch (result) {
		case 0:
			// Taken before parsing, so the reported span covers both parsing and the listener
			// call.
			String startTime = Long.toString(System.currentTimeMillis());
			
			List<ConfigValues> configs = task.controller.parseResponse(response);
			// null means the body had no "r" array.
			if(configs != null) {
				Boolean listenerResult = task.controller.listener.onCloudControlResult(configs);
				String endTime = Long.toString(System.currentTimeMillis());
				//log reporter
				for(ConfigValues config : configs)
				{
					if(config.persist == 1) {		//需要上报
						// One record per persisted config: channel carries the tid, version and
						// packageName carry the start and end times, errorMessage carries the
						// listener class, and errorCode is 1 when the listener returned true, else
						// 0.
						ReportData data = new ReportData();
						data.bairInfo = task.controller.entry.runtime;
						data.sessionId = task.controller.service.version;
						data.channel = Long.toString(config.tid);
						data.version = startTime;
						data.packageName = endTime;
						data.errorMessage = task.controller.listener.getClass().getName();
						data.errorCode = (listenerResult != null && listenerResult) ? 1 :0;
						StatReporter.getInstance().report(data);
					}
				}
				if(listenerResult != null && listenerResult){ 
					for(ConfigValues config : configs)
					{
						if(config.persist == 1) {
							// An item must exist under the config's type; its new status is sent
							// as "s" in the next request.
							task.controller.entries.get(config.type).status = config.status;
						}
					}
					CloudControlLogger.log("cloudcontrol response success : continue next loop"); 
					task.controller.scheduleRequest(task.controller.retryIntervalMs);
				}else {
					// The same reset as in cancel, so request may be called again.
					task.controller.listener = null;
					task.controller.requestId = null;
					task.controller.canceled = true;
					task.controller.entries.clear();
					CloudControlLogger.log("cloudcontrol response success : listener return false");
					//统计
					StatCounter.getInstance().add(2000, task.controller.entries.size());
					StatCounter.getInstance().report();
					return;
				}
			}else { 
				CloudControlLogger.log("cloudcontrol response failed : server response error");
				//统计
				StatCounter.getInstance().add(4000, task.controller.entries.size());
				StatCounter.getInstance().report();				
				task.controller.scheduleRequest(task.controller.retryIntervalMs);
			}
			break;
		case 1 :
			CloudControlLogger.log("cloudcontrol response failed : RPC_NET_TIMEOUT");
			//统计
			StatCounter.getInstance().add(4000, task.controller.entries.size());
			StatCounter.getInstance().report();
			task.controller.scheduleRequest(task.controller.retryIntervalMs);
			break;
		case 2 :
			CloudControlLogger.log("cloudcontrol response failed : RPC_RESPONSE_ERROR");
			//统计
			StatCounter.getInstance().add(4000, task.controller.entries.size());
			StatCounter.getInstance().report();
			task.controller.scheduleRequest(task.controller.retryIntervalMs);
			break;
		case 3 :
			CloudControlLogger.log("cloudcontrol response failed : RPC_NET_INTERRUPT");
			//统计
			StatCounter.getInstance().add(4000, task.controller.entries.size());
			StatCounter.getInstance().report();
			task.controller.scheduleRequest(task.controller.retryIntervalMs);
			break;
		case 6 :
			CloudControlLogger.log("cloudcontrol response failed : RPC_OTHER");
			//统计
			StatCounter.getInstance().add(4000, task.controller.entries.size());
			StatCounter.getInstance().report();
			task.controller.scheduleRequest(task.controller.retryIntervalMs);
			break;
		// Any other result code schedules nothing, so no further round runs.
		default:
			break;
		}
	}

}
