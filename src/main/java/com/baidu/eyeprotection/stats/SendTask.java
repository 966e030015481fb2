/*
 * Runnable that sends one prepared message through an already opened report session; ReportChannel
 * starts it on a new thread for asynchronous channels.
 */
package com.baidu.eyeprotection.stats;

import com.baidu.bair.ext.svc.report.ReportSession;
import com.baidu.bair.impl.svc.userknrl.callback.ReportData;

class SendTask implements Runnable {

	final ReportChannel channel;
	final ReportSession sender;
	final ReportData message;

	SendTask(ReportChannel channel, ReportSession sender, ReportData message) {
		this.channel = channel;
		this.sender = sender;
		this.message = message;
	}

	@Override
	public void run() {
		sender.send(message);
	}

}
