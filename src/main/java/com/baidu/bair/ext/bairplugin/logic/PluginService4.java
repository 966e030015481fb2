/*
 * Configures plugin process 4. After the base constructor, it registers stub activity 4 and each
 * name in PluginConfig.stubServices4 with the PluginManager singleton.
 */
package com.baidu.bair.ext.bairplugin.logic;

import com.baidu.bair.impl.bairplugin.logic.PluginServiceBase;
import com.baidu.bair.impl.bairplugin.logic.PluginManager;

public class PluginService4 extends PluginServiceBase {
    public PluginService4(){
        PluginManager.getInstance().setStubActivity("com.baidu.bair.ext.bairplugin.stub.PluginStubActivity4");
        for(String name:PluginConfig.stubServices4){
            PluginManager.getInstance().addStubService(name);
        }
    }

}
