/*
 * Lifecycle callbacks for one CacheRecord, each passed the record concerned.
 */
package com.baidu.bair.ext.svc.cache;

public interface RecordListener {

    void onStart(CacheRecord record);

    void onSuccess(CacheRecord record);

    void onError(CacheRecord record);

    void onCancel(CacheRecord record);

    void onFailure(CacheRecord record);

    void onProgress(CacheRecord record);

}
