/*
 * Request handler for report submissions. start creates the report cache, then the report thread
 * and its network listener. handleRequest reads report fields from the request payload, builds a
 * report packet and adds it to the cache for the thread to send. stop tears these down in reverse
 * order. The callback must be set before any request arrives.
 */
package com.baidu.bair.impl.svc.knrlspace.report;

import android.content.Context;
import android.os.Parcel;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.netmonitor.NetworkListener;
import com.baidu.bair.impl.packet.report.ReportPacket;
import com.baidu.bair.impl.svc.request.BpcRequest;
import com.baidu.bair.impl.svc.request.BpcServiceHandler;
import com.baidu.bair.impl.svc.request.ResponseListener;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.knrlspace.SvcFramework;
import com.baidu.bair.impl.svc.userknrl.report.engine.ReportConstants;
import com.baidu.bair.impl.svc.userknrl.report.engine.ReportStats;
import com.baidu.bair.impl.svc.userknrl.report.cache.ReportCache;

/**
 * report service stub, receives report requests
 */
public class ReportServiceStub implements BpcServiceHandler {
	public ResponseListener callback;
	/**
	 * Set by start; stop uses it without a null check, so start must run before stop.
	 */
	public Thread thread = null;
	public NetworkListener netListener = null;
	Context context;

	@Override
	public void setCallback(ResponseListener listener) {
		this.callback = listener;
	}

	@Override
	public BpcRequest handleQuery(BpcRequest request) {
		return null;
	}

	private void initReportCache() {
		ReportCache.getInstance().init(context);
		ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportServiceStub", "initReportCache");
	}

	private void initNetSvc() {
		netListener = new ReportNetListener(this);
		SvcFramework.getInstance().getNetMonitorService().addListener(netListener);
		thread = new Thread(new ReportRunnable(), "Bair_Report");
		thread.start();
		ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportServiceStub", "initNetSvc");
	}

	private void uninitNetSvc() {
		// The interrupt makes the loop's wait throw and break. If the thread is busy outside wait,
		// the interrupt flag stays set and the next wait throws at once. join then blocks until
		// the loop has exited.
		thread.interrupt();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (netListener != null) {
			SvcFramework.getInstance().getNetMonitorService().removeListener(netListener);
		}
		ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportServiceStub", "uninitNetSvc");
	}

	private void uninitReportCache() {
		ReportCache.getInstance().release();
		ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportServiceStub", "uninitReportCache");
	}

	@Override
	public String handleRequest(BpcRequest request) {
		// Fields are read in a fixed order, two ints then five strings, which must match how the
		// sender wrote the payload.
		Parcel p = request.getPayload();
		int netMask = p.readInt();
		int expireDays = p.readInt();
		String appId = p.readString();
		String version = p.readString();
		String alias = p.readString();
		String channel = p.readString();
		String record = p.readString();
		// Built from the request's own fields, not from the config SvcFramework stored.
		BairConfig config = new BairConfig(appId, version, alias, channel);

   		ReportPacket report = new ReportPacket(ReportConstants.PACKET_TYPE);
		report.fill(context, config, "");
		String data = report.getData();

		ReportCache.getInstance().addToCache(netMask, expireDays, data, record);

		ReportStats.getInstance().add(1006, 1);

		request.setResult(1);
		callback.onResponse(request);
		return request.getRequestId();
	}

	@Override
	public void stop() {
		// The join in uninitNetSvc ensures the report thread has ended before the cache is
		// released.
		uninitNetSvc();
		uninitReportCache();
	}

	@Override
	public void start(Context context) {
		this.context = context;
		// The cache is set up before the report thread starts, so the first pass finds it ready.
		initReportCache();
		initNetSvc();
	}
}
