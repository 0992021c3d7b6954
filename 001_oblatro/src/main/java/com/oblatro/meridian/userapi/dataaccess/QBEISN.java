package com.oblatro.meridian.userapi.dataaccess;

import java.util.Date;

/**
 * Query by example used by {@link ISNOSNDA} to find the ISN/OSN tracker row of a logical terminal,
 * session number and dispatch date (ISN validation). The session value is stored as an int
 * whichever setter is used.
 */
public class QBEISN extends AbstractQueryByExample {

	private String logicalTerminal;
	private int sessionNumber;
	private Date dispatchDate;

	public String getLogicalTerminal() {
		return logicalTerminal;
	}

	public void setLogicalTerminal(String logicalTerminal) {
		this.logicalTerminal = logicalTerminal;
	}

	public int getSessionNumber() {
		return sessionNumber;
	}

	public void setSessionNumber(int sessionNumber) {
		this.sessionNumber = sessionNumber;
	}

	public void setSessionNumber(String sessionNumber) {
		// Throws NumberFormatException on null, empty or non-numeric text, and the previous value
		// is then kept.
		this.sessionNumber = Integer.parseInt(sessionNumber);
	}

	public Date getDispatchDate() {
		return dispatchDate;
	}

	public void setDispatchDate(Date dispatchDate) {
		this.dispatchDate = dispatchDate;
	}

	/**
	 * The dispatch date as a SQL date (the day only), as the DISPATCHDATE column holds it; null
	 * when no dispatch date is set.
	 */
	public java.sql.Date getSQLDispatchDate() {
		return dispatchDate == null ? null : new java.sql.Date(dispatchDate.getTime());
	}
}
