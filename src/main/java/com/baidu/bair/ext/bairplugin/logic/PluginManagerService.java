/*
 * Bound service that exposes IPluginManager over AIDL and hands each call on to PluginHandler.
 * onCreate initializes and prepares the PluginManager singleton, then builds the handler on the
 * creating thread. Binder calls only wrap their argument in a Message and post it, so every binder
 * method returns before its command runs.
 */
package com.baidu.bair.ext.bairplugin.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.widget.Toast;

import com.baidu.bair.aidl.IPluginManager;
import com.baidu.bair.impl.bairplugin.logic.PluginManager;

public class PluginManagerService extends Service {

    //安装插件消息
    private final int installMsg = 0x3e9;
    //卸载插件消息
    private final int uninstallMsg = 0x3ea;
    //启动插件消息
    private final int startMsg = 0x3eb;
    //停止插件消息
    private final int stopMsg = 0x3ec;

    //消息处理
    private Handler handler;
    //代理类
    private IPluginManager binder;

    /**
     * The stub is built with the service, so onBind gives every client the same binder object.
     */
    public PluginManagerService() {
        binder = new ManagerBinder();
    }

    /**
     * 发送插件命令消息
     *
     * @param code 命令
     * @param id 安装时为插件路径，其余为插件ID
     */
    private void sendPluginCommand(int code, String id) {
        Message msg = new Message();
        msg.what = code;
        Bundle bundle = new Bundle();
        // The install code is the only one whose argument is a file path, hence its separate
        // Bundle key.
        if (code == installMsg)
            bundle.putString("pluginPath", id);
        else
            bundle.putString("pluginId", id);
        msg.setData(bundle);
        // handler is assigned in onCreate, and the system runs onCreate before onBind, so binder
        // clients reach this only after it is set.
        handler.sendMessage(msg);
    }

    /**
     * toast提示
     *
     * @param message 提示message
     */
    final void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 代理方法类
     */
    private class ManagerBinder extends IPluginManager.Stub {

        @Override
        public int installPlugin(String pluginPath) throws RemoteException {
            sendPluginCommand(installMsg, pluginPath);
            // The returned 0 only means the command was queued; PluginHandler later shows the real
            // outcome as a toast.
            return 0;
        }

        @Override
        public void uninstallPlugin(String pluginId) throws RemoteException {
            sendPluginCommand(uninstallMsg, pluginId);
        }

        @Override
        public int startPlugin(String pluginId) throws RemoteException {
            sendPluginCommand(startMsg, pluginId);
            return 0;
        }

        @Override
        public void stopPlugin(String pluginId) throws RemoteException {
            sendPluginCommand(stopMsg, pluginId);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化
        PluginManager.getInstance().init(getApplication());
        PluginManager.getInstance().prepare();
        // The handler is created after init and prepare, so no command can be posted before
        // PluginManager is set up.
        handler = new PluginHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
