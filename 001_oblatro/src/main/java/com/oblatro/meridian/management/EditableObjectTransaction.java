package com.oblatro.meridian.management;

import java.io.Serializable;

/**
 * A simple class capturing the before and after states of a changable object
 **/
public class EditableObjectTransaction implements Serializable {

	public static final String _revision = "$Id: EditableObjectTransaction.java,v 1.5 2005-06-03 15:40:50 pdale Exp $";

	public static final int SUCCESSFUL                                  = 0;
	public static final int FAILED_ANOTHER_USER_HAS_UPDATED_OBJECT      = 1;
	public static final int FAILED_INSUFFICIENT_ACCESS_RIGHTS           = 2;
	public static final int FAILED_PERSISTENCE_ERROR                    = 3;
	public static final int FAILED_DUPLICATE_KEY                        = 4;
	public static final int TRANSACTION_NOT_YET_CARRIED_OUT             = -1;

	private EditableServerObject before = null;
	private EditableServerObject after = null;
	private Integer status = null;

	/**
	 * The before state is a clone taken at construction, so later edits to the live object do not
	 * change it; a null argument throws NullPointerException.
	 */
	public EditableObjectTransaction(EditableServerObject before) {
		this.before = (EditableServerObject)before.clone();
		// Starts as not yet carried out until setStatus records the outcome.
		status = new Integer(TRANSACTION_NOT_YET_CARRIED_OUT);
	} // Constructor

	/**
	 * getBefore
	 * @return The state of the obect before the changes
	 */
	public EditableServerObject getBefore(){
		return before;
	} // getBefore

	/**
	 * getAfter
	 * @return The state of the obect after the changes
	 */
	public EditableServerObject getAfter(){
		return after;
	} // getAfter

	/**
	 * getStatus. Id describes outcome of change: SUCCESFUL etc.
	 * @return status
	 */
	public int getStatus() {
		return status.intValue();
	} // getStatus

	/**
	 * setStatus
	 * @param status
	 */
	public void setStatus(int status) {
		this.status = new Integer(status);
	} // setStatus

	/**
	 * setAfter
	 * @param after
	 */
	public void setAfter(EditableServerObject after) {
		// Stored as given, not cloned, unlike before.
		this.after = after;
	} // setAfter

	/**
	 * Returns the axiomatic stringof this object
	 *
	 * @return the string
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Status codes outside the listed constants add no status line.
		switch (status.intValue()) {
			case TRANSACTION_NOT_YET_CARRIED_OUT:
					buf.append("Transaction: status=TRANSACTION_NOT_YET_CARRIED_OUT\n");
					break;
			case SUCCESSFUL:
					buf.append("Transaction: status=SUCCESSFUL\n");
					break;
			case FAILED_ANOTHER_USER_HAS_UPDATED_OBJECT:
					buf.append("Transaction: status=FAILED_ANOTHER_USER_HAS_UPDATED_OBJECT\n");
					break;
			 case FAILED_INSUFFICIENT_ACCESS_RIGHTS:
					buf.append("Transaction: status=FAILED_INSUFFICIENT_ACCESS_RIGHTS\n");
					break;
			 case FAILED_PERSISTENCE_ERROR:
					buf.append("Transaction: status=FAILED_PERSISTENCE_ERROR\n");
					break;
			 case FAILED_DUPLICATE_KEY:
					buf.append("Transaction: status=FAILED_DUPLICATE_KEY\n");
					break;
		} // switch
		if (before == null) {
			buf.append("Before=null\n");
		} else {
			buf.append("Before=" + before.toString() + "\n");
		}
		if (after == null) {
			buf.append("After==null\n");
		} else {
			buf.append("After=" + after.toString() + "\n");
		}
		return buf.toString();
	} // to toString
} // EditableObjectTransaction
