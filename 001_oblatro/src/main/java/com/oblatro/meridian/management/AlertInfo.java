/*
 * Holds an alert's reason code and severity, stamped with its creation time, or else a source key
 * and a flag that picks invalidation over deletion. NodeAlert and GaugeAlert extend it, and their
 * toXML output wraps these fields.
 */
package com.oblatro.meridian.management;

import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Date;

public abstract class AlertInfo implements Serializable, XMLable {

	public static final String _revision = "$Id: AlertInfo.java,v 1.7 2007-03-01 11:44:48 hmorrow Exp $";

	public String sourceid;
	
	public boolean invalidateInsteadOfDeleting;

	protected int severity;

	protected int reason;

	protected Date dateTime;

	private String message;

	public static final int NORMAL = 0;

	public static final int MEDIUM = 1;

	public static final int CRITICAL = 2;
	
	public AlertInfo(int reason, int severity) {
		this.severity = severity;
		this.reason = reason;
		dateTime      = new Date();
	}
	
	/**
	 * Leaves dateTime null and severity and reason at zero, so getDateTime returns null and toXML
	 * prints null as the time.
	 */
	public AlertInfo(String key, boolean invalidateNotDelete) {
		sourceid = key;
		invalidateInsteadOfDeleting = invalidateNotDelete;
	}

	public Date getDateTime() {
		return dateTime;
	}
	
	public String getSourceId() {
		return sourceid;
	}

	public int getReason() {
		return reason;
	}

	public int getSeverity() {
		return severity;
	}

	public void setMessage(String message) {
        this.message = message;
    }

	public String getMessage( ) {
        return( message );
    }
	
	/**
	 * Writes bare elements with no enclosing tag, leaving the wrapping to subclasses. Time uses
	 * Date.toString rather than a fixed format.
	 */
	public void toXML(PrintWriter pw) {
		pw.println("<Severity>");
		pw.println(severity);
		pw.println("</Severity>");

		pw.println("<Reason>");
		pw.println(reason);
		pw.println("</Reason>");

		pw.println("<Time>");
		pw.println(dateTime);
		pw.println("</Time>");
	}

}
