/*
 * Client side of a record store: no work is done locally. Each operation writes a leading opcode
 * and its arguments into a Parcel and sends it as a kind-3 BpcRequest through the framework's
 * request dispatcher. Opcodes are 1 save, 2 cancel, 3 remove, 4 register, 5 get one record and 6
 * list records. Save, cancel, register and remove are queued, and TaskCallback turns their
 * responses into listener calls. getRecord and listRecords use sendNow and decode CacheRecord
 * objects from the reply.
 */
package com.baidu.bair.impl.svc.task;

import android.content.Context;
import android.os.Parcel;

import com.baidu.bair.ext.svc.cache.CacheRecord;
import com.baidu.bair.ext.svc.cache.RecordListener;
import com.baidu.bair.ext.svc.cache.RecordStore;
import com.baidu.bair.ext.svc.cache.SyncConfig;
import com.baidu.bair.impl.svc.request.BpcRequest;
import com.baidu.bair.impl.svc.request.ParcelCodec;
import com.baidu.bair.impl.svc.request.ResponseListener;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.knrlspace.task.SvcLog;
import com.baidu.bair.impl.util.check.ArgChecker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * download task manager
 */
public class TaskServiceImpl implements RecordStore {
	@Override public void release() {
	}

	/**
	 * Init and release do nothing; init always returns 0.
	 */
	@Override public int init(Context context) {
		return 0;
	}

	@Override public String save(String url, String path, SyncConfig syncConfig, RecordListener listener) {
		ArgChecker.checkNotNull(url);
		ArgChecker.checkNotNull(path);
		ArgChecker.checkNotNull(syncConfig);
		ArgChecker.checkNotNull(syncConfig.getNetTypeMask());
		ArgChecker.checkRange(syncConfig.getStatus(), 1, 2);

		try {
			// The URL is built only to validate the string; a malformed URL returns null and
			// nothing is queued.
			new URL(url);
		} catch (MalformedURLException e) {
			SvcLog.error("url invalid");
			return null;
		}

		if (syncConfig.getDelay() > 0) {
			// Delay is in milliseconds and interval in seconds. With interval 60, a delay of
			// 90,000 is rejected and 30,000 is accepted; with interval 0 any positive delay is
			// rejected.
			if (syncConfig.getDelay() > syncConfig.getInterval() * 1000L) {
				return null;
			}
			SvcLog.info("add delay task");
		} else {
			if (syncConfig.getStartTime() > 0) {
				SvcLog.info("add timer task");
				long syncTime = syncConfig.getStartTime();
				long now = System.currentTimeMillis();

				if (syncTime < now) {
					return null;
				}

				if (syncConfig.getInterval() + syncTime < now) {
					return null;
				}

				// A future start time becomes a relative delay on the caller's config; for
				// example, a start time of now plus 5,000 gives a delay of 5,000.
				syncConfig.setDelay(syncTime - now);
			} else {
				SvcLog.info("add normal task");
			}
		}

		// Payload order is a leading integer, then url, path and config, and the receiver reads it
		// in this order. Each method writes a different leading integer.
		Parcel p = Parcel.obtain();
		ParcelCodec.writeObject(p, Integer.valueOf(1));
		ParcelCodec.writeObject(p, url);
		ParcelCodec.writeObject(p, path);
		ParcelCodec.writeObject(p, syncConfig);
		// Rewinding to 0 lets the receiver read from the opcode onward.
		p.setDataPosition(0);

		BpcRequest request = new BpcRequest();
		request.setCallback(new TaskCallback(listener));
		request.setPayload(p);
		// The uuid is both the request id and the return value, so the caller can later cancel,
		// register or remove by it.
		request.setRequestId(syncConfig.getUuid());

		if (syncConfig.getInterval() > 0) {
			// Timeout in milliseconds, e.g. interval 30 gives 30,000; with no positive interval no
			// timeout is set.
			request.setTimeout(syncConfig.getInterval() * 1000L);
		}

		request.setKind(3);
		ServiceFramework.getInstance().getRequestDispatcher().enqueue(request);

		// Returned as soon as the request is queued; it does not show the task was accepted.
		return syncConfig.getUuid();
	}

