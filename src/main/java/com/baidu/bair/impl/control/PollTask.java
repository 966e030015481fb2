/*
 * Periodic job that loads every record from the manager's MappedCache and submits one immediate
 * report per record. Each report uses the record's values as extras, plus a fixed marker entry.
 * The polling flag makes a run do nothing while another is in progress.
 */
package com.baidu.bair.impl.control;

import com.baidu.bair.impl.svc.b.KeyCodec;
import com.baidu.bair.impl.svc.b.QualityManager.Record;

import java.util.HashMap;

class PollTask implements Runnable {

    final BairManager owner;

    PollTask(BairManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        if (!owner.polling.get()) {
            owner.polling.set(true);
            HashMap<Integer, Record> records = owner.store.loadAll();
            for (Integer key : records.keySet()) {
                Record record = records.get(key);
                HashMap<Integer, String> values = record.values;
                Scheduler.ReportConfig config = new Scheduler.ReportConfig();
                config.provider = new PollExtrasProvider(this, values);
                // Keys with the sign bit set are decoded into a report id and a string form.
                if ((record.key & 0x80000000) != 0) {
                    values.put(Integer.MAX_VALUE,
                        KeyCodec.toShortString(record.key));
                    config.reportId = KeyCodec.extractSlot(record.key);
                } else {
                    config.reportId = record.key;
                }
                // Key 2147483646, which is Integer.MAX_VALUE - 1, is added to every record's map,
                // and that map is what the provider returns.
                values.put(2147483646, "1.1");
                // Flags are looked up by the full record key, not by the extracted slot.
                config.flags = owner.dataReportConfig.getReportFlags(record.key);
                owner.scheduler.submit(config);
            }
            owner.polling.set(false);
        }
    }

}
