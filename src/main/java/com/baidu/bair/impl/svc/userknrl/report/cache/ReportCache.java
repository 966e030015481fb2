/*
 * Buffers report entries in memory, writes them into grouped directories on disk, turns
 * accumulated data into package files and uploads those packages one at a time. addToCache queues
 * an entry and wakes waiters on the shared lock object. flushPending then writes each queued entry
 * into a directory named by date, network mask, expiry days and header key. That directory holds
 * an encoded config with a length-prefixed header and a data file of appended length-prefixed
 * bodies. Data is rolled into a package file when it passes MAX_FILE_SIZE or when
 * packageCachedData runs, and reportOne uploads one package through reportCachedData and deletes,
 * renames or keeps files by the result. init must run first because it sets context and cacheDir,
 * which the other instance methods read.
 */
package com.baidu.bair.impl.svc.userknrl.report.cache;

import android.content.Context;

import com.baidu.bair.ext.util.crypto.Md5Util;
import com.baidu.bair.ext.util.device.identity.AppIdentity;
import com.baidu.bair.impl.common.packet.ReportPacker;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.monitors.NetworkUtils;
import com.baidu.bair.impl.svc.userknrl.report.engine.ReportConstants;
import com.baidu.bair.impl.svc.userknrl.report.engine.ReportStats;
import com.baidu.bair.impl.svc.userknrl.bytes.ByteUtils;
import com.baidu.bair.impl.svc.userknrl.report.ReportUploader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance comes from getInstance. Its context, cacheDir and cacheSuffix stay null
 * until init is called.
 */
public class ReportCache {
	/**
	 * Limit in bytes (10 * 1024 = 10240) checked after each append in flushPending. A data file
	 * strictly larger than this is packaged at once. It is public and not final, so it can be
	 * changed at runtime.
	 */
	public static int MAX_FILE_SIZE = 10 * 1024;
	/**
	 * Entry names inside each group directory: config holds the encoded header, data collects
	 * appended bodies, package holds files waiting for upload, and the todelete directory is
	 * created by flushPending.
	 */
	public static String CONFIG_FILE_NAME = "config";
	public static String DATA_FILE_NAME = "data";
	public static String PACKAGE_DIR_NAME = "package";
	public static String DELETE_DIR_NAME = "todelete";
	/**
	 * Created eagerly, but init still has to be called before cache paths exist.
	 */
	private static ReportCache INSTANCE = new ReportCache();
	
	
	/**
	 * Codes returned by reportCachedData and passed on by reportOne, which picks its cleanup step
	 * from them.
	 */
	public static int RESULT_SUCCESS = 0;	//发送成功
	public static int RESULT_FAILED = 1;	//发送网络失败
	public static int RESULT_NO_FILE = 2;	//无待发送文件
	public static int RESULT_BODY_ERROR = 3;	//正文格式错误
	public static int RESULT_HEADER_ERROR= 4;	//包头格式错误
	
	/**
	 * Set by init and used by reportOne to read the current network type.
	 */
	Context context;
	/**
	 * Root of all group directories. flushPending rebuilds it from the current data path each time
	 * it runs.
	 */
	String cacheDir;
	/**
	 * Hash of the app identity computed in init, so each identity gets its own cache root.
	 */
	String cacheSuffix;
	
	/**
	 * One queued report. netMask and expireDays become fields of the group directory name, and
	 * headerKey groups entries that share a header.
	 */
	class CacheEntry {
		
		public CacheEntry(int netMask, int expireDays, String header, String body) {
			super();
			this.netMask = netMask;
			this.expireDays = expireDays;
			this.header = header;
			this.body = body;
			// Computed once here. addToCache has already rejected null or empty headers.
			this.headerKey = Md5Util.md5(header);
		}
		
		public int netMask;
		public int expireDays;
		public String header;
		public String body;
		public String headerKey;
	}
	
	//暂存队列，由 flushPending 写入文件
	LinkedList<CacheEntry> pendingEntries = new LinkedList<CacheEntry>();
	
	/**
	 * addToCache calls notifyAll on this object after queuing, which wakes any thread waiting on
	 * the object returned by getLock.
	 */
	private Object lock = new Object();
	
	public Object getLock() {
		return lock;
	}
	
