/*
 * IntentService that also acts as a bound service. onBind hands out the binder of a Messenger
 * whose IncomingHandler keeps a list of client Messengers, added and removed with message codes 1
 * and 2. Code 4 sends an empty message to every registered client, and code 3 is accepted and
 * ignored. Started intents run on the IntentService worker thread and are passed by action to one
 * of two handlers.
 */
package com.baidu.eyeprotection.base;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

public class EPService extends IntentService {
	// Messenger 是强类型的消息管理，发送方和接收方无需绑定在同一个Looper中.
	// 请使用Handler来创建Messenger实例。
	// Service对应一本地Messenger对象messenger，通过Service的onBind()
	// 方法返回本地messenger对象的binder数据。
	
	// Keeps track of all current registered clients.
	ArrayList<Messenger> clients = new ArrayList<Messenger>();
	// Target we publish for clients to send messages to.
	final Messenger messenger = new Messenger(new IncomingHandler());

	/**
	 * Created with no Looper argument while the service is constructed on the main thread, so
	 * client list changes run there one at a time.
	 */
	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REGISTERCLIENT: {
				// replyTo is the sender's Messenger. Registering the same one twice adds it twice,
				// so that client then gets each broadcast twice.
				clients.add(msg.replyTo);
				break;
			}
			case MSG_UNREGISTERCLENET: {
				// Messenger equality compares the underlying binders, and only the first matching
				// entry is removed.
				clients.remove(msg.replyTo);
				break;
			}
			case MSG_VALUECHANGED: {
				break;
			}
			case MSG_SENDTOTIME: {
				// A fresh message with what = 0 and no data; broadcast sends each client its own
				// copy.
				Message timeMsg = Message.obtain();
				broadcast(timeMsg);
				break;
			}
			default:
				// Unknown codes fall through to Handler's default handleMessage, which does
				// nothing.
				super.handleMessage(msg);
			}
		}
	}
	
	/**
	 * Sends to clients in registration order. A RemoteException, such as a dead client process, is
	 * logged and the loop goes on, but that client stays in the list.
	 */
	private void broadcast(Message msg) {
		for (Messenger client : clients) {
			try {
				// Each client gets its own copy; a Message can be queued only once.
				client.send(Message.obtain(msg));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Values that clients put in msg.what; senders must use these same numbers.
	 */
	private static final int MSG_REGISTERCLIENT		= 1;
	private static final int MSG_UNREGISTERCLENET	= 2;
	private static final int MSG_VALUECHANGED		= 3;
	private static final int MSG_SENDTOTIME			= 4;
	

	public static final String ACTION_FOO = "com.baidu.eyeprotection.base.action.FOO";
	public static final String ACTION_BAZ = "com.baidu.eyeprotection.base.action.BAZ";
	public static final String EXTRA_PARAM1 = "com.baidu.eyeprotection.base.extra.PARAM1";
	public static final String EXTRA_PARAM2 = "com.baidu.eyeprotection.base.extra.PARAM2";

	public EPService() {
		// IntentService uses this name for its worker thread.
		super("EPService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Bound clients talk only through messages to this Messenger; binding does not go through
		// onHandleIntent.
		return messenger.getBinder();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent or an action matching neither constant does nothing.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_FOO.equals(action)) {
				final String param1 = intent.getStringExtra(EXTRA_PARAM1);
				final String param2 = intent.getStringExtra(EXTRA_PARAM2);
				handleFoo(param1, param2);
			} else if (ACTION_BAZ.equals(action)) {
				final String param1 = intent.getStringExtra(EXTRA_PARAM1);
				final String param2 = intent.getStringExtra(EXTRA_PARAM2);
				handleBaz(param1, param2);
			}
		}
	}

	// IntentService can perform, e.g. ACTION_FOO in a single worker thread. 
	private void handleFoo(String param1, String param2) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	// IntentService can perform, e.g. ACTION_BAZ in the same worker thread. 
	private void handleBaz(String param1, String param2) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

}
