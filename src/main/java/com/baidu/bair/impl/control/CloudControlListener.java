package com.baidu.bair.impl.control;

import com.baidu.bair.ext.svc.cloud.CloudControlResult;
import com.baidu.bair.ext.svc.cloud.CloudControlSession;

import java.util.List;

/**
 * Applies the results of a cloud control request to the registered items.
 */
class CloudControlListener implements CloudControlSession.Callback {

    final CloudControl owner;

    CloudControlListener(CloudControl control) {
        owner = control;
    }

    @Override
    public Boolean onCloudControlResult(List<CloudControlResult> list) {
        for (CloudControlResult result : list) {
            int curVersion = owner.getValue(result.id);
            // Only versions that differ from the stored one are applied. The new version is stored
            // even when no item or no data matches, so the same version is not applied again.
            if (curVersion != result.version) {
                CloudControl.ControlItem item = owner.items.get(result.id);
                if (item != null) {
                    if (item.payload != null && result.data != null) {
                        item.payload.onEntriesChanged(result.id, result.data);
                    }
                }
                owner.storeValue(result.id, result.version);
            }
        }
        return true;
    }
}
