package com.oblatro.meridian.management;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

/**
 * A <code>UserPromptableInfo</code> encapsulates the data pertaining to a
 * {@link com.oblatro.meridian.management.UserPromptableID}.
 */
public class UserPromptableInfo extends PromptableInfo {
	public static final String _revision = "$Id: UserPromptableInfo.java,v 1.3 2005-06-03 15:40:50 bjones Exp $";

	private UserPromptableID upID;

	/**
	 * @see com.oblatro.meridian.util.xml.XMLable#toXML(java.io.PrintWriter)
	 */
	public void toXML(PrintWriter pw) {
		pw.println("<UserPromptableInfo>");
		if (this.alerts.size() > 0) {
			pw.println("<Alerts>");
			Iterator iter = this.alerts.iterator();
			while (iter.hasNext()) {
				AlertInfo alertInfo = (AlertInfo) iter.next();
				alertInfo.toXML(pw);
			}
			pw.println("</Alerts>");
		}
		if (this.upID != null) {
			this.upID.toXML(pw);
		}
		pw.println("<Reason>");
		pw.println(this.reason);
		pw.println("</Reason>");
		pw.println("<State>");
		pw.println(this.state);
		pw.println("</State>");
		pw.println("<Time>");
		pw.println(this.timeofEvent);
		pw.println("</Time>");
		pw.println("</UserPromptableInfo>");
	}

	/**
	 * Create an instance with no UserPromptableID
	 */
	public UserPromptableInfo() {
		super();
	}

	/**
	 * Create an instance in which the UserPromptableID is the UserPromptableID
	 * specified
	 *
	 * @param upID
	 */
	public UserPromptableInfo(UserPromptableID upID) {
		super();
		this.upID = upID;
	}

	/**
	 * @param upID
	 */
	public void setUserPromptableID(final UserPromptableID upID) {
		this.upID = upID;
	}

	/**
	 * @return a {@link com.oblatro.meridian.management.UserPromptableID}
	 */
	public UserPromptableID getUserPromptableID() {
		return this.upID;
	}

	/**
	 *
	 * @return a human readable form of the UserPromptable Info.
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		final StringWriter sw = new StringWriter();
		final PrintWriter out = new PrintWriter(sw);
		
		out.println("UserPromptable info");
		out.println("  UserPromptable name: " + (this.upID != null ? this.upID.getName() : null));
		out.println("  State: " + this.getStateName());
		out.println("  Reason: " + this.getReason());
		out.println("  Alerts: ");
		if (this.alerts != null && this.alerts.size() > 0) {
			final Iterator iterAlerts = this.alerts.iterator();
			while (iterAlerts.hasNext()) {
				final AlertInfo alert = (AlertInfo) iterAlerts.next();
				out.println(alert.toString());
			}
		}
		out.println();
		out.flush();
		return sw.toString();
	}
	/**
	 * Null until an ID is supplied through the constructor or setter.
	 */
	public PromptableID getID() {
		return this.upID;
	}

}
