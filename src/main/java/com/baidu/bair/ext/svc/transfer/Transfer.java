package com.baidu.bair.ext.svc.transfer;

public interface Transfer {

    /**
     * Sends data to the service serviceId on the network types in netType, passing the answer to
     * listener, within the given timeout.
     */
    String send(String serviceId, byte[] data, int netType, TransferListener listener, long timeout);

}
