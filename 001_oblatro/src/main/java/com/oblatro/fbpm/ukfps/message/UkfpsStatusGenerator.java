/*
 * Builds an outgoing UKFPS status message in reply to an incoming credit transfer, using the
 * status code stored earlier through setGroupStatus. createStatus gets an empty status message and
 * wraps it and the payment in pacs adapters. It then fills the group header, the original group
 * information, the transaction details and finally the plain message header fields, in that order.
 * The stored group status feeds every step: it prefixes the message id, the status id and the
 * feedback id, and it picks the reason code. Any failure is rethrown as a
 * CommonTransactionalException that names the payment's message id.
 */
package com.oblatro.fbpm.ukfps.message;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.generator.StatusGenerator;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.GroupStatus;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Priority2Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ServiceLevel1Code;

/**
 * Prototype scope gives each injection point its own instance, so the mutable groupStatus held by
 * one generator is not seen by another.
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "UKFPS")
public class UkfpsStatusGenerator implements StatusGenerator {

	private static Logger LOGGER = LoggerFactory
			.getLogger(UkfpsStatusGenerator.class);

	private static final String SIP = "SIP";
	private static final String CLRSYSREF = "ClearingSystemReference";

	/**
	 * Must be set before createStatus. If it is null, the ids come out as "null-..." and the
	 * equals call in populateTransactionInformation throws, which createStatus wraps.
	 */
	private String groupStatus;

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	private MessageDA messageDA;

	@Override
	public void setGroupStatus(String groupStatus) {
		this.groupStatus = groupStatus;
	}

	@Override
	public void setDataParameter(Object dataParameter) {
		// The data parameter is ignored; this generator needs nothing beyond the group status and
		// the payment itself.
		LOGGER.debug("No need for data parameter");
	}

	@Override
	public Message createStatus(Message paymentMessage) throws CommonTransactionalException {
		try {
			RepositoryCache repositoryCache = RepositoryCache.getInstance();
			// The new status message is created for the immediate payments entry node with the MPM
			// status type, so the adapter below wraps an empty status document.
			Message returnMsg = repositoryCache.getNewMessage(
					ImmediatePaymentsQueue.IMMEDIATE_PAYMENTS_ENTRY
							.getNodeName(),
					PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());

			PacsMessageAdapter statusPacsMsgAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) returnMsg);
			PacsMessageAdapter paymentMessageAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) paymentMessage);

			populateGroupHeader(statusPacsMsgAdapter, paymentMessageAdapter);

			populateOriginalGroupInformationAndStatus(statusPacsMsgAdapter,
					paymentMessageAdapter);

			populateTransactionInformation(statusPacsMsgAdapter,
					paymentMessageAdapter);

			// The message is taken from the adapter only after all adapter-level population is
			// done. The header fields are then set directly on that message.
			Message statusMessage = statusPacsMsgAdapter.getPacsMessage();

			populateMessageHeaders(statusMessage, paymentMessage);

			return statusMessage;
		} catch (Exception e) {

			// Every exception is wrapped, including the RuntimeException from
			// populateMessageHeaders and any array or null errors from the adapters.
			throw new CommonTransactionalException("Error encountered when trying to create return for message " + paymentMessage.getMessageId(), e);
		}
	}

	/*
	 * Group Header Information
	 */
	private void populateGroupHeader(PacsMessageAdapter statusPacsMsgAdapter,
			PacsMessageAdapter paymentMessageAdapter) {
		statusPacsMsgAdapter.setHostId(paymentMessageAdapter.getHostId());
		// For example, status "RJCT" with payment message id "ABC1" gives the status message id
		// "RJCT-ABC1".
		statusPacsMsgAdapter.setMessageId(groupStatus + "-"
				+ paymentMessageAdapter.getMessageId());

		// One Calendar instance is used for both the creation time and the settlement date, so the
		// two values are identical.
		Calendar cal = Calendar.getInstance();
		statusPacsMsgAdapter.setCreationDateTime(cal);
		statusPacsMsgAdapter.setInterBankSettlementDate(cal);
		// Instructing Agent
		String instgAgtFinInstnIdClrSysMmbId = paymentMessageAdapter
				.getInstgAgtFinInstnIdClrSysMmbId();
		// Instructed Agent:
		if (Text.isBlank(instgAgtFinInstnIdClrSysMmbId))
			instgAgtFinInstnIdClrSysMmbId = paymentMessageAdapter
					.getInstdAgtFinInstnIdClrSysMmbId();
		// The instructing agent member id of the payment is copied, or its instructed agent member
		// id when the instructing one is blank.
		statusPacsMsgAdapter
				.setInstgAgtFinInstnIdClrSysMmbId(instgAgtFinInstnIdClrSysMmbId);
	}

	/*
	 * Original Group Information and Status
	 */

	private void populateOriginalGroupInformationAndStatus(
			PacsMessageAdapter statusPacsMsgAdapter,
			PacsMessageAdapter paymentMessageAdapter) {
		statusPacsMsgAdapter.setOriginalMessageId(paymentMessageAdapter
				.getMessageId());
		// The original message name is always the pacs.008.001.01 type, whatever type the payment
		// adapter wraps.
		statusPacsMsgAdapter
				.setOriginalMessageNameId(PacsUtil.PacsType.PACS_008_001_01
						.getType());
		// A fixed count of one matches the use of only the first transaction id further down.
		statusPacsMsgAdapter.setOriginalNumberOfTransactions("1");
		statusPacsMsgAdapter.setGroupStatus(groupStatus);
	}

	private void populateTransactionInformation(
			PacsMessageAdapter statusPacsMsgAdapter,
			PacsMessageAdapter paymentMessageAdapter) {

		// This is built the same way as the group message id, so the status id and the message id
		// are equal strings.
		String statusId = groupStatus + "-"
				+ paymentMessageAdapter.getMessageId();

		String udfValue;
		/*
		 * Clearing system reference: the settlement date of the credit
		 * transfer, or of the group when the transaction has none, followed by "000".
		 */

		String intrBkSttlmDt = null;
		// The credit transfer's own settlement date is preferred. The group-level date is used
		// only when the transaction-level one is null.
		if (paymentMessageAdapter.getCreditTransferInterBankSettlementDate() == null) {

			intrBkSttlmDt = paymentMessageAdapter
					.getInterBankSettlementDate().toString();
		} else {
			intrBkSttlmDt = paymentMessageAdapter
					.getCreditTransferInterBankSettlementDate().toString();
		}
		// Whatever the date's toString yields gets "000" appended. This value is stored later as
		// the ClearingSystemReference user-defined field.
		udfValue = intrBkSttlmDt + "000";

		Calendar cal = Calendar.getInstance();

		statusPacsMsgAdapter.setStatusId(statusId);
		// Only element zero of the transaction ids is used. An empty array throws, and
		// createStatus wraps the error.
		statusPacsMsgAdapter.setOriginalTransactionId(paymentMessageAdapter
				.getTransactionId()[0]);
		statusPacsMsgAdapter.setTransactionStatus(groupStatus);
		// RJCT gets reason "1111" and ACSP gets "0000". Any other status leaves the proprietary
		// reason unset.
		if (groupStatus.equals(GroupStatus.RJCT.getStatus())) {

			statusPacsMsgAdapter.setTransactionStatusReasonProprietary("1111");

		} else if (groupStatus.equals(GroupStatus.ACSP.getStatus())) {
			statusPacsMsgAdapter.setTransactionStatusReasonProprietary("0000");
		}

		statusPacsMsgAdapter.setAcceptanceDateTime(cal);

		// Creditor agent
		String
		instgAgtFinInstnIdClrSysMmbId = paymentMessageAdapter
				.getCrdtrAgtFinInstnClrSysMmbIdMmId();

		// Instructed Agent
		if (Text.isBlank(instgAgtFinInstnIdClrSysMmbId))
			instgAgtFinInstnIdClrSysMmbId = paymentMessageAdapter
					.getInstdAgtFinInstnIdClrSysMmbId();

		// The creditor agent member id becomes the instructed agent of the status, with the
		// payment's instructed agent as the fallback when it is blank.
		statusPacsMsgAdapter
				.setInstdAgtFinInstnIdClrSysMmbIdMmbId(instgAgtFinInstnIdClrSysMmbId);

		BigDecimal interBankSettlementAmtValue = paymentMessageAdapter
				.getInterBankSettlementAmtValue();

		// The reversed settlement amount is used instead when the adapter returns the
		// BigDecimal.ZERO constant itself.
		if (interBankSettlementAmtValue == BigDecimal.ZERO) {
			
			interBankSettlementAmtValue = paymentMessageAdapter
					.getReversedInterBankSettlementAmount();
		}
		statusPacsMsgAdapter
				.setOriginalTransactionReferenceInterbankSettlementAmount(interBankSettlementAmtValue);

		// Settlement currency
		String interBankSettlementAmtCcy = paymentMessageAdapter
				.getInterBankSettlementAmtCcy();
		
		// A blank transaction currency falls back to the total settlement currency of the group.
		if (Text.isBlank(interBankSettlementAmtCcy))
			
			interBankSettlementAmtCcy = paymentMessageAdapter
					.getTotalInterBankSettlementCcy();
		
		statusPacsMsgAdapter
				.setOriginalTransactionReferenceInterbankSettlementAmountCurrency(interBankSettlementAmtCcy);

		// The original transaction reference settlement date is the current time, not the
		// payment's settlement date used for the clearing reference.
		statusPacsMsgAdapter.setOriginalTxRefInterbankSettlementDate(cal);

		statusPacsMsgAdapter.setOrgnlTxRefSettlementMethod(paymentMessageAdapter.getSettlementMethod());
		// The settlement account is copied only when the IBAN or the proprietary id is non-null
		// and non-empty. Each of the two is checked separately.
		if(paymentMessageAdapter.getSettlementAccountIBAN() !=  null && !paymentMessageAdapter.getSettlementAccountIBAN().isEmpty() ) {
			statusPacsMsgAdapter.setOrgnlTxRefSettlementAccount(paymentMessageAdapter.getSettlementAccountIBAN());
		}
		if(paymentMessageAdapter.getSettlementAccountPrtryAcctId() !=  null && !paymentMessageAdapter.getSettlementAccountPrtryAcctId().isEmpty() ) {
		statusPacsMsgAdapter.setOrgnlTxRefSettlementAccountPrtry(paymentMessageAdapter.getSettlementAccountPrtryAcctId());
		}
		// Payment Type Information priority
		statusPacsMsgAdapter.setOrgnlTxRefPmtTpInfInstrPrty(Priority2Code.HIGH.toString());
		// Payment Type Information service level
		statusPacsMsgAdapter.setTxInfPmtTpInfSvcLvl(ServiceLevel1Code.URNS.toString());
		// Priority, service level and local instrument are fixed values, not copied from the
		// payment.
		statusPacsMsgAdapter.setOrgnlTxRefPmtTpInfLclInstrmPrtry(SIP);

		// The clearing system reference built at the start of this method is attached last.
		statusPacsMsgAdapter.setUserDefinedFields(CLRSYSREF, udfValue);
	}

	// The status message needs some additional header fields to be
	// populated.
	private void populateMessageHeaders(Message newMsg, Message feedbackMessage) {

		try {
			// CUSTOMERID is parsed as a double. A non-numeric or missing value throws
			// NumberFormatException or NullPointerException, not MessageException, so it reaches
			// createStatus's catch.
			newMsg.setField(Fields.CUSTOMERID.getName(),
					Double.parseDouble(feedbackMessage
							.getString(Fields.CUSTOMERID.getName())));

			newMsg.setField(Fields.MERIDIANMESSAGETYPE.getName(),
					PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());

			newMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(),
					PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType());

			newMsg.setField(Fields.HOSTID.getName(),feedbackMessage.getString(Fields.HOSTID.getName()));

			// The same feedback id fills TRNO, TRANSACTIONID and TRANSACTIONREFERENCE.
			String feedbackId = generateFeedbackId(groupStatus, feedbackMessage);

			newMsg.setField(Fields.TRNO.getName(), feedbackId);

			newMsg.setField(Fields.TRANSACTIONID.getName(), feedbackId);

			newMsg.setField(Fields.TRANSACTIONREFERENCE.getName(), feedbackId);

			newMsg.setField(Fields.DIRECTION.getName(),
					Direction.OUTGOING.getDirection());

			newMsg.setField(Fields.CURRENCYCODE.getName(),
					feedbackMessage.getString(Fields.CURRENCYCODE.getName()));

			newMsg.setField(Fields.NETWORK.getName(), CSMNetwork.UKFPS.getName());

			// Sender and destination are swapped, because the status travels back the way the
			// payment came.
			newMsg.setField(Fields.SENDERADDRESS.getName(),
					feedbackMessage.getString(Fields.DESTINATIONADDRESS
							.getName()));

			newMsg.setField(Fields.DESTINATIONADDRESS.getName(),
					feedbackMessage.getString(Fields.SENDERADDRESS.getName()));

			// populate the ORIGINAL TRANSACTION_ID
			newMsg.setField(Fields.ORIGINALTRANSACTIONID.getName(),
					feedbackMessage.getString(Fields.TRANSACTIONID.getName()));

		} catch (MessageException e) {
			throw new RuntimeException(
					"Exception occured while trying to perform after post", e);
		}

	}
	
	/**
	 * Method to generate the transaction id for feedback messages: the group status
	 * followed by the transaction id of an existing reversal or status message for
	 * the payment, or else the payment's TRNO (its transaction id when TRNO is blank).
	 * 
	 * @param groupStatus
	 * @param message
	 * @return
	 * @throws MessageException
	 */
	private String generateFeedbackId(String groupStatus, Message message)
			throws MessageException {
		
		Collection<String> reversalAndReturn = ImmutableList.of(
				"MPMReversal",
				"MPMStatus");
		
		// Looks up an existing MPMReversal or MPMStatus message whose original transaction id is
		// this payment's transaction id. When there is none, rMessage is null.
		Message rMessage = messageDA.getByOriginalTransactionID(
				message.getString(Fields.TRANSACTIONID.getName()),
				reversalAndReturn);

		String messageTRNO = message.getString(Fields.TRNO.getName());
		
		// A blank TRNO falls back to the payment's transaction id.
		if (Text.isBlank(messageTRNO)) {
			messageTRNO = message.getString(Fields.TRANSACTIONID.getName());
		}

		// A prior reversal or status message overrides both choices above with its own transaction
		// id.
		if (rMessage != null) {
			messageTRNO = rMessage
					.getString(Fields.TRANSACTIONID.getName());
		}
				
		// For example, status ACSP with blank TRNO, transaction id "T1" and no prior message gives
		// "ACSP-T1". If a prior status "ACSP-T1" exists, the result is "ACSP-ACSP-T1".
		return groupStatus + "-" + messageTRNO;
	}

}
