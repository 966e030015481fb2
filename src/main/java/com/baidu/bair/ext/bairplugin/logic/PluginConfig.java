/*
 * Fixed class-name tables for the plugin host: five plugin-process service classes and, for each
 * of those processes, five stub service classes. PluginServiceN reads stubServicesN in its
 * constructor and registers every name in it with PluginManager, so array N belongs to process N.
 * The names are plain strings, so a class that is renamed or moved without updating its entry here
 * goes unnoticed until something tries to resolve that name.
 */
package com.baidu.bair.ext.bairplugin.logic;

/**
 * Holds only static arrays. The order of names in each stub array is the order in which
 * PluginServiceN passes them to addStubService. Adding a sixth process means adding a
 * PluginServiceN class, a stub array and an entry in pluginServiceNames, because nothing in this
 * class links them together.
 */
public class PluginConfig {

    /**
     * 插件进程服务类名
     */
    public static final String[] pluginServiceNames={
            "com.baidu.bair.ext.bairplugin.logic.PluginService1",
            "com.baidu.bair.ext.bairplugin.logic.PluginService2",
            "com.baidu.bair.ext.bairplugin.logic.PluginService3",
            "com.baidu.bair.ext.bairplugin.logic.PluginService4",
            "com.baidu.bair.ext.bairplugin.logic.PluginService5"
    };

    /**
     * 插件进程1的桩服务
     */
    public static final String[] stubServices1={
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService11",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService12",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService13",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService14",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService15"
    };

    /**
     * 插件进程2的桩服务
     */
    public static final String[] stubServices2={
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService21",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService22",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService23",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService24",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService25"
    };

    /**
     * 插件进程3的桩服务
     */
    public static final String[] stubServices3={
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService31",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService32",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService33",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService34",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService35"
    };

    /**
     * 插件进程4的桩服务
     */
    public static final String[] stubServices4={
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService41",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService42",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService43",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService44",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService45"
    };

    /**
     * 插件进程5的桩服务
     */
    public static final String[] stubServices5={
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService51",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService52",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService53",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService54",
            "com.baidu.bair.ext.bairplugin.stub.PluginStubService55"
    };

}
