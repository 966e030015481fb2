/*
 * Callback that receives the new network type when it changes.
 */
package com.baidu.bair.ext.svc.net;

public interface NetTypeListener {

    void onNetTypeChanged(int netType);
}
