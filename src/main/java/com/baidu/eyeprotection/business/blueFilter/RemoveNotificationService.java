/*
 * Short-lived service that, within a single onCreate, enters the foreground with a notification,
 * leaves the foreground and removes that notification, then stops itself.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.main.MainActivity;

public class RemoveNotificationService extends Service
{
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service runs only through start requests.
		return null;
	}
	
	/**
	 * Builds a notification whose tap opens the given activity class, on the channel that
	 * BlueFilterService.createNotificationChannel returns; FLAG_IMMUTABLE stops other parties from
	 * changing the PendingIntent's contents.
	 */
	public Notification buildNotification(Class<?> clazz) {
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, clazz), PendingIntent.FLAG_IMMUTABLE);
		return new NotificationCompat.Builder(getApplicationContext(), BlueFilterService.createNotificationChannel(this))
		.setTicker("天天护眼")
		.setContentTitle("天天护眼")
		.setContentText("蓝光护眼已开启，触摸暂停")
		.setSmallIcon(R.mipmap.logo_eyecare)
		.setContentIntent(pendingIntent)
		.build();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 11 is the notification id, and stopForeground(true) removes that same notification.
		startForeground(11, buildNotification(MainActivity.class));
		// 立即移除通知
		stopForeground(true);
		stopSelf();
	}
}
