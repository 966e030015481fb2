/*
 * Carries out plugin commands that PluginManagerService posts, on the handler's thread. The
 * message's what code picks install, uninstall, start or stop, and the string argument is read
 * from the message Bundle. The handler then calls the matching PluginManager singleton method and
 * turns its integer status into a toast through the owning service. Binder callers never see these
 * statuses, so the toast is the only feedback.
 */
package com.baidu.bair.ext.bairplugin.logic;

import android.os.Handler;
import android.os.Message;

import com.baidu.bair.impl.bairplugin.logic.PluginManager;

//处理插件管理服务发来的命令消息
class PluginHandler extends Handler{

    /**
     *  外部service的引用
     */
    final PluginManagerService service;

    /**
     * The service is kept only to reach showToast, which needs its application context.
     */
    PluginHandler(PluginManagerService s){
        service=s;
    }

    /**
     * The four checks are separate ifs, but a message has one what value, so at most one branch
     * runs and unknown codes do nothing.
     */
    @Override
    public void handleMessage(Message msg){

        //安装插件
        if(msg.what == 1001){
            // Install messages carry the apk path under pluginPath, and the other three codes use
            // pluginId, matching the keys that sendPluginCommand writes.
            String pluginPath = msg.getData().getString("pluginPath");
            // A status outside 0 to -5 matches no case and shows no toast.
            switch (PluginManager.getInstance().installPlugin(pluginPath)){
                case 0:	//安装成功
                    service.showToast("插件安装成功");
                    break;
                case -1://安装失败
                    service.showToast("插件安装失败");
                    break;
                case -2://文件操作失败
                    service.showToast("插件安装失败，文件操作错误");
                    break;
                case -3://解析加载包失败
                    service.showToast("插件安装失败，解析安装包错误");
                    break;
                case -4://已安装该插件
                    service.showToast("插件安装失败，已安装当前或更新版本");
                    break;
                case -5://已安装该相同插件，并运行中
                    service.showToast("插件安装失败，相同插件运行中");
                    break;
            }

        }

        //卸载插件
        if(msg.what == 1002){
            String pluginId = msg.getData().getString("pluginId");
            switch (PluginManager.getInstance().uninstallPlugin(pluginId)){
                case 0:	//卸载成功
                    service.showToast("插件卸载成功");
                    break;
                case -1://卸载失败
                    service.showToast("插件卸载失败");
                    break;
                case -2://未发现该插件
                    service.showToast("插件卸载失败，未发现已安装插件");
                    break;
                case -3://正在运行中
                    service.showToast("插件卸载失败，正在运行中");
                    break;
                case -4://文件删除错误
                    service.showToast("插件卸载失败，文件操作错误");
                    break;
            }
        }

        //加载并启动插件
        if(msg.what == 1003){
            String pluginId = msg.getData().getString("pluginId");
            switch (PluginManager.getInstance().startPlugin(pluginId)){
                // A successful start is silent, and only failures are reported.
                case 0:	//启动成功
                    break;
                case -1://启动失败
                    service.showToast("插件启动失败");
                    break;
                case -2://已达到可用进程上限
                    service.showToast("插件启动失败，已达到可用进程上限");
                    break;
                case -3://未安装
                    service.showToast("插件启动失败，未安装");
                    break;
                case -4://没有主入口
                    service.showToast("插件启动失败，没有主入口");
                    break;
                case -5://没有可用进程
                    service.showToast("插件启动失败，没有可用进程");
                    break;
            }
        }

        //停止插件
        if(msg.what == 1004){
            String pluginId = msg.getData().getString("pluginId");
            // The stop result is never read, so stopping never shows a toast.
            PluginManager.getInstance().stopPlugin(pluginId);
        }

    }
}