	@Override public boolean cancel(String id) {
		ArgChecker.checkNotNull(id);

		if (id.equals("")) {
			return false;
		}

		Parcel p = Parcel.obtain();
		ParcelCodec.writeObject(p, Integer.valueOf(2));
		ParcelCodec.writeObject(p, id);
		p.setDataPosition(0);

		BpcRequest request = new BpcRequest();
		// No listener: responses are still decoded, but nothing is notified.
		request.setCallback(new TaskCallback(null));
		request.setPayload(p);

		request.setKind(3);
		ServiceFramework.getInstance().getRequestDispatcher().enqueue(request);

		// True means only that the cancel request was queued.
		return true;
	}

	@Override public boolean register(String id, RecordListener listener) {
		ArgChecker.checkNotNull(id);

		if (id.equals("")) {
			return false;
		}

		Parcel p = Parcel.obtain();
		ParcelCodec.writeObject(p, Integer.valueOf(4));
		ParcelCodec.writeObject(p, id);
		p.setDataPosition(0);

		BpcRequest request = new BpcRequest();
		request.setCallback(new TaskCallback(listener));
		request.setPayload(p);

		request.setKind(3);
		ServiceFramework.getInstance().getRequestDispatcher().enqueue(request);

		return true;
	}

	@Override public List<CacheRecord> listRecords() {
		Parcel p = Parcel.obtain();
		ParcelCodec.writeObject(p, Integer.valueOf(6));
		p.setDataPosition(0);

		BpcRequest request = new BpcRequest();
		request.setPayload(p);
		request.setKind(3);

		// sendNow returns the reply directly; a null reply yields an empty list.
		BpcRequest response = ServiceFramework.getInstance().getRequestDispatcher().sendNow(request);
		List<CacheRecord> list = new LinkedList<CacheRecord>();

		if (response != null) {
			try {
				// Records are read until a null object or any exception, and whatever was read
				// before that is returned.
				while (true) {
					CacheRecord c = (CacheRecord) ParcelCodec.readObject(response.getPayload());

					if (c == null) {
						break;
					}

					list.add(c);
				}
			} catch (Exception e) {
				// payload exhausted or unreadable, return what was read
			}
		}

		return list;
	}

	@Override public boolean remove(String id) {
		ArgChecker.checkNotNull(id);

		if (id.equals("")) {
			return false;
		}

		Parcel p = Parcel.obtain();
		ParcelCodec.writeObject(p, Integer.valueOf(3));
		ParcelCodec.writeObject(p, id);
		p.setDataPosition(0);

		BpcRequest request = new BpcRequest();
		request.setCallback(new TaskCallback(null));
		request.setPayload(p);

		request.setKind(3);
		ServiceFramework.getInstance().getRequestDispatcher().enqueue(request);

		return true;
	}

	@Override public CacheRecord getRecord(String id) {
		ArgChecker.checkNotNull(id);

		if (id.equals("")) {
			return null;
		}

		Parcel p = Parcel.obtain();
		ParcelCodec.writeObject(p, Integer.valueOf(5));
		ParcelCodec.writeObject(p, id);
		p.setDataPosition(0);

		BpcRequest request = new BpcRequest();
		request.setPayload(p);
		request.setKind(3);
		BpcRequest response = ServiceFramework.getInstance().getRequestDispatcher().sendNow(request);
		if (response == null) {
			return null;
		}

		return (CacheRecord) ParcelCodec.readObject(response.getPayload());
	}

	private class TaskCallback implements ResponseListener {
		private RecordListener listener;

		public TaskCallback(RecordListener listener) {
			this.listener = listener;
		}

		@Override public void onResponse(BpcRequest request) {
			// Result 3 skips decoding altogether; any other result expects an Integer code
			// followed by a CacheRecord in the payload.
			switch (request.getResult()) {
				case 3: {
					break;
				}

				default: {
					int nCode = (Integer) ParcelCodec.readObject(request.getPayload());
					CacheRecord record = (CacheRecord) ParcelCodec.readObject(request.getPayload());

					if (listener != null) {
						// Codes 3 to 8 map to start, cancel, error, success, progress and failure;
						// any other code is ignored.
						switch (nCode) {
							case 3: {
								listener.onStart(record);
								break;
							}
	
							case 4: {
								listener.onCancel(record);
								break;
							}
	
							case 5: {
								listener.onError(record);
								break;
							}
		
							case 6: {
								listener.onSuccess(record);
								break;
							}
		
							case 7: {
								listener.onProgress(record);
								break;
							}
	
							case 8: {
								listener.onFailure(record);
								break;
							}
							default:
								break;
						}
					}

					break;
				}
			}
		}
	}
}
