/*
 * Holds every growth session of one flower and answers aggregate questions by scanning the entry
 * list on each call. New sessions come in through addSession, which sets flag bit 1 when no active
 * entry exists yet. hasFlagOn and clearFlags later read and clear that bit on active entries.
 */
package com.baidu.eyeprotection.flower;

import com.baidu.eyeprotection.core.AppUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 花的生长记录
 */
public class FlowerRecord {
	int flowerId;

	List<FlowerEntry> entries;

	public FlowerRecord(int flowerId, List<FlowerEntry> entries) {
		this.flowerId = flowerId;
		this.entries = entries;
	}

	/**
	 * 取出特定一天记录的总时长
	 */
	public long totalDurationOn(Calendar day) {
		// Sums the durations of entries whose start time falls on the same day as day according to
		// AppUtils.isSameDay; each entry's whole duration counts toward its start day.
		long total = 0;
		for (FlowerEntry entry : entries) {
			Calendar entryDay = Calendar.getInstance();
			entryDay.setTimeInMillis(entry.getTime());
			if (AppUtils.isSameDay(day, entryDay)) {
				long duration = entry.getDuration();
				total += duration;
			}
		}
		return total;
	}

	protected void addEntry(FlowerEntry e) {
		entries.add(e);
	}

	public void addSession(boolean enabled, int count, long time, boolean finished, long duration) {
		// The new entry gets flag 1 only if no existing entry is active, e.g. an empty list or
		// only unfinished entries; once any active entry exists, later sessions get 0.
		boolean isFirst = true;
		for (FlowerEntry e : entries) {
			if (e.isActive()) {
				isFirst = false;
				break;
			}
		}

		FlowerEntry entry = new FlowerEntry(//
				flowerId, //
				enabled, //
				count, //
				time, //
				finished, //
				duration, //
				isFirst ? //
						1 : 0);

		addEntry(entry);
	}

	public boolean hasActiveSession() {
		for (FlowerEntry e : entries) {
			if (e.isActive()) {
				return true;
			}
		}
		return false;
	}

	public long getEarliestActiveTime() {
		// Returns Long.MAX_VALUE when no entry is active.
		long min = Long.MAX_VALUE;
		for (FlowerEntry e : entries) {
			if (e.isActive() && e.time < min) {
				min = e.time;
			}
		}
		return min;
	}

	public long getMaxCountTime() {
		// The strict comparison keeps the time of the first entry that reaches the highest count;
		// the result is 0 when no count is above zero.
		long result = 0;
		int maxCount = 0;
		for (FlowerEntry e : entries) {
			if (e.count > maxCount) {
				maxCount = e.count;
				result = e.time;
			}
		}
		return result;
	}

	public int countActive() {
		int count = 0;
		for (FlowerEntry e : entries) {
			if (e.isActive()) {
				count += 1;
			}
		}
		return count;
	}

	public int getMaxCount() {
		int maxCount = 0;
		for (FlowerEntry e : entries) {
			if (e.count > maxCount) {
				maxCount = e.count;
			}
		}
		return maxCount;
	}

	public boolean hasFlagOn() {
		if (!entries.isEmpty()) {
			for (FlowerEntry e : entries) {
				if (e.isActive()) {
					// Only the first active entry in list order decides the result.
					return (e.getFlags() & 1) != 0;
				}
			}
		}
		return false;
	}

	public void clearFlags() {
		if (!entries.isEmpty()) {
			for (FlowerEntry e : entries) {
				if (e.isActive()) {
					e.setFlags(e.getFlags() & (~1));
				}
			}
		}
	}

	public List<FlowerEntry> getEntries() {
		return entries;
	}
}
