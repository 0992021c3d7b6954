/*
 * Carries the outcome of a release date search: a status from the nested enum, the new release
 * date when one was found, and for rejections a code and description. ReleaseDateHelper builds a
 * fresh instance on each path and sets only the fields that case needs, so fields left unset stay
 * null.
 */
package com.oblatro.meridian.userapi.csm;

import java.util.Date;

import org.apache.log4j.Logger;

public class ReleaseDateResult {
	
	private ReleaseDateStatus status;
	/**
	 * ReleaseDateHelper never sets this for NO_VALUE_DATE_FOUND, INVALID_NWD_CHECK_MANAGER or
	 * NO_RELEASE_DATE_FOUND, so it is null for those statuses.
	 */
	private Date newReleaseDate;
	/**
	 * ReleaseDateHelper sets this only on rejections, to InsufficientNoticeDays or
	 * HolidayValidation, and only on some of them.
	 */
	private String code;
	private String description;
	
	public enum ReleaseDateStatus
	{
		NO_VALUE_DATE_FOUND("Value Date Not Found"),
		INVALID_NWD_CHECK_MANAGER("Invalid Non Working Day check chain manager received for the message"),
		NEW_RELEASE_DATE_FOUND("A valid working release date found"),
		NEW_RELEASE_DATE_FOUND_WITH_IN_SUFFICIENT_NOTICE_DAYS("A new release date was found. Could not accomodate all the notice days. SendWithInSufficientNoticeDays switch is ON. Setting the release date of the message id"),
		NEW_RELEASE_DATE_FOUND_RELEASE_ON_NWD(" A new release date was found. Could not accomodate all the notice days. SendWithInSufficientNoticeDays switch is ON. The current date is also a holiday. ReleasePaymentOnNWD switch is ON. Setting the release date of the message id "),
		NO_RELEASE_DATE_FOUND("No Release Date found");
		
		private String status;
		private ReleaseDateStatus(String status) {
            this.status = status;
        }
	}
	private static final Logger logger = Logger.getLogger(ReleaseDateResult.class);
	public ReleaseDateStatus getStatus() {
		return status;
	}
	public void setStatus(ReleaseDateStatus status) {
		this.status = status;
	}
	public Date getNewReleaseDate() {
		return newReleaseDate;
	}
	public void setNewReleaseDate(Date newReleaseDate) {
		this.newReleaseDate = newReleaseDate;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

	
}
