/*
 * Service that builds a Transfer bound to the given app config.
 */
package com.baidu.bair.ext.svc.transfer;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.BairService;

public interface TransferProvider extends BairService {

    Transfer createTransfer(BairConfig config);

}
