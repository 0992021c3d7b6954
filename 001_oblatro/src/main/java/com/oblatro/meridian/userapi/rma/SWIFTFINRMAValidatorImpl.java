package com.oblatro.meridian.userapi.rma;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.rma.QBERMAValidationInfo;
import com.oblatro.meridian.userapi.dataaccess.rma.RMAValidationInfoDA;
import com.oblatro.meridian.userapi.domainobjects.rma.FINRMAValidationCatalogData;
import com.oblatro.meridian.userapi.domainobjects.rma.RMAValidationInfo;

import java.util.Date;

/**
 * The Class SWIFTFINRMAValidatorImpl. Performs SWIFT RMA Validation on a FIN
 * Message.
 * 
 * Use one of the validate methods or the methods validateIncoming(Message
 * message) or validateOutgoing(Message message)
 */
public class SWIFTFINRMAValidatorImpl extends AbstractSWIFTRMAValidator {

	/**
	 * Validates a Incoming Message.
	 * 
	 * @param finMessage
	 *            the incoming Message
	 * 
	 * @see com.oblatro.meridian.userapi.rma.AbstractSWIFTRMAValidator#validateIncoming(com.oblatro.meridian.userapi.Message)
	 */
	@Override
	public boolean validateIncoming(final Message finMessage)
			throws RMAValidationException {
		try {
			// The customer id arrives as a double and is truncated to a long.
			long customerId = (long) finMessage
					.getDouble("CustomerID");

			String swiftMessageType = finMessage
					.getString("ExternalMessageType");

			// For an incoming message the destination is our issuer BIC and the sender is the
			// correspondent; the record type used is "Issued".
			String issuerBic = finMessage.getString("DestinationAddress");

			String correspondentBic = finMessage
					.getString("SenderAddress");

			String swiftNetService = finMessage
					.getString("SWIFTNetService");

			return validate(customerId, "Issued", swiftMessageType,
					issuerBic, correspondentBic, swiftNetService);

		} catch (MessageException messageException) {
			throw new RMAValidationException(messageException);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.oblatro.meridian.userapi.rma.AbstractSWIFTRMAValidator#validateOutgoing
	 * (com.oblatro.meridian.userapi.Message)
	 */
	@Override
	public boolean validateOutgoing(final Message finMessage)
			throws RMAValidationException {
		try {
			long customerId = (long) finMessage
					.getDouble("CustomerID");

			String swiftMessageType = finMessage
					.getString("ExternalMessageType");

			// For an outgoing message the roles swap: the sender is the issuer and the record type
			// is "Received".
			String issuerBic = finMessage.getString("SenderAddress");

			String correspondentBic = finMessage
					.getString("DestinationAddress");

			String swiftNetService = finMessage
					.getString("SWIFTNetService");

			return validate(customerId, "Received",
					swiftMessageType, issuerBic, correspondentBic,
					swiftNetService);

		} catch (MessageException messageException) {
			throw new RMAValidationException(messageException);
		}
	}

	/**
	 * Do the actual RMA Validation check.
	 * 
	 * @param customerId
	 *            Customer id to be used in RMA check
	 * @param rmaRecordType
	 *            RecordType for the RMA check
	 * @param swiftMessageType
	 *            SWIFT Message Type. e.g. MT103
	 * @param issuerBIC
	 *            issuerBIC. minimum is 8 bytes will be used for checking
	 * @param correspondentBIC
	 *            correspondentBIC.minimum is 8 bytes will be used for checking
	 * @param serviceName
	 *            Service Name to be used for Checking RMA
	 * @return true, if successful
	 * @throws RMAValidationException
	 *             the RMA validation exception
	 */
	@Override
	public boolean validate(final long customerId, final String rmaRecordType,
			final String swiftMessageType, final String issuerBIC,
			final String correspondentBIC, final String serviceName)
			throws RMAValidationException {

		// Get the SWIFTFINRMAValidationCatalogData.
		FINRMAValidationCatalogData finRmaValidationCatalogData = FINRMAValidationCatalogCache
				.getInstance().get(swiftMessageType.substring(2));

		// If the FINRMAValidationCatalogData exists and Authentication is
		// required for the given Category of SWIFT Message then Perform SWIFT
		// FIN RMA Validation on the SWIFT Message.
		if (finRmaValidationCatalogData != null
				&& finRmaValidationCatalogData.isRequiresAuthentication()) {

			// The data-access bean is fetched only when the catalog says authentication is needed.
			RMAValidationInfoDA rmaValidationInfoDA = AppContextManager
					.getBean(RMAValidationInfoDA.class);

			QBERMAValidationInfo qbeRmaValidationInfo = new QBERMAValidationInfo();

			// The BIC8 of the Issuer and Correspondent is used in the RMA check
			qbeRmaValidationInfo.setIssuerBic(issuerBIC.substring(0, 8));
			// Each BIC must hold at least 8 characters, or substring throws
			// StringIndexOutOfBoundsException.
			qbeRmaValidationInfo.setCorrespondentBic(correspondentBIC
					.substring(0, 8));

			// Strip the SWIFT MT off the FIN message and just use its family
			// e.g. 103 from MT103
			qbeRmaValidationInfo
					.setFinMessageType(swiftMessageType.substring(2));

			qbeRmaValidationInfo.setCustomerId(customerId);

			qbeRmaValidationInfo.setServiceName(serviceName);

			// Record Type can be "Issued" or "Received"
			qbeRmaValidationInfo.setRmaRecordType(rmaRecordType);

			// Use the Category set on the FINRMAValidationCatalog
			qbeRmaValidationInfo.setCategory(finRmaValidationCatalogData
					.getCategory());

			// A missing RMA record fails the check.
			RMAValidationInfo rmaValidationInfo = (RMAValidationInfo) rmaValidationInfoDA
					.read(qbeRmaValidationInfo);

			if (rmaValidationInfo == null) {
				return false;
			}

			// Both bounds are exclusive, so a time exactly on the from or to date fails; a null
			// bound is open.
			Date currentDate = new Date();
			// Check the current date lies within the Valid From and Valid To Dates
			if ((rmaValidationInfo.getValidFromDate() == null || currentDate
					.after(rmaValidationInfo.getValidFromDate()))
					&& (rmaValidationInfo.getValidToDate() == null || currentDate
							.before(rmaValidationInfo.getValidToDate()))) {
				return true;
			} else {
				return false;
			}
		}
		// Default is to return true: the message type has no catalog entry or
		// does not require Authentication.
		else {
			return true;
		}
	}

}
