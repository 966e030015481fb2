/*
 * Handles cloud control results for its CloudControl. For each returned value set whose id differs
 * from the stored version, it passes the values to the registered item's listener when both the
 * listener and the values exist. It then stores the id as the new version, even when no item is
 * registered, as long as the type has a key. It always returns true.
 */
package com.baidu.bair.impl.control;

import com.baidu.bair.ext.svc.cloud.ConfigRequester;
import com.baidu.bair.ext.svc.cloud.ConfigValues;

import java.util.List;

class CloudControlListener implements ConfigRequester.ResultListener {

    final CloudControl owner;

    CloudControlListener(CloudControl control) {
        owner = control;
    }

    @Override
    public Boolean onCloudControlResult(List<ConfigValues> list) {
        for (ConfigValues result : list) {
            int curVersion = owner.getVersion(result.type);
            if (curVersion != result.id) {
                CloudControl.ControlItem item = owner.items.get(result.type);
                if (item != null) {
                    if (item.listener != null && result.values != null) {
                        item.listener.onEntriesChanged(result.type, result.values);
                    }
                }
                owner.storeVersion(result.type, result.id);
            }
        }
        return true;
    }
}
