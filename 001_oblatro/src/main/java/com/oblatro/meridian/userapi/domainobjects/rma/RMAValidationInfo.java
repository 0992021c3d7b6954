package com.oblatro.meridian.userapi.domainobjects.rma;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.rma.RMAValidationInfoDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Date;

/**
 * The Class RMAValidationInfo.
 */
public class RMAValidationInfo extends AbstractDomainObject {
	private String messageType;
	private String rmaRecordType;
	private String serviceName;
	/**
	 * Spelled with three s; the getter and setter names follow this spelling, so renaming the
	 * field means renaming them too.
	 */
	private String isssuerBic;
	private String correspondentBic;
	private String rmaStatus;
	/**
	 * Both dates are held by reference, so later changes to the Date passed in are seen here.
	 */
	private Date validFromDate;
	private Date validToDate;
	/**
	 * Primitive long, so an unset customer id reads as 0 rather than null.
	 */
	private long customerId;

	/**
	 * Gets the domain object identifier.
	 * 
	 * @return the domain object identifier
	 */
	@Override
	public long getDomainObjectIdentifier() {
		// Fixed identifier for this domain object type, one above the FIN RMA validation
		// catalog's; keep the two distinct.
		return 271020081732L;
	}

	/**
	 * Gets the correspondent bic.
	 * 
	 * @return the correspondent bic
	 */
	public String getCorrespondentBic() {
		return correspondentBic;
	}

	/**
	 * Gets the customer id.
	 * 
	 * @return the customer id
	 */
	public long getCustomerId() {
		return customerId;
	}

	/**
	 * Gets the issuer bic.
	 * 
	 * @return the issuer bic
	 */
	public String getIsssuerBic() {
		return isssuerBic;
	}

	/**
	 * Gets the message type.
	 * 
	 * @return the message type
	 */
	public String getMessageType() {
		return messageType;
	}

	/**
	 * Gets the rma record type.
	 * 
	 * @return the rma record type
	 */
	public String getRmaRecordType() {
		return rmaRecordType;
	}

	/**
	 * Gets the rma status.
	 * 
	 * @return the rma status
	 */
	public String getRmaStatus() {
		return rmaStatus;
	}

	/**
	 * Gets the service name.
	 * 
	 * @return the service name
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * Gets the valid from date.
	 * 
	 * @return the valid from date
	 */
	public Date getValidFromDate() {
		return validFromDate;
	}

	/**
	 * Gets the valid to date.
	 * 
	 * @return the valid to date
	 */
	public Date getValidToDate() {
		return validToDate;
	}

	/**
	 * Sets the correspondent bic.
	 * 
	 * @param correspondentBic
	 *            the new correspondent bic
	 */
	public void setCorrespondentBic(final String correspondentBic) {
		this.correspondentBic = correspondentBic;
	}

	/**
	 * Sets the customer id.
	 * 
	 * @param customerId
	 *            the new customer id
	 */
	public void setCustomerId(final long customerId) {
		this.customerId = customerId;
	}

	/**
	 * Sets the issuer bic.
	 * 
	 * @param isssuerBic
	 *            the new issuer bic
	 */
	public void setIsssuerBic(final String isssuerBic) {
		this.isssuerBic = isssuerBic;
	}

	/**
	 * Sets the message type.
	 * 
	 * @param messageType
	 *            the new message type
	 */
	public void setMessageType(final String messageType) {
		this.messageType = messageType;
	}

	/**
	 * Sets the rma record type.
	 * 
	 * @param rmaRecordType
	 *            the new rma record type
	 */
	public void setRmaRecordType(final String rmaRecordType) {
		this.rmaRecordType = rmaRecordType;
	}

	/**
	 * Sets the rma status.
	 * 
	 * @param rmaStatus
	 *            the new rma status
	 */
	public void setRmaStatus(final String rmaStatus) {
		this.rmaStatus = rmaStatus;
	}

	/**
	 * Sets the service name.
	 * 
	 * @param serviceName
	 *            the new service name
	 */
	public void setServiceName(final String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Sets the valid from date.
	 * 
	 * @param validFromDate
	 *            the new valid from date
	 */
	public void setValidFromDate(final Date validFromDate) {
		this.validFromDate = validFromDate;
	}

	/**
	 * Sets the valid to date.
	 * 
	 * @param validToDate
	 *            the new valid to date
	 */
	public void setValidToDate(final Date validToDate) {
		this.validToDate = validToDate;
	}

	/**
	 * Method to Read.
	 * 
	 * @param qbe
	 *            the qbe
	 * @return the domain object
	 */
	public static DomainObject read(final QueryByExample qbe) {
		RMAValidationInfoDA dataAccess = AppContextManager.getBean(RMAValidationInfoDA.class);
		// Returns whatever the data access read gives back, including null when nothing matches.
		DomainObject rmaValidationInfo = dataAccess.read(qbe);
		return rmaValidationInfo;
	}
}
