package com.baidu.bair.ext.svc.transfer;

public interface TransferListener {

    /**
     * Called for each chunk of the transfer named by transId, with the chunk's position.
     */
    void onChunk(String transId, int position, byte[] data);

}
