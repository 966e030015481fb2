/*
 * Central registry for usage statistics: it defines page ids, event codes and channel kinds, and
 * owns one ReportChannel for each channel kind. The constructor fills the channel map from the
 * ChannelType values, so every kind has a channel from the start. Callers fetch the common or
 * emergent channel and report EventType values through it, while KPI events go through the two
 * helper methods.
 */
package com.baidu.eyeprotection.stats;

import com.baidu.eyeprotection.business.train.PartTrain;
import com.baidu.eyeprotection.main.AboutActivity;
import com.baidu.eyeprotection.main.FullTrainActivity;
import com.baidu.eyeprotection.main.GuideActivity;
import com.baidu.eyeprotection.main.KnowledgeActivity;
import com.baidu.eyeprotection.main.LaunchActivity;
import com.baidu.eyeprotection.main.MainActivity;
import com.baidu.eyeprotection.main.OptionActivity;
import com.baidu.eyeprotection.main.Splash.SplashActivity;
import com.baidu.eyeprotection.main.medalwall.MedalWallActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportManager {
	/**
	 * Filled once in the constructor and only read afterwards, with one entry per ChannelType.
	 */
	Map<ChannelType, ReportChannel> channels = new ConcurrentHashMap<>();

	static ReportManager instance = null;

	/**
	 * Maps each screen class to a fixed numeric page id from 1 to 10.
	 */
	public static enum PageType {
		Launch(LaunchActivity.class, 1),//
		Main(MainActivity.class, 2),//
		FullTrain(FullTrainActivity.class, 3),//
		PartTrain(PartTrain.class, 4),//
		Guide(GuideActivity.class, 5),//
		Option(OptionActivity.class, 6),//
		Medal(MedalWallActivity.class, 7),//
		Splash(SplashActivity.class, 8),//
		About(AboutActivity.class, 9),//
		Knowledge(KnowledgeActivity.class, 10),//
		;
		public Class<?> pageClass;
		public int pageId;

		private PageType(Class<?> c, int id) {
			pageClass = c;
			pageId = id;
		}
	}

	/**
	 * Each event is identified by either a numeric code or a string key name, and ReportChannel
	 * uses keyName whenever it is non-null. Numeric codes are not contiguous, e.g. 13 and 33 are
	 * skipped.
	 */
	public static enum EventType {
		TotalShowtime(1),//
		FirstTimeRun(2),//
		PageSource(3),//
		FullTrainBegin(10),//
		FullTrainEnd(11),//
		ShareAfterTrain(12),//
		ClickPartTrain(14),//
		PartTrainBegin(15),//
		PartTrainEnd(16),//
		Share(17),//
		Option_DailyNotify(18),//
		Option_SmartNotify(19),//
		Notify(20),//
		NotifyClick(21),//
		GetMedal_FirstTimeGet(30),//
		GetMedal_Type(31),//
		GetMedal_Color(32),//
		GetMedal_Update(34),//
		ClickKnowledge(35),//
		ClickOperate(36),//
		PermissionGuideFail(37),//
		EyeFindFail(38),//
		SingleTrainFail(39),//
		FullTrainFail(40),//
		SingleTrainRetry(41),//
		FullTrainRetry(42),//
		FullTrainSingleBegin(43),//
		FullTrainTimeUsage(45),//
		MenuClick(46),//
		MedalWallClick(47),//
		FullTrainResultShow(48),//
		RecordClick(49),//
		RecordClick_TodayTime(50),//
		RecordClick_TotalTime(51),//
		RecordShare(52),//
		RecordShare_TodayTime(53),//
		RecordShare_TotalTime(54),//
		ClickBFSetting(55),//
		ClickBFSwitch(56),//
		ClickGenerateShortcut(57),//
		ClickShortcut(58),//
		ClickBFNotification(59),//
		ClickBFNotificationSetting(60),//
		BFState(61),//
		BFNotificationState(62),//
		BFProcessExist(63),//

		PartTrainTime_Fast(100),//
		PartTrainTime_Shut(101),//
		PartTrainTime_Slow(102),//
		PartTrainTime_Move(103),//

		/**
		 * String-keyed events leave code at its default 0, so they are reported under their key
		 * names only.
		 */
		KPI_TAG("tag"),//
		KPI_ALIVE("alive"),//
		;

		/**
		 * Stays null for numeric events, which is what makes ReportChannel fall back to code.
		 */
		String keyName = null;

		int code;

		private EventType(int code) {
			this.code = code;
		}

		private EventType(String k) {
			keyName = k;
		}
	}

	static enum ChannelType {
		KPI(100, false, false),//
		Common(101, false, false),//
		Important(102, false, true),//
		/**
		 * Emergent is the only asynchronous channel, and only Important and Emergent use the
		 * detailed mode.
		 */
		Emergent(200, true, true),//
		;
		/**
		 * Channel code attached to every message built on this channel.
		 */
		int code;
		boolean async;

		boolean fullData;

		private ChannelType(int code, boolean async, boolean fullData) {
			this.code = code;
			this.async = async;
			this.fullData = fullData;
		}
	}

	/**
	 * Lazy singleton built with double-checked locking on the class.
	 */
	public static ReportManager getInstance() {
		if (instance == null) {
			synchronized (ReportManager.class) {
				if (instance == null) {
					instance = new ReportManager();
				}
			}
		}
		return instance;
	}

	ReportManager() {
		for (ChannelType t : ChannelType.values()) {
			channels.put(t, new ReportChannel(t.code, t.async, t.fullData));
		}
	}

	public ReportChannel getCommonChannel() {
		return channels.get(ChannelType.Common);
	}

	public ReportChannel getEmergentChannel() {
		return channels.get(ChannelType.Emergent);
	}

	/**
	 * KPI reports go through the channel with code 100 and are keyed by the tag name rather than a
	 * number.
	 */
	public void reportKpiTag(int tag) {
		channels.get(ChannelType.KPI).report(EventType.KPI_TAG, tag);
	}

	public void reportKpiAlive(int alive) {
		channels.get(ChannelType.KPI).report(EventType.KPI_ALIVE, alive);
	}
}
