/*
 * Consumer side of MapReporter, which passes it field numbers mapped to string values.
 */
package com.baidu.bair.impl.svc.userknrl.callback;

import java.util.HashMap;

/**
 * Receives a report flattened into numbered fields by MapReporter.
 */
public interface MapCallback {
    public void onResult(HashMap<Integer, String> res);
}
