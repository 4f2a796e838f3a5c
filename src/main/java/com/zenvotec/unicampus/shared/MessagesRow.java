/*
 * An immutable value object for one stored notification: user id, status, sender, text and date,
 * all kept as strings.
 */
package com.zenvotec.unicampus.shared;

/**
 * One stored notification, as DBHandler.getNotifications reads it.
 */
public class MessagesRow {
	/**
	 * The fields are set once in the constructor and have no setters.
	 */
	private final String userId, status, from, message, date;

	public MessagesRow(String userId, String status, String from, String message, String date) {
		this.userId = userId;
		this.status = status;
		this.from = from;
		this.message = message;
		this.date = date;
	}

	public String getUserId() { return userId; }
	public String getStatus() { return status; }
	public String getFrom() { return from; }
	public String getMessage() { return message; }
	public String getDate() { return date; }
}
