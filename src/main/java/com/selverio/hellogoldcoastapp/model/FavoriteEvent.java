/*
 * A plain holder of one event's fields, each with a getter and setter and no checks or conversion.
 * Dates and times are kept as text, so comparing or ordering them depends on the format the caller
 * stores. FavoritesEventListAdapter shows startDate unchanged as a row's info line. The int fields
 * read as 0 until they are set.
 */
package com.selverio.hellogoldcoastapp.model;

/**
 * An event from the feed or a saved favorite_events row.
 */
public class FavoriteEvent {
	private int id;
	private int userId;
	private String holiday;
	private String startDate;
	private String endDate;
	private String startTime;
	private String endTime;
	private String title;
	private String posted;
	private String whereAt;
	/**
	 * A plain int, so a count that was never set reads as 0 rather than as missing.
	 */
	private int numberDays;
	private String description;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getHoliday() {
		return holiday;
	}

	public void setHoliday(String holiday) {
		this.holiday = holiday;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPosted() {
		return posted;
	}

	public void setPosted(String posted) {
		this.posted = posted;
	}

	public String getWhereAt() {
		return whereAt;
	}

	public void setWhereAt(String whereAt) {
		this.whereAt = whereAt;
	}

	public int getNumberDays() {
		return numberDays;
	}

	public void setNumberDays(int numberDays) {
		this.numberDays = numberDays;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
