/*
 * Sends report messages tagged with one channel code to the report service. Each report call
 * builds a ReportData keyed by the event's string name when it has one, or else by its numeric
 * code. send opens a new session for every message and sends either inline or on a fresh thread,
 * depending on async.
 */
package com.baidu.eyeprotection.stats;

import com.baidu.bair.ext.svc.BairContext;
import com.baidu.bair.ext.svc.report.ReportSession;
import com.baidu.bair.impl.svc.userknrl.callback.ReportData;

public class ReportChannel {
	int channelCode;
	boolean async;
	boolean detailed;

	ReportChannel(int code, boolean async, boolean detailed) {
		this.channelCode = code;
		this.async = async;
		this.detailed = detailed;
	}

	void send(ReportData msg) {
		ReportSession msgSender = BairContext.getInstance().getReportService().openSession(BairContext.getInstance().getAppConfig());
		// Async sends run on a new thread through SendTask, which calls the one-argument send, so
		// detailed only changes the value passed on synchronous sends.
		if (async) {
			new Thread(new SendTask(this, msgSender, msg)).start();
		} else {
			msgSender.send(msg, detailed ? 4094 : 2);
		}
	}

	public void report(ReportManager.EventType eventType, int value) {
		ReportData message = new ReportData(channelCode);
		if (eventType.keyName != null) {
			message.put(eventType.keyName, value);
		} else {
			message.put(eventType.code, value);
		}
		send(message);
	}

	public void report(ReportManager.EventType eventType, long value) {
		ReportData message = new ReportData(channelCode);
		if (eventType.keyName != null) {
			message.put(eventType.keyName, value);
		} else {
			message.put(eventType.code, value);
		}
		send(message);
	}

	public void report(ReportManager.EventType eventType, String value) {
		ReportData message = new ReportData(channelCode);
		if (eventType.keyName != null) {
			message.put(eventType.keyName, value);
		} else {
			message.put(eventType.code, value);
		}
		send(message);
	}

}