	public static ReportCache getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Lists the group directories and skips any whose name mask shares no bit with the current
	 * network type. It uploads the first file of the first matching group that has a non-empty
	 * package directory, acts on the result and returns. If no group qualifies it returns
	 * RESULT_NO_FILE. File.listFiles gives no guaranteed order, so which group goes first is not
	 * fixed.
	 */
	public int reportOne(String uploadUrl) {
		int ret = RESULT_NO_FILE;
		int networkType = NetworkUtils.getNetworkType(context);
		File cDir = new File(cacheDir);	
		File[] files = cDir.listFiles();
		
		if(files == null) {
			return RESULT_NO_FILE;
		}
		for(File f : files) {
			String fn = f.getName();
			String mask = extractNetMask(fn);
			// For a name with fewer than two underscores extractNetMask yields "0". Masking with 0
			// is always zero, so such a directory is skipped.
			int netMask = Integer.valueOf(mask).intValue();
			
			// Example: mask 6 (binary 110) with network type 2 gives 2, so the group is used; with
			// network type 1 it gives 0 and the group is skipped.
			if((netMask & networkType) == 0) {
				continue;
			}
			
			String configPath = f.getPath() + File.separator + CONFIG_FILE_NAME;
			String packageDirPath = f.getPath() + File.separator + PACKAGE_DIR_NAME;
		
			File packageF = new File(packageDirPath);
			if(packageF.exists() && packageF.isDirectory()) {
				File[] pkgFiles = packageF.listFiles();
				if(pkgFiles != null && pkgFiles.length > 0) {
					
					// Only pkgFiles[0] is sent, so each call uploads at most one package.
					ret = reportCachedData(uploadUrl, configPath, pkgFiles[0].getPath());
					
					// Both results remove the package. A body error means the decoded bytes could
					// not be read, and sending them again would decode the same bytes.
					if(ret == RESULT_SUCCESS || ret == RESULT_BODY_ERROR) {
						//Clear File
						if(ret == RESULT_SUCCESS) {
							ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "reportOne network check ok networktype:" + networkType);
							ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "doReportData success:" + pkgFiles[0].getPath());
							
							// Counters are split by whether the current network type has the WiFi
							// bit set.
							if((networkType & NetworkUtils.NET_WIFI) != 0) {
								ReportStats.getInstance().add(1008, 1);
								ReportStats.getInstance().add(1009, 1);
							} else {
								ReportStats.getInstance().add(1010, 1);
								ReportStats.getInstance().add(1011, 1);
							}
						} else {
							ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "reportOne network check ok networktype:" + networkType);
							ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "doReportData parse body error,abandon:" + pkgFiles[0].getPath());
						}
						
						deleteFile(pkgFiles[0].getPath());
					} else if(ret == RESULT_HEADER_ERROR) {
						ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "reportOne network check ok networktype:" + networkType);
						ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "doReportData parse header error,abandon:" + f.getPath());
						deleteRecursively(f);
					} else if(ret == RESULT_FAILED) {
						ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "reportOne network check ok networktype:" + networkType);
						ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "doReportData failed:" + pkgFiles[0].getPath());
						
						
						String fn2 = pkgFiles[0].getName();
						// Example: "0_12345" gives i3 = 1, attempt "0" and fn2 "_12345", so the
						// new name is "1_12345". A name with no underscore is read as attempt 0
						// and gets "1" put in front of it.
						int i3 = fn2.indexOf("_");
						String attemption = "0";
						if(i3 >= 0) {
							attemption = fn2.substring(0,i3);
							fn2 = fn2.substring(i3);
						}
						int attemptionInt = Integer.valueOf(attemption).intValue() + 1;
						String attStr = String.valueOf(attemptionInt);
						String newFileName =  attStr + fn2;
						
						File fileWithError = new File(pkgFiles[0].getParent(), newFileName);
						pkgFiles[0].renameTo(fileWithError);
						
						if((networkType & NetworkUtils.NET_WIFI) != 0) {
							ReportStats.getInstance().add(1008, 1);
						} else {
							ReportStats.getInstance().add(1010, 1);
						}
					}
					
					// Returns after handling the first package found, whatever the result.
					return ret;
				}
			}
		}
		
		// Reached only when no matching group had a package, so ret is still RESULT_NO_FILE.
		return ret;
	}
	
	/**
	 * Decodes the group config and reads a 4-byte length followed by that many header bytes. It
	 * then decodes the package and collects length-prefixed bodies into a ReportBody, and uploads
	 * the packed header and body. Any IOException, including a missing config or package file from
	 * readFileBytes, becomes RESULT_FAILED rather than a format error.
	 */
	public int reportCachedData(String uploadUrl, String configPath, String datafilePath) {
		int ret = RESULT_SUCCESS;
		
		try {
			byte[] buff = CacheCodec.decode(readFileBytes(configPath).toByteArray());
			// A null result from CacheCodec.decode is treated as an unreadable config.
			if(buff == null) {
				return RESULT_HEADER_ERROR;
			}
			ByteArrayInputStream inputStream = new ByteArrayInputStream(buff);
			byte[] lenbuff = new byte[4];
			int readcount = inputStream.read(lenbuff, 0, 4);
			if(readcount != 4) {
				return RESULT_HEADER_ERROR;
			}
			// The layout matches encodeHeader: a 4-byte length from ByteUtils.intToBytes, then the
			// header bytes. readInt has to use the same byte order.
			int headerLength = ByteUtils.readInt(lenbuff, 0);
			// Rejects non-positive lengths and lengths larger than the whole decoded buffer before
			// allocating.
			if(headerLength <= 0 || headerLength > buff.length) {
				return RESULT_HEADER_ERROR;
			}
			byte[] headerBytes = new byte[headerLength];
			// ByteArrayInputStream.read returns fewer bytes when fewer remain, so a mismatch means
			// the header is truncated.
			readcount = inputStream.read(headerBytes, 0, headerLength);
			if(readcount != headerLength) {
				return RESULT_HEADER_ERROR;
			}
			
			String header = new String(headerBytes, "utf-8");
			header = ReportPacker.prepareHeader(header);
			
			ReportBody reportBody = new ReportBody();
			// The package holds CacheCodec.encode of a former data file, so decoding it gives back
			// the concatenated records written by encodeBody.
			byte[] bodybuff = CacheCodec.decode(readFileBytes(datafilePath).toByteArray());
			if(bodybuff != null) {
				ByteArrayInputStream bodyInputStream = new ByteArrayInputStream(bodybuff);
				// Reading stops at the end of the buffer, at a non-positive length or at a
				// truncated record, and bodies already read are still uploaded. Example: two full
				// records followed by 3 stray bytes sends two bodies.
				while (true) {	
					byte[] lenBody = new byte[4];
					readcount = bodyInputStream.read(lenBody, 0, 4);
					if(readcount != 4) {
						break;
					}
					int bodyLen = ByteUtils.readInt(lenBody, 0);

					if(bodyLen <= 0) {
						break;
					}
					
					byte[] bodyBuff = new byte[bodyLen];
					readcount = bodyInputStream.read(bodyBuff, 0,bodyLen);
					if(readcount != bodyLen) {
						break;
					}

					reportBody.add(new String(bodyBuff, "utf-8"));
				}
			} else {
				// Reported as a body error, so reportOne deletes just this package and keeps the
				// group.
				return RESULT_BODY_ERROR;
			}
			
			ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "doreport header:" + header);
			ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "doreport body:" + reportBody.content());
			
			// The boolean from ReportUploader.upload maps directly to RESULT_SUCCESS or
			// RESULT_FAILED.
			boolean flag = ReportUploader.upload(uploadUrl, ReportPacker.pack(header.getBytes(), reportBody.content().getBytes()));
			if(!flag) {
				ret = RESULT_FAILED;
			} else {
				ret = RESULT_SUCCESS;
			}
		} catch (IOException e) {
			e.printStackTrace();
			ret = RESULT_FAILED;
		}
		
		return ret;
	}
	
	
	/**
	 * Parse first key from JSONObject String
	 * 获取JSON字符串中第一个key
	 */
	public static int parseFirstKey(String json) {
		// Returns the first key from JSONObject.keys() parsed as an int. Invalid JSON or an object
		// with no keys gives 0. A non-numeric key makes Integer.valueOf throw
		// NumberFormatException, which is not caught here.
		try {
			JSONObject jObject = new JSONObject(json);
			Iterator<String> keys = jObject.keys();
			if (keys.hasNext()) {
				return Integer.valueOf(keys.next());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Deletes children before the directory itself, because File.delete fails on a directory that
	 * is not empty. Each deletion is logged with its boolean result. A path that is neither a file
	 * nor a directory, such as one that does not exist, is left alone.
	 */
	public static void deleteRecursively(File dir) {
		if(dir.isFile()) {
			boolean flag = dir.delete();
			ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "redelete file(" + flag + ")filepath:" + dir.getPath());
		} else if(dir.isDirectory()) {
			File[] files = dir.listFiles();
			if(files == null || files.length  == 0) {
				boolean flag = dir.delete();
				ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "redelete file(" + flag + ")filepath:" + dir.getPath());
			} else {
				for(int i = 0; i < files.length; i++) {
					File file = files[i];
					deleteRecursively(file);
				}
				boolean flag = dir.delete();
				ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "redelete file(" + flag + ")filepath:" + dir.getPath());
				dir.delete();
			}
			
		}
	}
	
	/**
	 * With append true, new bytes go after the existing content, which is how the data file
	 * collects bodies. Config and package files are written with false and replace any content.
	 */
	private static void writeBytesToFile(String path, boolean append, ByteArrayOutputStream bs) throws IOException {
		BufferedOutputStream bos = null;
		FileOutputStream fs = null;
		try {
			fs = new FileOutputStream(path, append);
			bos = new BufferedOutputStream(fs);
			bos.write(bs.toByteArray());
			bos.flush();
		} finally {
			if (bos != null) {
				bos.close();
			}
			if (fs != null) {
				fs.close();
			}
		}
	}
	
	/**
	 * Reads the whole file into memory in 1024-byte chunks. It throws IOException, such as
	 * FileNotFoundException, when the file cannot be opened.
	 */
	public static ByteArrayOutputStream readFileBytes(String path) throws IOException {
		BufferedInputStream bis = null;
		FileInputStream fs = null;
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		try {
			fs = new FileInputStream(path);
			bis = new BufferedInputStream(fs);
			byte[] buffer = new byte[1024];
			while (true) {
				int bytes = bis.read(buffer);
				if (-1 == bytes) {
					break;
				}
				bs.write(buffer, 0, bytes);
			}
		} finally {
			if (bis != null) {
				bis.close();
			}
			if (fs != null) {
				fs.close();
			}
		}
		return bs;
	}
	
	/**
	 * A missing file is ignored, and the delete result is not returned.
	 */
	public static void deleteFile(String path) {
		File f = new File(path);
		if(f.exists()) {
			f.delete();
		}
	}
	
	
	private static void createFileIfAbsent(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			file.createNewFile();
		}
	}
	
	/**
	 * Builds cacheDir as data path, separator, CACHE_DIR_PREFIX, "_" and the identity hash. mkdirs
	 * also creates any missing parent directories.
	 */
	public void init(Context context) {
		this.context = context;
		this.cacheSuffix = Md5Util.md5(AppIdentity.compute(this.context));
		
		this.cacheDir = ServiceFramework.getInstance().getDataPath() + File.separator + ReportConstants.CACHE_DIR_PREFIX + "_" + this.cacheSuffix;
		
		File cacheDirFile = new File(this.cacheDir);
		if(! cacheDirFile.exists()) {
			cacheDirFile.mkdirs();
		}
	}
	
	public void release() {
		
	}
	
	/**
	 * Returns false without queuing when header or body is null or empty. Otherwise it appends
	 * under the pendingEntries monitor and returns true. Nothing reaches disk until flushPending
	 * runs.
	 */
	public boolean addToCache(int netMask, int expireDays, String header, String body) {
		boolean ret = false;
        if(header != null && body != null 
        		&& !header.equals("") && !body.equals("")) {
        	
        	synchronized(pendingEntries) {
        		CacheEntry cacheEntry = new CacheEntry(netMask, expireDays,header,body);
        		pendingEntries.addLast(cacheEntry);
        		ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache",  "record to cache success body:" + body);
        		ret = true;
        	}
        	
        	// Object.notifyAll requires holding the object's monitor, otherwise it throws
        	// IllegalMonitorStateException. It is taken after releasing pendingEntries, so the two
        	// monitors are never nested here.
        	synchronized(lock) {
        		lock.notifyAll();
        	}
        }
		return ret;
	}
	
	
	/**
	 * 判断是否过期
	 * 
	 */
	public boolean isExpired(String dateString, String expireThreshold) {
		// Reads yyyyMMdd from the first 8 characters and counts whole days from that midnight to
		// today's midnight. Example: 11 days with threshold "10" gives 11 > 10, so the group is
		// expired; exactly 10 days is not.
		Calendar c = Calendar.getInstance();
		// Calendar months start at zero, hence the minus one. The "19710101" fallback from
		// extractDate produces a very large day count, so such names always count as expired.
		c.set(Integer.valueOf(dateString.substring(0, 4)).intValue(), Integer.valueOf(dateString.substring(4, 6)).intValue() -1,
				Integer.valueOf(dateString.substring(6, 8)).intValue(), 0, 0, 0);
		Calendar nowC = Calendar.getInstance();
		nowC.set(Calendar.HOUR_OF_DAY, 0);
		nowC.set(Calendar.MINUTE, 0);
		nowC.set(Calendar.SECOND, 0);
		long diff = nowC.getTimeInMillis() - c.getTimeInMillis();
		int days = (int) (diff / (1000L * 60L * 60L * 24L));
		int daysThreshold = Integer.valueOf(expireThreshold).intValue();
		return days > daysThreshold;
	}
	
	/**
	 * Packages every non-empty data file regardless of size, so bodies below MAX_FILE_SIZE can
	 * also be uploaded. Returns true if at least one group was packaged.
	 */
	public boolean packageCachedData() {
		boolean ret = false;
		File cDir = new File(cacheDir);
		File[] files = cDir.listFiles();
		
		if(files != null) {
			for(File f : files) {
				String dataPath = f.getPath() + File.separator + DATA_FILE_NAME;
				// The "0_" prefix starts the attempt count that reportOne increments and
				// parseAttemptCount reads. The rest of the name is the current time in
				// milliseconds.
				String packageOutputPath = f.getPath() + File.separator + PACKAGE_DIR_NAME + File.separator + "0_" + (new Date().getTime());
				
				File dataFile = new File(dataPath);
				
				if(dataFile.exists() && dataFile.isFile() && dataFile.length() > 0) {
					ByteArrayOutputStream outStream;
					try {
						outStream = CacheCodec.encode(ReportCache.readFileBytes(dataPath).toByteArray());
						
						createFileIfAbsent(packageOutputPath);
						writeBytesToFile(packageOutputPath, false, outStream);
						// The data file is deleted only after the package is written, so an
						// IOException leaves it in place for a later try.
						deleteFile(dataPath);
						ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "cache file to sending package:filepath:" + packageOutputPath);
						ReportStats.getInstance().add(1007, 1);
						ret = true;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Deletes every group directory older than the expiry days in its name and adds the number of
	 * packages it drops to the statistics first. It returns true in every case.
	 */
	public boolean clearExpired() {
		File cDir = new File(cacheDir);
		File[] files = cDir.listFiles();
		
		if(files != null) {
			for(File f : files) {
				String fn = f.getName();
				String strDate = extractDate(fn);
				// Names with fewer than three underscores fall back to "10" days.
				String expireThreshold = extractExpireDays(fn);
				if(isExpired(strDate,expireThreshold)) {
					String packageDirPath = f.getPath() + File.separator + PACKAGE_DIR_NAME;
					File packageDir = new File(packageDirPath);
					if(packageDir != null && packageDir.isDirectory()) {
						File[] packageFiles = packageDir.listFiles();
						if(packageFiles != null && packageFiles.length > 0) {
							ReportStats.getInstance().add(1012, packageFiles.length);
						}
					}
					
					ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "clear expired report package folder:" + f.getPath());
					deleteRecursively(f);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Rebuilds cacheDir from the current data path and creates it if needed. It then writes every
	 * queued entry to its group directory and empties the queue. The pendingEntries monitor is
	 * held throughout, so addToCache blocks until the flush finishes.
	 */
	public void flushPending() {
		this.cacheDir = ServiceFramework.getInstance().getDataPath() + File.separator + ReportConstants.CACHE_DIR_PREFIX + "_" + cacheSuffix;	
		File cacheDirFile = new File(this.cacheDir);
		if(! cacheDirFile.exists()) {
			cacheDirFile.mkdirs();
		}
		
		synchronized(pendingEntries) {
			for(CacheEntry e : pendingEntries) {
				// The date is taken for each entry, so a flush that runs across midnight can split
				// entries into two dated groups.
				String dateString = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
				String netMask = String.valueOf(e.netMask);
				String expireDays = String.valueOf(e.expireDays);
				// headerKey is the MD5 of the header. Entries with the same day, network mask, expiry
				// and header therefore land in one directory and share a single config file.
				// The directory name is date_netMask_expireDays_headerKey. reportOne reads
				// the second field as a network mask and clearExpired reads the third as an expiry
				// in days, so both must stay numeric and in this order.
				String reportDirPath = cacheDir + File.separator + dateString + "_" + netMask
						 		+ "_" + expireDays + "_" + e.headerKey;	
				File reportDir = new File(reportDirPath);
				
				if(! reportDir.exists()){
					reportDir.mkdir();
				}
				
				String configPath = reportDirPath + File.separator + CONFIG_FILE_NAME;
				File config = new File(configPath);
				//Config 文件不存在 创建，存在，忽略
				if(! config.exists()) {
					try {
						// Stored as CacheCodec.encode of the length-prefixed header, which is the
						// layout reportCachedData decodes.
						ByteArrayOutputStream outStream = CacheCodec.encode(encodeHeader(e).toByteArray());
						createFileIfAbsent(configPath);
						writeBytesToFile(configPath, false, outStream);
						ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "create config file:" + configPath);
					
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				
				// Both subdirectories are made before any data is written. reportOne looks for
				// packages under package.
				String packageDirPath = reportDirPath + File.separator + PACKAGE_DIR_NAME;
				File packageDir = new File(packageDirPath);
				if(! packageDir.exists()) {
					packageDir.mkdirs();
				}
				
				String deleteDirPath = reportDirPath + File.separator + DELETE_DIR_NAME;
				File deleteDir = new File(deleteDirPath);
				if(! deleteDir.exists()) {
					deleteDir.mkdirs();
				}
				
				String dataPath = reportDirPath + File.separator + DATA_FILE_NAME;
				
				try {
					ByteArrayOutputStream outStream = encodeBody(e);
					createFileIfAbsent(dataPath);
					// Each entry adds one record: a 4-byte length, then the body bytes. Example:
					// body "abc" adds 4 + 3 = 7 bytes.
					writeBytesToFile(dataPath, true, outStream);
					ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "cache to file:" + dataPath);
					ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "cache to file body:" + e.body);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				//超过 MAX_FILE_SIZE 则生成Package
				File dataFile = new File(dataPath);
				// Checked after every append, so the file is packaged by the flush that first
				// takes it past 10240 bytes. A file of exactly 10240 bytes is not packaged.
				if(dataFile.length() > MAX_FILE_SIZE) {
					
					String packageOutputPath = packageDirPath + File.separator + "0_" + (new Date().getTime() );
					
					
					ByteArrayOutputStream outStream;
					try {
						outStream = CacheCodec.encode(ReportCache.readFileBytes(dataPath).toByteArray());
						
						createFileIfAbsent(packageOutputPath);
						writeBytesToFile(packageOutputPath, false, outStream);
						deleteFile(dataPath);
						ServiceFramework.getInstance().getLogService().log("Bair_Report_ReportCache", "cache file to package,path:" + packageOutputPath);
						ReportStats.getInstance().add(1007, 1);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					
				}
				
				
			}
			// Cleared once after the loop, while still under the monitor, so no entry added
			// meanwhile is lost.
			pendingEntries.clear();
		}
	}
	
	/**
	 * Returns the number before the first underscore of a package name, or 0 when there is none.
	 * Example: "3_12345" gives 3.
	 */
	int parseAttemptCount(String fn) {
		int i= fn.indexOf("_");
		if(i >= 0) {
			String attempts = fn.substring(0,i);
			return Integer.valueOf(attempts).intValue();
		}
		return 0;
	}
	
	/**
	 * Returns the first underscore-separated field, which for group directories is the yyyyMMdd
	 * date. Names without an underscore get "19710101".
	 */
	String extractDate(String fn) {
		int i = fn.indexOf("_");
		if(i >= 0) {
			fn = fn.substring(0,i);
			return fn;
		}
		return "19710101";
	}
	
	/**
	 * Returns the second underscore-separated field, or "0" when there are fewer than two
	 * underscores. For directories made by flushPending this is the network mask.
	 */
	String extractNetMask(String fn) {
		int i1= fn.indexOf("_");
		String subType = "0";
		if(i1 >= 0) {
			// Example: "D_6_10_K" is cut to "6_10_K" here, and the text before the next underscore
			// gives "6".
			fn = fn.substring(i1+1);
			int i = fn.indexOf("_");
			if(i >= 0) {
				subType = fn.substring(0,i);
			}
		}
		return subType;
	}
	
	/**
	 * Returns the third underscore-separated field, or "10" when the name has fewer than three
	 * underscores. For directories made by flushPending this is the expiry in days.
	 */
	String extractExpireDays(String fn) {
		int i1= fn.indexOf("_");
		String threshold = "10";
		if(i1 >= 0) {
			fn = fn.substring(i1+1);
			int i2 = fn.indexOf("_");
			if(i2 >= 0) {
				fn = fn.substring(i2+1);
				int i3 = fn.indexOf("_");
				if(i3 >= 0) {
					threshold = fn.substring(0,i3);
				}
			}
		}
		return threshold;
	}
	
	/**
	 * The length prefix counts encoded bytes, not characters, so it matches what is written after
	 * it and what reportCachedData reads back.
	 */
	public ByteArrayOutputStream encodeHeader(CacheEntry cacheEntry) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byteArrayOutputStream.write(ByteUtils.intToBytes(cacheEntry.header.getBytes().length));
		byteArrayOutputStream.write(cacheEntry.header.getBytes());
		return byteArrayOutputStream;
	}
	
	/**
	 * Same record layout as encodeHeader. flushPending appends one such record to the data file
	 * for each entry.
	 */
	public ByteArrayOutputStream encodeBody(CacheEntry cacheEntry) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byteArrayOutputStream.write(ByteUtils.intToBytes(cacheEntry.body.getBytes().length));
		byteArrayOutputStream.write(cacheEntry.body.getBytes());
		return byteArrayOutputStream;
	}
	
	/**
	 * True when the root directory is missing or has no entries. Any group directory, even one
	 * with no packages, makes it false.
	 */
	public boolean isCacheEmpty() {
		File cDir = new File(cacheDir);
		String[] list = cDir.list();
		if(list == null || list.length == 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Uses the same monitor as addToCache and flushPending, so it does not read the queue while
	 * another thread is changing it.
	 */
	public boolean isPendingEmpty() {
		synchronized(pendingEntries) {
			return pendingEntries.isEmpty();
		}
	}
	
	/**
	 * Same day count as isExpired without the threshold. A group created today gives 0.
	 */
	public int daysSince(String dateString) {
		Calendar c = Calendar.getInstance();
		c.set(Integer.valueOf(dateString.substring(0, 4)).intValue(), Integer.valueOf(dateString.substring(4, 6)).intValue() -1,
				Integer.valueOf(dateString.substring(6, 8)).intValue(), 0, 0, 0);
		Calendar nowC = Calendar.getInstance();
		nowC.set(Calendar.HOUR_OF_DAY, 0);
		nowC.set(Calendar.MINUTE, 0);
		nowC.set(Calendar.SECOND, 0);
		long diff = nowC.getTimeInMillis() - c.getTimeInMillis();
		int days = (int) (diff / (1000L * 60L * 60L * 24L));
		return days;
	}
	
	/**
	 * Walks every package in every group and sorts each into three sets of bins: attempt count
	 * from its name, age in days of its group directory, and byte size. The totals are stored with
	 * set, not add, so each run replaces the previous counts.
	 */
	public void reportStatistics() {
		int PKG_COUNTS_TOTAL = 0;
		int PKG_COUNTS_TYPE_0 = 0;
		int PKG_COUNTS_TYPE_1 = 0;
		int PKG_COUNTS_TYPE_2 = 0;
		int PKG_COUNTS_TYPE_3 = 0;
		int PKG_COUNTS_TYPE_4_10 = 0;
		int PKG_COUNTS_TYPE_11_20 = 0;
		int PKG_COUNTS_TYPE_21_100 = 0;
		int PKG_COUNTS_TYPE_101_1000 = 0;
		int PKG_COUNTS_TYPE_OTHER = 0;
		
		int PKG_COUNTS_PRIO_0 = 0;
		int PKG_COUNTS_PRIO_1 = 0;
		int PKG_COUNTS_PRIO_2 = 0;
		int PKG_COUNTS_PRIO_3 = 0;
		int PKG_COUNTS_PRIO_4 = 0;
		int PKG_COUNTS_PRIO_5 = 0;
		int PKG_COUNTS_PRIO_6 = 0;
		int PKG_COUNTS_PRIO_7 = 0;
		int PKG_COUNTS_PRIO_8 = 0;
		int PKG_COUNTS_PRIO_9 = 0;
		int PKG_COUNTS_PRIO_10 = 0;
		int PKG_COUNTS_PRIO_OTHER = 0;
		
		int PKG_COUNTS_SIZE_1_100 = 0;
		int PKG_COUNTS_SIZE_101_1000 = 0;
		int PKG_COUNTS_SIZE_1001_10000 = 0;
		int PKG_COUNTS_SIZE_10001_100000 = 0;
		int PKG_COUNTS_SIZE_100001_1000000 = 0;
		int PKG_COUNTS_SIZE_OTHER = 0;
		
		//循环所有目录
		File rootDirectory = new File(this.cacheDir);
		File[] files = rootDirectory.listFiles();
		if(files != null) {
			for(File f : files) {
				//获取日期
				String date = extractDate(f.getName());
				// Age comes from the directory name, so all packages in one group fall into the
				// same age bin.
				int daysAgo = daysSince(date);
				
				//获取所有文件
				String packageDirPath = f.getPath() + File.separator + PACKAGE_DIR_NAME;
				File packageDir = new File(packageDirPath);
				File[] packageFiles = packageDir.listFiles();
				
				if(packageFiles != null) {
					for(File pf : packageFiles) {
						//获取重试次数
						int type = parseAttemptCount(pf.getName());
						//获取文件大小
						int size = 0;
						try {
							FileInputStream fis = new FileInputStream(pf);
							if(fis != null) {
								// Size is taken from available() on a newly opened stream, before
								// any bytes are read.
								size = fis.available();
								fis.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						PKG_COUNTS_TOTAL++;
						
						// Example: a package named "7_12345" has type 7 and goes into the 4_10
						// bin.
						if(type == 0) {
							PKG_COUNTS_TYPE_0++;
						} else if(type == 1) {
							PKG_COUNTS_TYPE_1++;
						} else if(type == 2) {
							PKG_COUNTS_TYPE_2++;
						} else if(type == 3) {
							PKG_COUNTS_TYPE_3++;
						} else if(type >= 4 && type <= 10) {
							PKG_COUNTS_TYPE_4_10++;
						} else if(type >= 11 && type <= 20) {
							PKG_COUNTS_TYPE_11_20++;
						} else if(type >= 21 && type <= 100) {
							PKG_COUNTS_TYPE_21_100++;
						} else if(type >= 101 && type <= 1000) {
							PKG_COUNTS_TYPE_101_1000++;
						} else {
							PKG_COUNTS_TYPE_OTHER++;
						}
						
						if(daysAgo == 0) {
							PKG_COUNTS_PRIO_0++;
						} else if(daysAgo == 1) {
							PKG_COUNTS_PRIO_1++;
						} else if(daysAgo == 2) {
							PKG_COUNTS_PRIO_2++;
						} else if(daysAgo == 3) {
							PKG_COUNTS_PRIO_3++;
						} else if(daysAgo == 4) {
							PKG_COUNTS_PRIO_4++;
						} else if(daysAgo == 5) {
							PKG_COUNTS_PRIO_5++;
						} else if(daysAgo == 6) {
							PKG_COUNTS_PRIO_6++;
						} else if(daysAgo == 7) {
							PKG_COUNTS_PRIO_7++;
						} else if(daysAgo == 8) {
							PKG_COUNTS_PRIO_8++;
						} else if(daysAgo == 9) {
							PKG_COUNTS_PRIO_9++;
						} else if(daysAgo == 10) {
							PKG_COUNTS_PRIO_10++;
						} else {
							PKG_COUNTS_PRIO_OTHER++;
						}
						
						// A size of 0 matches no range and is counted as other, like sizes above
						// 1000000. Example: 10500 bytes falls in the 10001_100000 bin.
						if(size > 0 && size <= 100) {
							PKG_COUNTS_SIZE_1_100++;
						} else if(size >= 101 && size <= 1000) {
							PKG_COUNTS_SIZE_101_1000++;
						} else if(size >= 1001 && size <= 10000) {
							PKG_COUNTS_SIZE_1001_10000++;
						} else if(size >= 10001 && size <= 100000) {
							PKG_COUNTS_SIZE_10001_100000++;
						} else if(size >= 100001 && size <= 1000000) {
							PKG_COUNTS_SIZE_100001_1000000++;
						} else {
							PKG_COUNTS_SIZE_OTHER++;
						}
					}
				}
			}
	}
		
		// Gauge keys are set in a fixed order: total, then attempt bins, then age bins, then size
		// bins.
		ReportStats.getInstance().set(2000, PKG_COUNTS_TOTAL);
		ReportStats.getInstance().set(2002, PKG_COUNTS_TYPE_0);
		ReportStats.getInstance().set(2003, PKG_COUNTS_TYPE_1);
		ReportStats.getInstance().set(2004, PKG_COUNTS_TYPE_2);
		ReportStats.getInstance().set(2005, PKG_COUNTS_TYPE_3);
		ReportStats.getInstance().set(2006, PKG_COUNTS_TYPE_4_10);
		ReportStats.getInstance().set(2007, PKG_COUNTS_TYPE_11_20);
		ReportStats.getInstance().set(2008, PKG_COUNTS_TYPE_21_100);
		ReportStats.getInstance().set(2009, PKG_COUNTS_TYPE_101_1000);
		ReportStats.getInstance().set(2010, PKG_COUNTS_TYPE_OTHER);
		
		ReportStats.getInstance().set(2011, PKG_COUNTS_PRIO_0);
		ReportStats.getInstance().set(2012, PKG_COUNTS_PRIO_1);
		ReportStats.getInstance().set(2013, PKG_COUNTS_PRIO_2);
		ReportStats.getInstance().set(2014, PKG_COUNTS_PRIO_3);
		ReportStats.getInstance().set(2015, PKG_COUNTS_PRIO_4);
		ReportStats.getInstance().set(2016, PKG_COUNTS_PRIO_5);
		ReportStats.getInstance().set(2017, PKG_COUNTS_PRIO_6);
		ReportStats.getInstance().set(2018, PKG_COUNTS_PRIO_7);
		ReportStats.getInstance().set(2019, PKG_COUNTS_PRIO_8);
		ReportStats.getInstance().set(2020, PKG_COUNTS_PRIO_9);
		ReportStats.getInstance().set(2021, PKG_COUNTS_PRIO_10);
		ReportStats.getInstance().set(2022, PKG_COUNTS_PRIO_OTHER);
		
		ReportStats.getInstance().set(2023, PKG_COUNTS_SIZE_1_100);
		ReportStats.getInstance().set(2024, PKG_COUNTS_SIZE_101_1000);
		ReportStats.getInstance().set(2025, PKG_COUNTS_SIZE_1001_10000);
		ReportStats.getInstance().set(2026, PKG_COUNTS_SIZE_10001_100000);
		ReportStats.getInstance().set(2027, PKG_COUNTS_SIZE_100001_1000000);
		ReportStats.getInstance().set(2028, PKG_COUNTS_SIZE_OTHER);
	}
}
