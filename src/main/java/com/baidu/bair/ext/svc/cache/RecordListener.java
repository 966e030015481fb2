package com.baidu.bair.ext.svc.cache;

/**
 * Lifecycle callbacks for a cached record, each given the record concerned.
 */
public interface RecordListener {

    void onStart(CacheRecord record);

    void onPause(CacheRecord record);

    void onResume(CacheRecord record);

    void onStop(CacheRecord record);

    void onFailure(CacheRecord record);

    void onComplete(CacheRecord record);

}
