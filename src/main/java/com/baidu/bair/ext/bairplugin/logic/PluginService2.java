/*
 * Configures plugin process 2. After the base constructor, it registers stub activity 2 and each
 * name in PluginConfig.stubServices2 with the PluginManager singleton.
 */
package com.baidu.bair.ext.bairplugin.logic;

import com.baidu.bair.impl.bairplugin.logic.PluginServiceBase;
import com.baidu.bair.impl.bairplugin.logic.PluginManager;

public class PluginService2 extends PluginServiceBase {
    public PluginService2(){
        PluginManager.getInstance().setStubActivity("com.baidu.bair.ext.bairplugin.stub.PluginStubActivity2");
        for(String name:PluginConfig.stubServices2){
            PluginManager.getInstance().addStubService(name);
        }
    }

}
