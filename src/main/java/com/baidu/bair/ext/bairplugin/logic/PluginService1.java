/*
 * Configures plugin process 1. Once the PluginServiceBase constructor has run, it registers stub
 * activity 1 and every PluginConfig.stubServices1 name with the PluginManager singleton.
 */
package com.baidu.bair.ext.bairplugin.logic;

import com.baidu.bair.impl.bairplugin.logic.PluginServiceBase;
import com.baidu.bair.impl.bairplugin.logic.PluginManager;

public class PluginService1 extends PluginServiceBase {
    public PluginService1(){
        PluginManager.getInstance().setStubActivity("com.baidu.bair.ext.bairplugin.stub.PluginStubActivity1");
        for(String name:PluginConfig.stubServices1){
            PluginManager.getInstance().addStubService(name);
        }
    }

}
