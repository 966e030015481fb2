/*
 * Runs a repeating module update cycle on a handler thread. Once init and start have run, a posted
 * CheckTask sends the current update version over RPC, and the response is parsed into modules.
 * Each module is then downloaded, or reused when a matching local file exists, and checked against
 * its md5. The combined results go to the UpdateCallback and to UpdateManager. The lock guards
 * working, canceling, rpcTag and completedCount, which link the RPC and download callbacks to the
 * current round. Every round ends in scheduleLoopCheck, which either posts the next check or marks
 * the session idle.
 */
package com.baidu.bair.impl.svc.update.module;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.util.crypto.Md5Util;
import com.baidu.bair.ext.svc.cache.CacheRecord;
import com.baidu.bair.ext.svc.cache.RecordListener;
import com.baidu.bair.ext.svc.cache.RecordStore;
import com.baidu.bair.ext.svc.cache.SyncConfig;
import com.baidu.bair.ext.svc.session.stat.StatSession;
import com.baidu.bair.ext.svc.session.stat.UpdateCallback;
import com.baidu.bair.ext.svc.session.stat.UpdateCallback.ModuleResult;
import com.baidu.bair.ext.svc.transfer.Transfer;
import com.baidu.bair.ext.svc.transfer.TransferListener;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.update.UpdateManager;
import com.baidu.bair.impl.svc.update.module.UpdateProtocol.VersionHolder;
import com.baidu.bair.impl.svc.userknrl.callback.ReportData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleUpdater implements StatSession {
	private UpdateCallback callback;
	private Handler handler;
	private String updateTag;
	private String rpcTag;
	private Transfer rpcClient;
	private RecordStore downloader;
	private RpcListener rpcListener;
	private DownloadListener downloadListener;
	/**
	 * Guards the cycle state. It is created in init, so start and doCheck depend on init having
	 * run first.
	 */
	private Object lock;

	/**
	 * Sent in every check request and used as the download subdirectory. It moves to newVersion
	 * only when every module of a round succeeds.
	 */
	private int updateVersion;
	private String extName;
	/**
	 * Version taken from the last successful parse and passed to the callback when the round
	 * completes.
	 */
	private Integer newVersion;
	/**
	 * Delay before the first check, kept between 5 seconds and one day by init.
	 */
	private int delayMs;
	/**
	 * Delay between checks; zero or negative turns off repeat checks.
	 */
	private int loopMs;
	private int netType;
	/**
	 * True from start until the cycle stops; start refuses to post a new check while it is set.
	 */
	private boolean working = false;
	/**
	 * When set, the next RPC response or the last finished download ends the cycle instead of
	 * continuing it, then clears the flag.
	 */
	private boolean canceling = false;
	/**
	 * Modules keyed by id, filled by UpdateProtocol.parseResponse and emptied when a parse is not
	 * accepted.
	 */
	private HashMap<Integer, ModuleInfo> modules = new HashMap<Integer, ModuleInfo>();
	private Runnable checkTask;
	private Context context;
	private ReportData report;
	/**
	 * Maps each downloader tag to its module id so download callbacks can find their module;
	 * callbacks read it without taking the lock.
	 */
	private Map<String, Integer> downloadTags = new ConcurrentHashMap<String, Integer>();

	public ModuleUpdater(Context c) {
		ModuleLog.info("ModuleUpdater");
		context = c;
	}

	/**
	 * Counts the outcome code from UpdateProtocol.parseResponse under its own key; codes outside 1
	 * to 5 are not counted.
	 */
	private void reportStage(int ret) {
		switch (ret) {
		case 1:
			QualityStats.count("5100");
			break;
		case 2:
			QualityStats.count("5500");
			break;
		case 3:
			QualityStats.count("5200");
			break;
		case 4:
			QualityStats.count("5300");
			break;
		case 5:
			QualityStats.count("5400");
			break;

		default:
			break;
		}
	}

	/**
	 * Only result 2 is accepted: its version is kept in newVersion and the parsed modules stay for
	 * download. Any other result empties modules, so no stale entries are downloaded or reported.
	 */
	private boolean parseResponse(String json) {
		ModuleLog.info("moduleParser");
		VersionHolder verinfo = new VersionHolder();
		int ret = UpdateProtocol.parseResponse(updateTag, json, verinfo, modules, report);
		reportStage(ret);
		if (2 == ret) {
			newVersion = verinfo.getVersion();
			return true;
		}
		modules.clear();
		return false;
	}

	/**
	 * Maps a URL to external bair dir + "/MD/" + updateVersion + "/" + the text after the last
	 * slash, creating the directory if needed. For example, a URL ending in "/m.bin" with
	 * updateVersion 7 gives ".../MD/7/m.bin". A URL without a slash gives null.
	 */
	private String urlToPath(String url) {
		String path = null;
		int pos = url.lastIndexOf("/");
		if (pos == -1) {
			return path;
		}
		String filename = url.substring(pos + 1);
		path = ServiceFramework.getInstance().getExternalBairDir() + "/MD/" + updateVersion + "/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		path += filename;
		return path;
	}

	private boolean hasLoopTask() {
		return loopMs > 0;
	}

	/**
	 * Ends every round: it re-posts the same checkTask after loopMs when repeat checks are on.
	 * Otherwise it clears working, so start can be called again.
	 */
	private void scheduleLoopCheck() {
		if (hasLoopTask()) {
			ModuleLog.info("put loop check task ,start after " + loopMs);
			handler.postDelayed(checkTask, loopMs);
		} else {
			working = false;
			ModuleLog.info("no loop check task ,-->not working " + loopMs);
		}
	}

	/**
	 * Runs on the handler thread. A check that is still queued after the cycle stopped sees
	 * working as false and does nothing. The returned rpcTag is kept so RpcListener ignores
	 * responses to any other request.
	 */
	final void doCheck() {
		synchronized (lock) {
			ModuleLog.info("doCheck");
			if (!working) {
				ModuleLog.info("doCheck ,not working");
				return;
			}

			byte[] req = UpdateProtocol.buildRequestBody(updateTag, updateVersion, extName);
			rpcTag = rpcClient.send("4", req, netType, rpcListener, 50000L);
			QualityStats.count("4000");
			ModuleLog.info("check, rpc async call,tag = " + rpcTag);
		}
	}

	/**
	 * Starts one download per parsed module and records each tag. Some modules need no download:
	 * those with a bad URL, and type 1 modules whose local file already matches the md5. These are
	 * counted in completedCount at once without a tag, so onModuleFinished reaches modules.size()
	 * when the tagged downloads report back.
	 */
	private void startDownloads() {
		ModuleLog.info("moduleDownload");
		QualityStats.count("6000");
		downloadTags.clear();
		String path = null;
		// Reset before the loop because skipped modules are counted inside it.
		completedCount = 0;
		for (Map.Entry<Integer, ModuleInfo> entry : modules.entrySet()) {
			path = urlToPath(entry.getValue().getUrl());
			if (path == null) {
				completedCount++;
				entry.getValue().setResult(2, "url to file failed");
				ModuleLog.error("moduleDownload,url to path error : " + path);
				continue;
			}
			if (1 == entry.getValue().getType()) {
				File file = new File(path);
				if (file.exists()) {
					ModuleLog.info("--file " + path + "： exist");
					ModuleLog.info("--file md5 :" + Md5Util.fileMd5(path));
					ModuleLog.info("--server md5 :" + entry.getValue().getMd5());
				} else {
					ModuleLog.info("--file " + path + " not exist");
				}
				// Skip the download when the local file already matches the server md5
				if (file.exists()
						&& entry.getValue().getMd5().compareToIgnoreCase(Md5Util.fileMd5(path)) == 0) {
					completedCount++;
					entry.getValue().setResult(1, "file already exist");
					entry.getValue().setPath(path);
					ModuleLog.info("moduleDownload,file alredy exist" + ",path:" + path + ",url:"
							+ entry.getValue().getUrl());
					QualityStats.count("7400");
					continue;
				}
			}
			SyncConfig cfg = new SyncConfig();
			cfg.setReporting(true);
			cfg.setInterval(entry.getValue().getInterval());
			cfg.setStatus(1);
			cfg.setRetryCount(1);
			// Only type 2 modules pass their size to setDeadline.
			if (2 == entry.getValue().getType()) {
				cfg.setDeadline(entry.getValue().getSize());
				QualityStats.count("7001");
			} else {
				QualityStats.count("7002");
			}
			cfg.setEnabled(true);
			String tag = downloader.save(entry.getValue().getUrl(), path, cfg, downloadListener);
			downloadTags.put(tag, entry.getValue().getId());
			QualityStats.count("7000");
			ModuleLog.info("moduleDownload,start download " + ",path:" + path + ",url:"
					+ entry.getValue().getUrl());
		}
	}

	/**
	 * Builds one ModuleResult per module, keyed by its id as text; status 1 becomes 0 and anything
	 * else becomes 1. The report state follows from the successes: none gives STATE_FAILED, all
	 * gives STATE_SUCCESS, and otherwise STATE_PARTIAL. For example, with 3 modules and 2
	 * successes, updateVersion is left unchanged, so the next check asks with the old version. An
	 * empty module list advances updateVersion yet reports STATE_FAILED, because the zero check
	 * comes first.
	 */
	private void onModulesComplete() {
		ModuleLog.info("moduleComplete");
		HashMap<String, ModuleResult> result = new HashMap<String, ModuleResult>();
		int downloadOk = 0;
		for (Map.Entry<Integer, ModuleInfo> entry : modules.entrySet()) {
			ModuleResult tmp = new ModuleResult(entry.getValue().getName(), entry.getValue().getVersion(), entry
					.getValue().getUpdateTag(), entry.getValue().getMd5(), entry.getValue().getFileSize(), entry
					.getValue().getSize(), entry.getValue().getType(), entry.getValue().getChannel(),
					1 == entry.getValue().getStatus() ? 0 : 1, entry.getValue().getExtra(), entry.getValue().getState(),
					entry.getValue().getPriority());
			result.put(String.valueOf(entry.getValue().getId()), tmp);
			if (1 == entry.getValue().getStatus()) {
				downloadOk = downloadOk + 1;
			}
		}
		ModuleLog.info("moduleComplete,call callback");
		if (modules.size() == downloadOk) {
			ModuleLog.info("moduleComplete,update check updatenum from " + updateVersion + " to " + newVersion);
			updateVersion = newVersion;
		} else {
			ModuleLog.info("moduleComplete,not update check updatenum, count ok " + downloadOk + ",total "
					+ modules.size());
		}
		callback.onResult(newVersion, result);
		QualityStats.count("8000");
		if (downloadOk == 0) {
			report.errorCode = UpdateManager.STATE_FAILED;
		} else if (modules.size() == downloadOk) {
			report.errorCode = UpdateManager.STATE_SUCCESS;
		} else {
			report.errorCode = UpdateManager.STATE_PARTIAL;
		}
		// packageName carries the completion time in milliseconds as text.
		report.packageName = Long.toString(System.currentTimeMillis());
		UpdateManager.getInstance().dispatchEvent(report);
	}

	/**
	 * Modules finished in the current round, whether skipped, succeeded, failed or cancelled;
	 * guarded by lock.
	 */
	private int completedCount;

	/**
	 * Called once for each tagged download outcome. When the count reaches modules.size(), the
	 * round closes. If canceling is set it just stops; otherwise it delivers results and schedules
	 * the next check. downloadTags is then cleared, so late callbacks find no tag and are ignored.
	 */
	private void onModuleFinished() {
		synchronized (lock) {
			completedCount++;
			ModuleLog.info("complete module ++");
			if (completedCount == modules.size()) {
				if (canceling) {
					working = false;
					canceling = false;
					ModuleLog.info("downloadCompleteCheck canceling -> no task");
				} else {
					onModulesComplete();
					scheduleLoopCheck();
					
				}
				downloadTags.clear();
			}
		}
	}

	/**
	 * Links each downloader callback back to its module through downloadTags, records a result and
	 * counts the module as finished. Unknown tags or modules are logged and dropped without being
	 * counted. onStart, onFailure and onProgress do nothing.
	 */
	private class DownloadListener implements RecordListener {
		@Override
		public void onStart(CacheRecord record) {

		}

		@Override
		public void onSuccess(CacheRecord record) {
			QualityStats.count("7100");
			ModuleLog.info("download listener success," + record.getPath());
			Integer moduleId = downloadTags.get(record.getKey());
			if (moduleId == null) {
				ModuleLog.error("download listener success,tag can not find," + record.getPath());
				return;
			}
			ModuleInfo module = modules.get(moduleId);
			if (module == null) {
				ModuleLog.error("download listener success,module can not find," + record.getPath());
				return;
			}

			// Data held in memory is checked against the md5 and kept with state 2; otherwise the
			// file on disk is checked and kept with state 1. A mismatch still finishes the module,
			// with result 2.
			if (record.getData() != null) {
				if (module.getMd5().compareToIgnoreCase(Md5Util.md5(record.getData())) == 0) {
					module.setData(record.getData());
					module.setState(2);
					module.setResult(1, "Success data");
				} else {
					module.setResult(2, "data md5 check fail");
					QualityStats.count("7201");
				}
			} else {
				if (module.getMd5().compareToIgnoreCase(Md5Util.fileMd5(record.getPath())) == 0) {
					module.setPath(record.getPath());
					module.setState(1);
					module.setResult(1, "Success file");
				} else {
					module.setResult(2, "file md5 check fail");
					QualityStats.count("7201");
				}
			}
			onModuleFinished();
		}

		@Override
		public void onError(CacheRecord record) {
			QualityStats.count("7200");
			ModuleLog.info("download listener fail," + record.getPath());
			Integer moduleId = downloadTags.get(record.getKey());
			if (moduleId == null) {
				ModuleLog.error("download listener fail,tag can not find," + record.getPath());
				return;
			}
			ModuleInfo module = modules.get(moduleId);
			if (module == null) {
				ModuleLog.error("download listener fail,module can not find," + record.getPath());
				return;
			}
			module.setResult(2, errorName(record.getState()));
			ModuleLog.info("download listener fail," + errorName(record.getState()));
			onModuleFinished();
		}

		/**
		 * Turns the record's state into a text label for the module result; any state not listed
		 * gives DownloadUnknowError.
		 */
		private String errorName(int state) {
			String errname = "DownloadUnknowError";
			switch (state) {
			case 7:
				errname = "DownloadInvalidUrl";
				break;
			case 1:
				errname = "DownloadNetwrokInterrupt";
				break;
			case 2:
				errname = "DownloadNetwrokTimeout";
				break;
			case 3:
				errname = "DownloadResponseError";
				break;
			case 4:
				errname = "DownloadIOError";
				break;
			case 5:
				errname = "DownloadNettypeError";
				break;
			case 6:
				errname = "DownloadTaskInvalied";
				break;
			case 9:
				errname = "DownloadUnknowError";
				break;
			default:
				errname = "DownloadUnknowError";
			}
			return errname;
		}

		@Override
		public void onCancel(CacheRecord record) {
			QualityStats.count("7300");
			ModuleLog.info("download listener cancel," + record.getPath());
			Integer moduleId = downloadTags.get(record.getKey());
			if (moduleId == null) {
				ModuleLog.error("download listener cancel,tag can not find," + record.getPath());
				return;
			}
			ModuleInfo module = modules.get(moduleId);
			if (module == null) {
				ModuleLog.error("download listener cancel,module can not find," + record.getPath());
				return;
			}
			// Result 3 marks a cancelled download, which still counts toward completing the round.
			module.setResult(3, "Cancel");
			onModuleFinished();
		}

		@Override
		public void onFailure(CacheRecord record) {

		}

		@Override
		public void onProgress(CacheRecord record) {

		}
	}

	/**
	 * Handles the answer to the check request sent by doCheck, guarded by lock once the tag
	 * matches.
	 */
	private class RpcListener implements TransferListener {
		/**
		 * Status 4 stops the cycle without scheduling another check.
		 */
		private void handleCancel() {
			ModuleLog.info("rpc listener,rpc cancel");
			working = false;
		}

		/**
		 * Counts status 0, status 4 and all other statuses under separate keys, then pushes all
		 * counters, so one quality report goes out per RPC response.
		 */
		private void reportRpcResult(int status) {
			switch (status) {
			case 0:
				QualityStats.count("4100");
				break;
			case 4:
				QualityStats.count("4300");
				break;
			default:
				QualityStats.count("4200");
			}
			QualityStats.report();
		}

		/**
		 * The round waits for download callbacks only when downloads were actually started. A null
		 * body or a rejected parse schedules the next check at once. So does a list where every
		 * module was skipped, after the results are delivered.
		 */
		private void handleResponse(byte[] result) {
			boolean needSchedule = true;
			if (result == null) {
				ModuleLog.error("rpc listener,rpc success,result is null");
			} else {
				String json = new String(result);
				ModuleLog.info("rpc listener,rpc success,json:" + json);
				if (!parseResponse(json)) {
					ModuleLog.info("rpc listener,rpc success,do need update");
				} else {
					startDownloads();
					// Every module was skipped, so no download callback will come to finish the
					// round.
					if (downloadTags.isEmpty()) {
						ModuleLog.info("rpc listener,rpc success,do not need download");
						onModulesComplete();
					} else {
						needSchedule = false;
					}
				}
			}
			if (needSchedule) {
				ModuleLog.info("rpc listener,rpc success,do not need download ,recheck");
				scheduleLoopCheck();
			}
		}

		/**
		 * Any status other than 0 and 4 counts as a failed check; the cycle goes on at loopMs.
		 */
		private void handleFailure() {
			ModuleLog.info("rpc listener,rpc fail");
			scheduleLoopCheck();
		}

		@Override
		public void onResponse(String tag, int status, byte[] result) {
			// Counted and reported before the tag check, so responses to other requests are
			// counted too.
			reportRpcResult(status);
			if (tag.equals(rpcTag)) {
				synchronized (lock) {
					// Cleared so a repeated response with the same tag is not handled twice.
					rpcTag = null;
					if (canceling) {
						working = false;
						canceling = false;
						ModuleLog.info("rpc cb, canceling -> no task");
						return;
					}

					switch (status) {
					case 0:
						handleResponse(result);
						break;
					case 4:
						handleCancel();
						break;
					default:
						handleFailure();
					}

				}
			}
		}
	}

	/**
	 * Posts the first check after delayMs and marks the session working; it returns false while a
	 * cycle is already running. A new CheckTask is made each time, and later checks reuse it.
	 */
	@Override
	public boolean start() {
		ModuleLog.info("start");
		synchronized (lock) {
			if (working) {
				ModuleLog.info("start failed ,task exist");
				return false;
			}
			checkTask = new CheckTask(this);
			handler.postDelayed(checkTask, delayMs);
			QualityStats.count("1000");
			working = true;
		}
		return true;
	}

	/**
	 * Must run before start: it clamps the timings, builds the handler on the given thread, and
	 * creates the lock, RPC client, listeners and report. For example, delayMs 1000 becomes 5000
	 * and loopMs 30000 becomes 60000. A loopMs of zero or less is kept as is, which turns off
	 * repeat checks. It always returns true.
	 */
	public boolean init(final BairConfig config, int updateVersion, String extName, int delayMs, int loopMs,
			int netType, final UpdateCallback callback, HandlerThread handlerThread) {
		ModuleLog.info("doInit:update version = " + updateVersion + ";ext = " + extName + ";delayms = " + delayMs
				+ ";loopms = " + loopMs + ";net = " + netType);
		this.updateVersion = updateVersion;
		this.extName = extName;

		// Initial delay is kept between 5 seconds and one day, the loop interval between one minute and one day
		this.delayMs = delayMs < 5 * 1000 ? 5 * 1000 : delayMs;
		this.delayMs = this.delayMs > 24 * 3600 * 1000 ? 24 * 3600 * 1000 : this.delayMs;
		if (loopMs > 0) {
			this.loopMs = loopMs < 60 * 1000 ? 60 * 1000 : loopMs;
			this.loopMs = this.loopMs <= 24 * 3600 * 1000 ? this.loopMs : (24 * 3600 * 1000);
		} else {
			this.loopMs = loopMs;
		}
		this.netType = netType;
		ModuleLog.info("doInit:update version = " + this.updateVersion + ";ext = " + this.extName + ";delayms = "
				+ this.delayMs + ";loopms = " + this.loopMs + ";net = " + this.netType);
		this.callback = callback;
		handler = new Handler(handlerThread.getLooper());
		// Tag built from the config's bair id and passed to every request build and response
		// parse.
		updateTag = "MU_" + config.getBairId();
		rpcClient = ServiceFramework.getInstance().getRpcService().createTransfer(config);
		downloader = ServiceFramework.getInstance().getUpdownloadService();
		rpcListener = new RpcListener();
		downloadListener = new DownloadListener();
		lock = new Object();
		report = new ReportData();
		report.bairInfo = ServiceFramework.getInstance().getDefaultConfig();
		report.sessionId = "4";
		report.errorMessage = callback.getClass().getName();
		ModuleLog.info("init");
		return true;
	}

}
