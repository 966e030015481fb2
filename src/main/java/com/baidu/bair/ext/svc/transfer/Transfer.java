package com.baidu.bair.ext.svc.transfer;

public interface Transfer {

    /**
     * Sends data under key, passing chunks to listener, within the given timeout.
     */
    String send(String key, byte[] data, int mode, TransferListener listener, long timeout);

}
