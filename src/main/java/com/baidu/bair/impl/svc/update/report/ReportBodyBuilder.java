/*
 * Builds the JSON body for an update report, with the same header and tid layout as the module
 * update request but with t set to 1. Any s other than 1 or 2 is sent as 1, so both 0 and 7 become
 * 1.
 */
package com.baidu.bair.impl.svc.update.report;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.crash.CrashReporter;
import com.baidu.bair.impl.svc.config.ConfigManager;
import com.baidu.bair.impl.svc.core.ServiceFramework;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBodyBuilder {
	
	public static byte[] buildBody(final String idKey, int s,
			String update) {
		switch(s){
		case 1:
		case 2:
			break;
		default:
			s = 1;
			break;
		}
		JSONObject body = new JSONObject();
		try {
			BairConfig bairInfo = ServiceFramework.getInstance()
					.getBairInfo();

			JSONObject header = new JSONObject();
			header.put("id", Integer.parseInt(bairInfo.getId()));
			header.put("sid", bairInfo.getSessionId());
			header.put("ver", bairInfo.getVersion());
			header.put("al", bairInfo.getAlias());
			
			body.put("h", header);
			body.put("t", 1);
			body.put("s", s);
			int tid = ConfigManager.getInstance().getInt(idKey, 0);
			UpdateLog.info("make body tid:"+tid);
			body.put("tid", tid);
			body.put("ex0", update);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException is printed and also passed to CrashReporter, and the partly filled
			// body is still returned.
			CrashReporter.getInstance().reportException(e, null);
		}
		return body.toString().getBytes();
	}
}
