package com.oblatro.meridian.userapi.domainobjects.rma;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.DataAccess;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.rma.FINRMAValidationCatalogDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

/**
 * Domain object class Provides setters and getters for class data members.
 * 
 */
public class FINRMAValidationCatalogData extends AbstractDomainObject {

	/**
	 * default constructor.
	 */
	public FINRMAValidationCatalogData() {
	}

	private long category;
	private String messageType;
	/**
	 * Kept as the raw stored text; isRequiresAuthentication gives the boolean reading.
	 */
	private String requiresAuthentication;

	/**
	 * Returns the identifier of this domain object type.
	 * 
	 * @return domain object identifier.
	 */
	@Override
	public long getDomainObjectIdentifier() {
		// Fixed identifier for this domain object type; changing it separates the type from
		// anything already keyed by the old number.
		return 271020081731L;
	}

	/**
	 * getCategory that will return the value of category.
	 * 
	 * @return category.
	 */
	public long getCategory() {
		return category;
	}

	/**
	 * getMessageType that will return the value of messageType.
	 * 
	 * @return messageType.
	 */
	public String getMessageType() {
		return messageType;
	}

	/**
	 * getRequiresAuthentication that will return the value of
	 * requiresAuthentication.
	 * 
	 * @return requiresAuthentication.
	 */
	public String getRequiresAuthentication() {
		return requiresAuthentication;
	}

	/**
	 * setCategory that will set the value to category.
	 * 
	 * @param category
	 */
	public void setCategory(final long category) {
		this.category = category;
	}

	/**
	 * setMessageType that will set the value to messageType.
	 * 
	 * @param messageType
	 */
	public void setMessageType(final String messageType) {
		this.messageType = messageType;
	}

	/**
	 * setRequiresAuthentication that will set the value to
	 * requiresAuthentication.
	 * 
	 * @param requiresAuthentication
	 */
	public void setRequiresAuthentication(final String requiresAuthentication) {
		this.requiresAuthentication = requiresAuthentication;
	}

	/**
	 * reads the domain object through the FINRMAValidationCatalogDA implementation.
	 * 
	 * @param qbe the query by example criteria.
	 * @return FINRMAValidationCatalogData instance.
	 */
	public static DomainObject read(final QueryByExample qbe) {
		// The data access implementation is looked up from the application context on every call
		// rather than held in a field.
		DataAccess dataAccess = AppContextManager.getBean(FINRMAValidationCatalogDA.class);
		return dataAccess.read(qbe);
	}

	/**
	 * method used to get the value of requiresAuthentication. It return boolean.
	 * 
	 * @return flag.
	 */
	public boolean isRequiresAuthentication() {
		// Only "Y" in either case counts as true; null, empty or any other text yields false,
		// since equalsIgnoreCase on the literal tolerates null.
		return "Y".equalsIgnoreCase(getRequiresAuthentication());
	}
}
