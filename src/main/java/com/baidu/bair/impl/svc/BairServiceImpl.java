/*
 * Service-side singleton implementing BairService; getBinder hands out the binder from
 * ServiceBinder.getInstance. The Context from the first getInstance call is kept for the whole
 * process, and later arguments are ignored. That is why RuntimeParcelable can call
 * getInstance(null) once the instance exists.
 */
package com.baidu.bair.impl.svc;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.bair.impl.svc.bpc.BpcBinderHolder.ServiceBinder;

public class BairServiceImpl extends BairService.BairServiceStub {

	private static volatile BairServiceImpl instance = null;
	private Context context;

	private BairServiceImpl(Context context) {
		this.context = context;
	}

	public static BairServiceImpl getInstance(Context context) {
		if (instance == null) {
			synchronized (BairServiceImpl.class) {
				if (instance == null) {
					instance = new BairServiceImpl(context);
				}
			}
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void updateSettings(int minprpd, long tiv, boolean locstat, float lat, double lng, String node)
			throws RemoteException {
	}

	@Override
	public IBinder getBinder() throws RemoteException {
		return ServiceBinder.getInstance();
	}
}
