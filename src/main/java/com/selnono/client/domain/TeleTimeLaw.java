/*
 * A mutable bean with four private fields behind plain getters and setters that store values
 * unchanged.
 */
package com.selnono.client.domain;

public class TeleTimeLaw {
	private String time_id;
	private int weekday;
	private long special_timestamp;
	/**
	 * Setting false explicitly matches the boolean default, so a new instance reports not used.
	 */
	private boolean isused = false;

	public long getSpecial_timestamp() {
		return special_timestamp;
	}

	public String getTime_id() {
		return time_id;
	}

	public int getWeekday() {
		return weekday;
	}

	/**
	 * The accessor is isIsused because the boolean property itself is named isused.
	 */
	public boolean isIsused() {
		return isused;
	}

	public void setIsused(boolean isused) {
		this.isused = isused;
	}

	public void setSpecial_timestamp(long special_timestamp) {
		this.special_timestamp = special_timestamp;
	}

	public void setTime_id(String time_id) {
		this.time_id = time_id;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}

}
