/*
 * Describes, per network, which validation class and custom validation class apply and whether the
 * entry is enabled, all held as strings. Persistence runs through the CSMIdentifierConfigDA bean
 * from AppContextManager. read and find are static lookups by example, and add, delete and update
 * act on this object. The class names are only stored as text; nothing here loads or checks them.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.CSMIdentifierConfigDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class CSMIdentifierConfig extends AbstractDomainObject {

	private static final Logger logger = Logger
			.getLogger(CSMIdentifierConfig.class);

	private String network;
	private String validationClass;
	private String customValidationClass;
	/**
	 * Held as a String rather than a boolean, so null, empty and any text are all possible values,
	 * and nothing here limits them.
	 */
	private String enabled;

	/**
	 * A class-level constant: the hash of the class name, the same for every instance.
	 */
	public long getDomainObjectIdentifier() {
		return CSMIdentifierConfig.class.getName().hashCode();
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getNetwork() {
		return network;
	}

	public void setValidationClass(String validationClass) {
		this.validationClass = validationClass;
	}

	public String getValidationClass() {
		return validationClass;
	}

	public void setCustomValidationClass(String customValidationClass) {
		this.customValidationClass = customValidationClass;
	}

	public String getCustomValidationClass() {
		return customValidationClass;
	}

	public static CSMIdentifierConfig read(QueryByExample qbe) {
		// A null from the bean passes through, and another type throws ClassCastException.
		return (CSMIdentifierConfig) AppContextManager.getBean(
				CSMIdentifierConfigDA.class).read(qbe);
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(CSMIdentifierConfigDA.class).find(qbe);
	}

	public long add() {
		// Passes this object whole to the bean, so set network and the other fields first.
		return AppContextManager.getBean(CSMIdentifierConfigDA.class).add(this);
	}

	public boolean delete() {
		return AppContextManager.getBean(CSMIdentifierConfigDA.class).delete(
				this);
	}

	public int update() {
		return AppContextManager.getBean(CSMIdentifierConfigDA.class).update(
				this);
	}

	public String toString() {
		StringBuilder result = new StringBuilder();
		// No id line is printed; only the four String fields appear, each shown as null when
		// unset.
		result.append("Csmidentifier[ \n");

		// print field names paired with their values
		if (getNetwork() != null) {
			result.append("Network= " + getNetwork() + "\n");
		} else {
			result.append("Network= null\n");
		}
		if (getValidationClass() != null) {
			result.append("ValidationClass= " + getValidationClass() + "\n");
		} else {
			result.append("ValidationClass= null\n");
		}
		if (getCustomValidationClass() != null) {
			result.append("CustomValidationClass= "
					+ getCustomValidationClass() + "\n");
		} else {
			result.append("CustomValidationClass= null\n");
		}
		if (getEnabled() != null) {
			result.append("Enabled= " + getEnabled() + "\n");
		} else {
			result.append("Enabled= null\n");
		}
		result.append("]");
		return result.toString();
	}

	/**
	 * Declared after toString but used by it; member order does not matter in a Java class.
	 */
	public String getEnabled() {
		return enabled;
	}

	/**
	 * Stores the argument as given, with no change to case or value.
	 */
	public void setEnabled(String enabledArg) {
		enabled = enabledArg;
	}
}
