/*
 * One growth session of a flower, holding its count, start time, duration, enabled and finished
 * state, and a flag word whose lowest bit FlowerRecord uses as a marker.
 */
package com.baidu.eyeprotection.flower;

/**
 * 花的生长记录
 */
public class FlowerEntry {
	int id;
	int count = 0;
	long time = 0;
	long duration = 0;
	boolean enabled;
	boolean finished;

	int flags = 0;

	public FlowerEntry(int flowerId, boolean enabled, int count, long time, boolean finished, long duration, int flags) {
		this.id = flowerId;
		this.enabled = enabled;
		this.count = count;
		this.time = time;
		this.finished = finished;
		this.duration = duration;
		this.flags = flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Active only when enabled, finished and count is positive, e.g. a finished session with count
	 * 0 is not active.
	 */
	public boolean isActive() {
		return enabled && finished && count > 0;
	}

	/**
	 * 本记录的时间信息
	 */
	public long getTime() {
		return time;
	}

	public int getFlags() {
		return flags;
	}

	public boolean isFinished() {
		return finished;
	}

	public long getDuration() {
		return duration;
	}
}
