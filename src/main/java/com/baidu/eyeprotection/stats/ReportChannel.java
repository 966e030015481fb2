package com.baidu.eyeprotection.stats;

import com.baidu.bair.ext.svc.b_2;
import com.baidu.bair.ext.svc.f.c;
import com.baidu.bair.ext.svc.f.d;

public class ReportChannel {
	int channelCode;
	boolean async;
	boolean detailed;

	ReportChannel(int code, boolean async, boolean detailed) {
		this.channelCode = code;
		this.async = async;
		this.detailed = detailed;
	}

	/**
	 * The sender is looked up on each send. Async messages go through SendTask's one-argument
	 * call, so detailed only affects synchronous sends.
	 */
	void send(d msg) {
		c msgSender = b_2.a().e().a(b_2.a().d());
		if (async) {
			new Thread(new SendTask(this, msgSender, msg)).start();
		} else {
			msgSender.a(msg, detailed ? 4094 : 2);
		}
	}

	/**
	 * keyName takes precedence over code when both could apply.
	 */
	public void report(ReportManager.EventType eventType, int value) {
		d message = new d(channelCode);
		if (eventType.keyName != null) {
			message.a(eventType.keyName, value);
		} else {
			message.a(eventType.code, value);
		}
		send(message);
	}

	public void report(ReportManager.EventType eventType, long value) {
		d message = new d(channelCode);
		if (eventType.keyName != null) {
			message.a(eventType.keyName, value);
		} else {
			message.a(eventType.code, value);
		}
		send(message);
	}

	public void report(ReportManager.EventType eventType, String value) {
		d message = new d(channelCode);
		if (eventType.keyName != null) {
			message.a(eventType.keyName, value);
		} else {
			message.a(eventType.code, value);
		}
		send(message);
	}

}
