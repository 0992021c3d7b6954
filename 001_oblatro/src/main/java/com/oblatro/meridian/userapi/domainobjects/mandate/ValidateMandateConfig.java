/*
 * Holds, for one CSM name, the names of the classes used to validate mandate initiation,
 * amendment, cancellation and custom checks. These are stored as plain strings that nothing here
 * loads or instantiates. Persistence goes through a ValidateMandateConfigDA bean obtained from
 * AppContextManager: the static read and find methods look records up by a QueryByExample, and
 * add, delete and update pass this instance to the DA.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.mandate.ValidateMandateConfigDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Mandate validation configuration: the validation classes used per CSM for
 * initiation, amendment, cancellation and custom checks.
 */
public class ValidateMandateConfig extends AbstractDomainObject {

	private static final Logger logger = Logger.getLogger(ValidateMandateConfig.class);

	/**
	 * Returns the hash of the class name as a long, the same for every instance, so it tags the
	 * type and not a single record.
	 */
	@Override
	public long getDomainObjectIdentifier() {
		return ValidateMandateConfig.class.getName().hashCode();
	}

	/**
	 * Unlike Mandategroup, this class declares no id field of its own; toString prints the id
	 * inherited through getId().
	 */
	private String csmName;

	private String initiationClass;

	private String amendmentClass;

	private String cancellationClass;

	private String customClass;

	public void setCsmName(final String csmName) {
		this.csmName = csmName;
	}

	public String getCsmName() {
		return this.csmName;
	}

	public void setInitiationClass(final String initiationClass) {
		this.initiationClass = initiationClass;
	}

	public String getInitiationClass() {
		return this.initiationClass;
	}

	public void setAmendmentClass(final String amendmentClass) {
		this.amendmentClass = amendmentClass;
	}

	public String getAmendmentClass() {
		return this.amendmentClass;
	}

	public void setCancellationClass(final String cancellationClass) {
		this.cancellationClass = cancellationClass;
	}

	public String getCancellationClass() {
		return this.cancellationClass;
	}

	public void setCustomClass(final String customClass) {
		this.customClass = customClass;
	}

	public String getCustomClass() {
		return this.customClass;
	}

	/**
	 * The single result from the DA is cast, so anything other than a ValidateMandateConfig would
	 * throw ClassCastException.
	 */
	public static ValidateMandateConfig read(QueryByExample qbe) {
		return (ValidateMandateConfig) AppContextManager.getBean(ValidateMandateConfigDA.class).read(qbe);
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(ValidateMandateConfigDA.class).find(qbe);
	}

	@Override
	public long add() {
		return AppContextManager.getBean(ValidateMandateConfigDA.class).add(this);
	}

	@Override
	public boolean delete() {
		return AppContextManager.getBean(ValidateMandateConfigDA.class).delete(this);
	}

	/**
	 * The int returned is whatever the DA's update reports; this method adds no checks before or
	 * after the call.
	 */
	@Override
	public int update() {
		return AppContextManager.getBean(ValidateMandateConfigDA.class).update(this);
	}

	/**
	 * Each field goes on its own line between "ValidateMandateConfig[" and "]", with a missing
	 * value written out as null, for example "CsmName= null".
	 */
	@Override
	public String toString() {
		StringBuilder toStringBuffer = new StringBuilder();
		toStringBuffer.append("ValidateMandateConfig[ \n");
		toStringBuffer.append("Id= " + getId() + "\n");
		if (getCsmName() != null) {
			toStringBuffer.append("CsmName= " + getCsmName() + "\n");
		} else {
			toStringBuffer.append("CsmName= null\n");
		}

		if (getInitiationClass() != null) {
			toStringBuffer.append("InitiationClass= " + getInitiationClass() + "\n");
		} else {
			toStringBuffer.append("InitiationClass= null\n");
		}
		if (getAmendmentClass() != null) {
			toStringBuffer.append("AmendmentClass= " + getAmendmentClass() + "\n");
		} else {
			toStringBuffer.append("AmendmentClass= null\n");
		}
		if (getCancellationClass() != null) {
			toStringBuffer.append("CancellationClass= " + getCancellationClass() + "\n");
		} else {
			toStringBuffer.append("CancellationClass= null\n");
		}
		if (getCustomClass() != null) {
			toStringBuffer.append("CustomClass= " + getCustomClass() + "\n");
		} else {
			toStringBuffer.append("CustomClass= null\n");
		}
		toStringBuffer.append("]");
		return toStringBuffer.toString();
	}
}
