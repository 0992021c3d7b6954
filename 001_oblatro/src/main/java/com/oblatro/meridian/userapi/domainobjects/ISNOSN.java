package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.ISNOSNDA;
import com.oblatro.meridian.userapi.dataaccess.QBEISNOSNTrackerByLogicalTerminal;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

import java.util.Date;

/**
 * The input and output sequence numbers (ISN/OSN) of a logical terminal and session on a dispatch
 * date (table ISNOSNTRACKER). The session values are stored as ints whichever setter is used.
 */
public class ISNOSN extends AbstractDomainObject {

	private long isn;
	private long osn;
	private int sessionNumber;
	private String logicalTerminal;
	private String receiverLT;
	private int receiverLTSession;
	private Date dispatchDate;

	@Override
	public long getDomainObjectIdentifier() {
		return ISNOSN.class.getName().hashCode();
	}

	public long getISN() {
		return isn;
	}

	public void setISN(long isn) {
		this.isn = isn;
	}

	/**
	 * Throws NumberFormatException on null, empty or non-numeric text.
	 */
	public void setISN(String isn) {
		this.isn = Long.parseLong(isn);
	}

	public long getOSN() {
		return osn;
	}

	public void setOSN(long osn) {
		this.osn = osn;
	}

	public int getSessionNumber() {
		return sessionNumber;
	}

	public void setSessionNumber(int sessionNumber) {
		this.sessionNumber = sessionNumber;
	}

	public void setSessionNumber(String sessionNumber) {
		this.sessionNumber = Integer.parseInt(sessionNumber);
	}

	public String getLogicalTerminal() {
		return logicalTerminal;
	}

	public void setLogicalTerminal(String logicalTerminal) {
		this.logicalTerminal = logicalTerminal;
	}

	public String getReceiverLT() {
		return receiverLT;
	}

	public void setReceiverLT(String receiverLT) {
		this.receiverLT = receiverLT;
	}

	public int getReceiverLTSession() {
		return receiverLTSession;
	}

	public void setReceiverLTSession(int receiverLTSession) {
		this.receiverLTSession = receiverLTSession;
	}

	public void setReceiverLTSession(String receiverLTSession) {
		this.receiverLTSession = Integer.parseInt(receiverLTSession);
	}

	public Date getDispatchDate() {
		return dispatchDate;
	}

	public void setDispatchDate(Date dispatchDate) {
		this.dispatchDate = dispatchDate;
	}

	/**
	 * The dispatch date as a SQL date (the day only); null when no dispatch date is set.
	 */
	public java.sql.Date getSQLDispatchDate() {
		return dispatchDate == null ? null : new java.sql.Date(dispatchDate.getTime());
	}

	/**
	 * Sets the OSN of this object's logical terminal from oldSequence to newSequence, only if the
	 * stored OSN is still oldSequence. On success this object takes the new OSN; when no row was
	 * changed (another process moved the OSN on) it takes the stored OSN again, so a caller can
	 * retry from the current value.
	 *
	 * @return the number of rows changed, 0 when the stored OSN was not oldSequence.
	 * @throws IllegalStateException when the logical terminal has no tracker entry
	 */
	public int updateOSNByLogicalTerminal(final long newSequence, final long oldSequence, final String logicalTerminal) {
		final ISNOSNDA dataAccess = AppContextManager.getBean(ISNOSNDA.class);
		final int affectedRows = dataAccess.updateOSNByLogicalTerminal(newSequence, oldSequence, logicalTerminal);
		if (affectedRows > 0) {
			this.osn = newSequence;
		} else {
			final QBEISNOSNTrackerByLogicalTerminal qbe = new QBEISNOSNTrackerByLogicalTerminal();
			qbe.setLogicalTerminal(logicalTerminal);
			final ISNOSN current = (ISNOSN) dataAccess.read(qbe);
			if (current.getLogicalTerminal() == null) {
				// No tracker row: retrying could never succeed.
				throw new IllegalStateException("No ISN/OSN tracker entry for logical terminal " + logicalTerminal);
			}
			this.osn = current.getOSN();
		}
		return affectedRows;
	}

	/**
	 * Takes the next output sequence number of the tracker's logical terminal: the stored OSN plus
	 * one, written back so that no two callers get the same number.
	 *
	 * @param isnosn the tracker entry of the logical terminal
	 * @return the sequence number taken
	 */
	public static int getNextOutgoingSequenceNumber(final ISNOSN isnosn) {
		long current = isnosn.getOSN();
		while (isnosn.updateOSNByLogicalTerminal(current + 1, current, isnosn.getLogicalTerminal()) == 0) {
			current = isnosn.getOSN();
		}
		return (int) (current + 1);
	}

	/**
	 * ISNOSNDA returns an empty ISNOSN, never null, when no row matches.
	 */
	public static DomainObject read(QueryByExample qbe) {
		return AppContextManager.getBean(ISNOSNDA.class).read(qbe);
	}

	@Override
	public long add() {
		return AppContextManager.getBean(ISNOSNDA.class).add(this);
	}

	@Override
	public int update() {
		return AppContextManager.getBean(ISNOSNDA.class).update(this);
	}

	@Override
	public String toString() {
		return "ISNOSN [id=" + getId() + ", ISN=" + isn + ", OSN=" + osn + ", sessionNumber=" + sessionNumber
				+ ", logicalTerminal=" + logicalTerminal + ", receiverLT=" + receiverLT + ", receiverLTSession="
				+ receiverLTSession + ", dispatchDate=" + dispatchDate + "]";
	}
}
