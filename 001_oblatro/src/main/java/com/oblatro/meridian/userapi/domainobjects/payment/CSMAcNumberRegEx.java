/*
 * Holds one row pairing a CSM name with a regular expression string under a numeric id, and sends
 * its persistence through the CSMAcNumberRegExDA bean. The static read and find query by example.
 * The instance methods add, delete and update pass this object to the same bean, so its fields
 * must be set before those calls. Each operation fetches the bean from AppContextManager again
 * rather than keeping a reference.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.CSMAcNumberRegExDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class CSMAcNumberRegEx extends AbstractDomainObject implements
		Cloneable {

	private static final Logger logger = Logger
			.getLogger(CSMAcNumberRegEx.class);

	/**
	 * Defaults to 0 until setCsmAcNumberRegExId is called. Being a primitive, it never reads as
	 * null.
	 */
	private long csmAcNumberRegExId;
	private String csmName;
	private String regEx;

	/**
	 * Returns the hash of the fully qualified class name, widened to long. Every instance gives
	 * the same value, so it identifies the type rather than the row, and moving or renaming the
	 * class changes it.
	 */
	public long getDomainObjectIdentifier() {
		return CSMAcNumberRegEx.class.getName().hashCode();
	}

	public void setCsmAcNumberRegExId(long csmAcNumberRegExId) {
		this.csmAcNumberRegExId = csmAcNumberRegExId;
	}

	public long getCsmAcNumberRegExId() {
		return csmAcNumberRegExId;
	}

	public void setCsmName(String csmName) {
		this.csmName = csmName;
	}

	public String getCsmName() {
		return csmName;
	}

	public void setRegEx(String regEx) {
		this.regEx = regEx;
	}

	public String getRegEx() {
		return regEx;
	}

	public static CSMAcNumberRegEx read(QueryByExample qbe) {

		// A null result from the bean passes the cast unchanged, while an object of any other type
		// throws ClassCastException.
		return (CSMAcNumberRegEx) AppContextManager.getBean(
				CSMAcNumberRegExDA.class)
				.read(qbe);
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {

		return AppContextManager.getBean(CSMAcNumberRegExDA.class).find(
				qbe);

	}

	public long add() {
		return AppContextManager.getBean(
				CSMAcNumberRegExDA.class).add(this);
	}

	public boolean delete() {
		return AppContextManager.getBean(
				CSMAcNumberRegExDA.class).delete(this);
	}

	public int update() {
		return AppContextManager.getBean(
				CSMAcNumberRegExDA.class).update(this);
	}

	public String toString() {
		StringBuilder result = new StringBuilder();
		// Null fields print as the word null rather than being dropped, so the output always has
		// three field lines between the brackets.
		result.append("CsmAcNumberRegEx[ \n");

		// print field names paired with their values
		result.append("CsmAcNumberRegExId= " + getCsmAcNumberRegExId() + "\n");
		if (getCsmName() != null) {
			result.append("CsmName= " + getCsmName() + "\n");
		} else {
			result.append("CsmName= null\n");
		}
		if (getRegEx() != null) {
			result.append("RegEx= " + getRegEx() + "\n");
		} else {
			result.append("RegEx= null\n");
		}
		result.append("]");
		return result.toString();
	}

	/**
	 * With Object's clone, the Cloneable declaration on this class is what lets the copy happen
	 * instead of a CloneNotSupportedException. The copy then shares the immutable String values.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
