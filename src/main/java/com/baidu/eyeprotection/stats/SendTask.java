package com.baidu.eyeprotection.stats;

import com.baidu.bair.ext.svc.f.c;
import com.baidu.bair.ext.svc.f.d;

/**
 * Performs one send on a separate thread for an async ReportChannel, without the detailed
 * argument.
 */
class SendTask implements Runnable {

	final ReportChannel channel;
	final c sender;
	final d message;

	SendTask(ReportChannel channel, c sender, d message) {
		this.channel = channel;
		this.sender = sender;
		this.message = message;
	}

	@Override
	public void run() {
		sender.a(message);
	}

}
