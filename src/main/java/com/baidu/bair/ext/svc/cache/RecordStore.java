/*
 * Service contract: save a URL to a path and get back a key, then use that key to cancel, remove,
 * look up or attach listeners.
 */
package com.baidu.bair.ext.svc.cache;

import com.baidu.bair.ext.svc.BairService;

import java.util.List;

public interface RecordStore extends BairService {

    String save(String url, String path, SyncConfig config, RecordListener listener);

    boolean cancel(String key);

    boolean register(String key, RecordListener listener);

    List<CacheRecord> listRecords();

    boolean remove(String key);

    CacheRecord getRecord(String key);

}
