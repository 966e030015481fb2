/*
 * Decodes the module-update server's JSON reply into ModuleInfo entries keyed by module id, and
 * builds the JSON request that asks for them. The two methods share the tid through ConfigManager
 * under the caller's idKey: parseResponse stores the tid the server returns, and buildRequestBody
 * sends it back on the next request, with 0 if none is saved. parseResponse fills the caller's map
 * and VersionHolder in place and reports the outcome as an integer code.
 */
package com.baidu.bair.impl.svc.update.module;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.util.codec.text.ByteCodec;
import com.baidu.bair.impl.svc.config.ConfigManager;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.userknrl.callback.ReportData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProtocol {
	
	/**
	 * Mutable out-parameter through which parseResponse hands back the highest version seen; it is
	 * set only when parsing reaches the end.
	 */
	public static class VersionHolder{
		private int version = 0;

		public int getVersion() {
			return version;
		}

		public void setVersion(int version) {
			this.version = version;
		}
	}

	/**
	 * Parse protocol for module update.
	 * 
	 * @param idKey key under which the tid is stored
	 * @param response
	 * @param versionHolder receives the highest version in the response
	 * @param modules
	 * @param reportData
	 * @return Returns 2 means need update,
	 *         returns 1 means parse error,
	 *         returns 3 means response error,
	 *         returns 4 means no need to update (server told so),
	 *         returns 5 means content error
	 */
	public static int parseResponse(final String idKey, final String response, VersionHolder versionHolder, HashMap<Integer,ModuleInfo> modules, ReportData reportData) {
		// The map is emptied first, so on an early return it holds only the entries put before the
		// failure, possibly none.
		modules.clear();

		try {
			JSONObject res = new JSONObject(response);
			if(res == null){
				ModuleLog.error("protocol parser,response error,response json object is null,response:"+response);
				return 3;	
			}

			res = res.getJSONObject("r");
			int err = res.getInt("e");
			if (err != 0) {
				ModuleLog.info("protocol parser,response error msg");
				return 3;
			}

			int s = res.getInt("s");
			if (s == 0) {
				ModuleLog.info("protocol parser,do not need update");
				return 4;
			}

			// The tid is saved and copied into reportData before the h array is checked, so a
			// reply that then returns code 5 or 1 still updates the saved tid.
			int tid  = res.getInt("tid");
			ModuleLog.info("protocol parser,tid:"+tid);
			reportData.channel = Integer.toString(tid);
			reportData.version = Long.toString(System.currentTimeMillis());
			ConfigManager.getInstance().putInt(idKey, tid);

			JSONArray h = res.getJSONArray("h");
			int size = h.length();
			if (size <= 0) {
				ModuleLog.error("protocol parser,content error,size <=0");
				return 5;
			}

			int maxVer = 0;
			for (int i = 0; i < size; i++) {
				JSONObject item = h.getJSONObject(i);
				int ver = item.getInt("v");
				// Keeps the largest v across all h entries; for entries with v 3, then 5, then 4,
				// maxVer ends at 5.
				maxVer = ver > maxVer ? ver : maxVer;

				JSONArray content = item.getJSONArray("c");
				int csize = content.length();
				for (int j = 0; j < csize; j++) {
					JSONObject c = content.getJSONObject(j);

					int id = c.getInt("f");
					// When an id repeats, an entry already held with a higher version is kept; an
					// equal or higher version falls through, and the put below replaces it because
					// HashMap.put overwrites by id.
					if (modules.containsKey(id)) {
						ModuleInfo m = modules.get(id);
						if (ver < m.getVersion()) {
							continue;
						}

						modules.remove(m);
					}

					String url;
					try {
						// The u field is URL-decoded as UTF-8 before it is stored in the
						// ModuleInfo.
						url = URLDecoder.decode(c.getString("u"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						ModuleLog.error("protocol parser,content error,response url: "+c.getString("u")+",decode error,"+e.getMessage());
						return 5;
					}
					modules.put(id, new ModuleInfo(ver, id, "", c
							.getString("v"), c.getInt("sz"),
							c.getInt("ut"), c.getString("h"),
							new String(ByteCodec.decode(c
									.getString("t").getBytes())),
							url, c.getInt("nt"),
							c.getInt("et"), c.getInt("d")));
				}
			}
			versionHolder.setVersion(maxVer);
		} catch (JSONException e) {
			e.printStackTrace();
			ModuleLog.error("protocol parse,exception,parse error");
			return 1;
		}

		ModuleLog.info("protocol parse,need update");
		return 2;
	}
	
	/**
	 * Serialises a header taken from the framework's BairConfig, plus s, the saved tid and the
	 * caller's update string; t is 0 here, whereas ReportBodyBuilder sends 1.
	 */
	public static byte[] buildRequestBody(final String idKey, int s,
			String update) {
		JSONObject body = new JSONObject();
		try {
			BairConfig bairInfo = ServiceFramework.getInstance()
					.getBairInfo();

			JSONObject header = new JSONObject();
			// Integer.parseInt throws NumberFormatException, which is not caught here, if the
			// configured id is not a decimal integer.
			header.put("id", Integer.parseInt(bairInfo.getId()));
			header.put("sid", bairInfo.getSessionId());
			header.put("ver", bairInfo.getVersion());
			header.put("al", bairInfo.getAlias());
			
			body.put("h", header);
			body.put("t", 0);
			body.put("s", s);
			int tid = ConfigManager.getInstance().getInt(idKey, 0);
			ModuleLog.info("make body tid:"+tid);
			body.put("tid", tid);
			body.put("ex0", update);

			ModuleLog.info("protocol module request body :"+body.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// getBytes() encodes with the platform default charset.
		return body.toString().getBytes();
	}
}
