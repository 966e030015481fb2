package com.baidu.bair.impl.control;

import com.baidu.bair.impl.svc.b.QualityManager.Listener;
import com.baidu.bair.impl.svc.b.QualityManager.Record;

class EventForwarder implements Listener {

    final BairManager owner;

    EventForwarder(BairManager manager) {
        owner = manager;
    }

    @Override
    public void onRecord(Record record) {
        // The record is queued before the notify, so the worker finds it when it wakes. A worker
        // that is not waiting sees the queue is not empty and does not wait.
        owner.pending.add(record);
        synchronized (owner.lock) {
            owner.lock.notify();
        }
    }

}
