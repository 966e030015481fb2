/*
 * Collects record strings in order and joins them with commas inside brackets. Records go in
 * exactly as given, so each must already be valid JSON.
 */
package com.baidu.bair.impl.svc.userknrl.report.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of one package, sent as a JSON array.
 */
class ReportBody {

    private List<String> records = new ArrayList<String>();

    void add(String record) {
        records.add(record);
    }

    String content() {
        // Records {"a":1} and {"b":2} give [{"a":1},{"b":2}]; no records give [].
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < records.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(records.get(i));
        }
        return sb.append(']').toString();
    }
}
