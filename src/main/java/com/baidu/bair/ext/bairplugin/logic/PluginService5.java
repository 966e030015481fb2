/*
 * Configures plugin process 5. After the base constructor, it registers stub activity 5 and each
 * name in PluginConfig.stubServices5 with the PluginManager singleton.
 */
package com.baidu.bair.ext.bairplugin.logic;

import com.baidu.bair.impl.bairplugin.logic.PluginServiceBase;
import com.baidu.bair.impl.bairplugin.logic.PluginManager;

public class PluginService5 extends PluginServiceBase {
    public PluginService5(){
        PluginManager.getInstance().setStubActivity("com.baidu.bair.ext.bairplugin.stub.PluginStubActivity5");
        for(String name:PluginConfig.stubServices5){
            PluginManager.getInstance().addStubService(name);
        }

    }
}
