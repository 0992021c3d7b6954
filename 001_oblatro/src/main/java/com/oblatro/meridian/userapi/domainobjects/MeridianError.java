package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.MeridianErrorDA;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An alert recorded in the MERIDIANERRORS table: an error key, a reason, the event date and time
 * as text, and a message type (the severity, e.g. "medium").
 */
public class MeridianError extends AbstractDomainObject {

	/** The text form of an event date, e.g. 05Mar24. */
	private static final String DATE_FORMAT = "ddMMMyy";

	/** The text form of an event time, e.g. 14:03:59. */
	private static final String TIME_FORMAT = "HH:mm:ss";

	private String errorKey;
	private String reason;
	private String eventDate;
	private String eventTime;
	private String messageType;

	@Override
	public long getDomainObjectIdentifier() {
		return MeridianError.class.getName().hashCode();
	}

	public String getErrorKey() {
		return errorKey;
	}

	public void setErrorKey(String errorKey) {
		this.errorKey = errorKey;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	/**
	 * Stores the date in the text form ddMMMyy.
	 */
	public void setEventDate(Date eventDate) {
		this.eventDate = new SimpleDateFormat(DATE_FORMAT).format(eventDate);
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	/**
	 * Stores the time of day in the text form HH:mm:ss.
	 */
	public void setEventTime(Date eventTime) {
		this.eventTime = new SimpleDateFormat(TIME_FORMAT).format(eventTime);
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	@Override
	public long add() {
		return AppContextManager.getBean(MeridianErrorDA.class).add(this);
	}

	@Override
	public String toString() {
		return "MeridianError [errorKey=" + errorKey + ", reason=" + reason + ", eventDate=" + eventDate
				+ ", eventTime=" + eventTime + ", messageType=" + messageType + "]";
	}
}
