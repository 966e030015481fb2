/*
 * Configures plugin process 3. After the base constructor, it registers stub activity 3 and each
 * name in PluginConfig.stubServices3 with the PluginManager singleton.
 */
package com.baidu.bair.ext.bairplugin.logic;

import com.baidu.bair.impl.bairplugin.logic.PluginServiceBase;
import com.baidu.bair.impl.bairplugin.logic.PluginManager;

public class PluginService3 extends PluginServiceBase {
    public PluginService3(){
        PluginManager.getInstance().setStubActivity("com.baidu.bair.ext.bairplugin.stub.PluginStubActivity3");
        for(String name:PluginConfig.stubServices3){
            PluginManager.getInstance().addStubService(name);
        }
    }

}
