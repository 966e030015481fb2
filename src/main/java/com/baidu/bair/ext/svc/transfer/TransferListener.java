package com.baidu.bair.ext.svc.transfer;

public interface TransferListener {

    /**
     * Called with the answer to the request named by requestId, and its result code (0: success).
     */
    void onResponse(String requestId, int code, byte[] response);

}
