/*
 * Builds the header of a statistics packet as one JSON string: the constructor fixes the packet
 * type, and fill reads everything else from the config and the context.
 */
package com.baidu.bair.impl.packet.report;

import android.content.Context;

import com.baidu.bair.ext.BairConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header of a statistics packet: packet type, the product's id, version, alias and channel, the
 * package name and an extra field, as a JSON object.
 */
public class ReportPacket {

    private int type;
    private String data;

    public ReportPacket(int type) {
        this.type = type;
    }

    public void fill(Context context, BairConfig config, String extra) {
        JSONObject header = new JSONObject();
        try {
            header.put("pt", type);
            header.put("id", config.getAppId());
            header.put("ver", config.getVersion());
            header.put("al", config.getAlias());
            header.put("ch", config.getChannel());
            header.put("pkg", context.getPackageName());
            header.put("ex", extra);
        } catch (JSONException e) {
        }
        // The string is built after the try block, so it is set even when a put throws.
        data = header.toString();
    }

    public String getData() {
        // Null until fill has run at least once.
        return data;
    }
}
