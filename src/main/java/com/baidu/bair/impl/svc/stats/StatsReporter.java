package com.baidu.bair.impl.svc.stats;

import android.os.Parcel;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.impl.svc.request.BpcRequest;
import com.baidu.bair.impl.svc.core.ServiceFramework;

/**
 * Report statistics.
 */
public class StatsReporter {

    private static StatsReporter instance = new StatsReporter();

    private StatsReporter() {
    }

    public static StatsReporter getInstance() {
        return instance;
    }

    /**
     * Report the statistics to the background service.
     *
     * @param netMask   the mask of network types the upload may use
     * @param expireDays the days the report is kept for upload
     * @param config    the config whose values are sent along
     * @param para      the para for the statistics
     */
    public void report(int netMask, int expireDays, BairConfig config, String para) {
        // Payload order is netMask, expireDays, app id, version, app key, channel, then para. The
        // reader must use the same order. config must not be null.
        BpcRequest request = new BpcRequest();
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(netMask);
        parcel.writeInt(expireDays);
        parcel.writeString(config.getAppId());
        parcel.writeString(config.getVersion());
        parcel.writeString(config.getAppKey());
        parcel.writeString(config.getChannel());
        parcel.writeString(para);
        parcel.setDataPosition(0);
        request.setPayload(parcel);
        // Kind 2 with delay mode 2, and no callback is set, so nothing is returned to the caller.
        request.setKind(2);
        request.setDelayMode(2);
        ServiceFramework.getInstance().getRequestDispatcher().enqueue(request);
    }
}
