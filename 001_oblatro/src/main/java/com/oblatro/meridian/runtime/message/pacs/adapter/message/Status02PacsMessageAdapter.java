package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.Status02PacsDocumentAdapter;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;

import x02.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;
import x02.x001.x002.isoStdIso20022TechXsdPacs.StatusReasonInformation1;

/**
 * Class Status02PacsMessageAdapter This is the implementation of the client
 * class,which shield the caller (MessageHandler object) from the target(PACS protocol
 * message)
 * This is an example of the usage of the Adapter design pattern
 */
public class Status02PacsMessageAdapter extends  AbstractPacsMessageAdapter {

	private static final Logger logger = Logger
			.getLogger(Status02PacsMessageAdapter.class);

	
	public Status02PacsMessageAdapter(XmlMessage pacsMessage) {
		super(pacsMessage);
	}

	/**
	 * Return inter bank settlement date.
	 * 
	 * @return Calendar
	 */
	@Override
	public Calendar getInterBankSettlementDate() {
		return pacsDocumentAdapter.getInterBankSettlementDate();
	}

	/**
	 * Returns total inter bank settlement amount
	 * 
	 * @return BigDecimal
	 */
	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		// Always zero regardless of the message content; built from a double literal, so its scale
		// comes from the BigDecimal(double) constructor.
		return new BigDecimal(0.0);
	}

	/**
	 * Returns total inter bank settlement currency
	 * 
	 * @return String
	 */
	@Override
	public String getTotalInterBankSettlementCcy() {
		// Always empty, while getInterBankSettlementCcy below reads the document; callers must
		// pick the right one of the two.
		return AbstractPacsMessageAdapter.EMPTY_STRING;
	}

	/**
	 * Returns total number of transactions
	 * 
	 * @return int
	 */
	@Override
	public int getTotalNumberOfTransactions() {
		return pacsDocumentAdapter.getTotalNumberOfTransactions();
	}

	/**
	 * Return bank operation type
	 * 
	 * @return String
	 */
	@Override
	public String getBankOperationType() {
		return AbstractPacsMessageAdapter.EMPTY_STRING;
	}

	/**
	 * Return service level
	 * 
	 * @return String
	 */
	@Override
	public String getServiceLevel() {

		try {
			// Read by field name from the generic message rather than through the document
			// adapter.
			return pacsMessage.getString("ServiceLevel");
		} catch (Exception e) {
			// The text names SvcLvl although the key read is ServiceLevel; any failure is logged
			// and rethrown unchecked, so callers get no checked exception.
			String msg = "Exception occured while trying to obtain the field SvcLvl from the PACS message object";
			logger.error(msg, e);
			throw new RuntimeException(msg,e);
		}

	}

	/**
	 * Return instructed agent bank identifier code
	 * 
	 * @return String
	 */
	@Override
	public String getInstructedAgentBIC() {
		return pacsDocumentAdapter.getInstructedAgentBIC();
	}

	/**
	 * Return instructing agent bank identifier code
	 * 
	 * @return String
	 */
	@Override
	public String getInstructingAgentBIC() {
		return pacsDocumentAdapter.getInstructingAgentBIC();
	}


	/**
	 * Returns the Original Transaction Id of the first transaction.
	 * 
	 * @return String
	 */
	@Override
	public String getOriginalTransactionId() {
		
		// Get the PaymentTransactionInformation Array
		PaymentTransactionInformation1[] array = ((Status02PacsDocumentAdapter) pacsDocumentAdapter)
		.getTranactionInfoAndStatus();
		// only the first entry is used
		
		if (array != null && array.length > 0) {
			
			// Only the first transaction entry is consulted; later entries are ignored.
			PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];
			
			// Returns whatever the entry holds, which may be null, unlike the empty string used
			// when there is no entry.
			return objPaymentTransactionInformation.getOrgnlTxId();
		}

		// Empty string, not null, when the document has no transaction entries.
		return AbstractPacsMessageAdapter.EMPTY_STRING;
	}

	/**
	 * Return transaction status
	 * 
	 * @return String
	 */
	@Override
	public String getTransactionStatus() {
		// Get the PaymentTransactionInformation Array
		PaymentTransactionInformation1[] array = ((Status02PacsDocumentAdapter) pacsDocumentAdapter)
				.getTranactionInfoAndStatus();
		// only the first entry is used

		if (array != null && array.length > 0) {

			PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];

			// A missing status on the first entry also yields the empty string rather than null.
			if (objPaymentTransactionInformation.getTxSts() != null) {
				return (objPaymentTransactionInformation.getTxSts()).toString();
			}
		}

		return AbstractPacsMessageAdapter.EMPTY_STRING;
	}

	/**
	 * Returns the group status..
	 * 
	 * @return String
	 */
	@Override
	public String getGroupStatus() {
		return pacsDocumentAdapter.getGroupStatus();
	}

	/**
	 * Returns the window id..
	 * 
	 * @return String
	 */
	@Override
	public String getWindowId() {
		return pacsDocumentAdapter.getWindowId();
	}


	/**
	 * Return the group reason information array
	 * 
	 * @return String[]
	 */
	@Override
	public String[] getGroupStatusReasonInfo() {
		return pacsDocumentAdapter.getGroupStatusReasonInfo();
	}

	
	/**
	 * Return Reason code 
	 */
	@Override
	public String[] getStatusInfoReasonCode() {
	
		// Get the PaymentTransactionInformation Array
		PaymentTransactionInformation1[] array = ((Status02PacsDocumentAdapter) pacsDocumentAdapter)
		.getTranactionInfoAndStatus();
		// only the first entry is used
		
		if (array != null && array.length > 0) {
			
			PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];
			
			// Reasons are read from the first transaction only.
			StatusReasonInformation1[] statusReasonInformationArray = objPaymentTransactionInformation.getStsRsnInfArray();
			// collect the proprietary reason code of every status reason
			
			if (statusReasonInformationArray != null && statusReasonInformationArray.length > 0) {
				
				String[] reasonCode = new String[statusReasonInformationArray.length];
				
				for(int i = 0; i < reasonCode.length; i++) {
					
					StatusReasonInformation1 objStatusReasonInformation = statusReasonInformationArray[i];
					
					// Assumes every reason carries a StsRsn; a reason without one throws
					// NullPointerException. Each element may still be null if no proprietary code
					// is set.
					reasonCode[i] = (objStatusReasonInformation.getStsRsn()).getPrtry();
					
				}
				
				return reasonCode;
			}
		}			
		// Returns null, not an empty array, when there is no transaction or no reason; callers
		// must check for null.
		return null;		
	}	
	
	/**
	 * Sets the Transaction Id in the PaymentTransactionInformation tag.
	 * 
	 * @param transactionId
	 */
	@Override
	public void setTransactionId(String transactionId) {

		// Get the PaymentTransactionInformation Array
		PaymentTransactionInformation1[] array = ((Status02PacsDocumentAdapter) pacsDocumentAdapter)
		.getTranactionInfoAndStatus();
		// only the first entry is used
		
		if (array != null && array.length > 0) {

			// Only the first entry receives the id; with no entries the call does nothing.
			PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];

			// The value is stored as the status id of the entry, not as a transaction id field.
			objPaymentTransactionInformation.setStsId(transactionId);
		}
	}
	
	
	/**
	 * Set the Original Message Id.
	 * 
	 * @param originalMessageId
	 */
	@Override
	public void setOriginalMessageId(String originalMessageId) {
		
		((Status02PacsDocumentAdapter) pacsDocumentAdapter)
				.setOriginalMessageId(originalMessageId);
	}
	
	/**
	 * Set the Group Cancellation
	 * 
	 * @param groupCancellation
	 */
	@Override
	public void setGroupCancellation(Boolean groupCancellation) {
		
		((Status02PacsDocumentAdapter) pacsDocumentAdapter)
				.setGroupCancellation(groupCancellation);
	}
	
	@Override
	public void setGroupReversal(Boolean groupReversal) {
		
		// Unlike the other setters, reversal is rejected outright on this message.
		throw new UnsupportedOperationException("This operation is not valid on a Status Message ");
	}

	
	/**
	 * Set the Original Message created date and time
	 * 
	 * @param originalMessageCreDateTime
	 */
	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime){
		
		((Status02PacsDocumentAdapter) pacsDocumentAdapter)
		.setOriginalMessageCreationDateTime(originalMessageCreDateTime);
		
	}
	
	
	/**
	 * Set the Original Message Name Id.
	 * 
	 * @param originalMessageNameId
	 */
	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		
		((Status02PacsDocumentAdapter) pacsDocumentAdapter).setOriginalMessageNameId(originalMessageNameId);
		
	}

	/**
	 * Sets the Cancellation Id in the PaymentCancellation tag.
	 * 
	 * @param cancellationId
	 */
	@Override
	public void setCancellationId(String cancellationId) {
		((Status02PacsDocumentAdapter) pacsDocumentAdapter).setCancellationId(cancellationId);			
	}
	
	/**
	 * Set Cancellation Reason code informations.
	 * @param cancellationReasonCodes
	 * <String>Cancellation Reason Code</String>
	 * <String>Cancellation Reason Additional Information</String>
	 */
	@Override
	public void setReasonCodes(
			Map<String,String> cancellationReasonCodes) {
		((Status02PacsDocumentAdapter) pacsDocumentAdapter).setReasonCodes(cancellationReasonCodes);	
	}

	@Override
	public void setReasonCodesNested(
			Map<String, Map<String, String>> cancellationReasonCodes) {
		((Status02PacsDocumentAdapter) pacsDocumentAdapter).setReasonCodesNested(cancellationReasonCodes);
	}

	/**
	 * Sets the Status Id in the PaymentCancellation tag.
	 * 
	 * @param statusId
	 */
	@Override
	public void setStatusId(String statusId) {
		((Status02PacsDocumentAdapter) pacsDocumentAdapter).setStatusId(statusId);			
	}

	/**
	 * Sets the Original Transaction Id in the PaymentTransactionInformation tag.
	 * 
	 * @param originalTxIds
	 */
	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		((Status02PacsDocumentAdapter) pacsDocumentAdapter).setOriginalTransactionIds(originalTxIds);			
	}
	
	/**
	 * Sets the Transaction Status in the PaymentTransactionInformation tag.
	 * 
	 * @param txStatusArray
	 */
	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		((Status02PacsDocumentAdapter) pacsDocumentAdapter).setTransactionStatus(txStatusArray);			
	}
	
	/**
	 * Return the purpose code, always empty for this message.
	 * 
	 * @return String
	 */
	@Override
	public String getPurposeCode() {
		return EMPTY_STRING;
	}
	
	/**
	 * Not supported on this message.
	 * 
	 * @param creditorAcct
	 */
	@Override
	public void setCreditorAccount(String creditorAcct){
		// Setting the creditor account always throws, while getCreditorBIC and getDebtorBIC simply
		// return empty.
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Status Message ");
	}
	
	/**
	 * Return the creditor bank identifier code
	 * 
	 * @return String
	 */
	@Override
	public String getCreditorBIC() {
		return EMPTY_STRING;
	}

	/**
	 * Return the Debtor bank identifier code
	 * 
	 * @return String
	 */
	@Override
	public String getDebtorBIC() {
		return EMPTY_STRING;
	}
	
	/**
	 * Not supported on this message.
	 * 
	 * @param creditorBIC
	 */
	@Override
	public void setCreditorBIC(String creditorBIC){
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Status Message ");
		
	}
	
	/**
	 * This passes the end-to-end ids to setTransactionStatus on the document adapter.
	 */
	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		((Status02PacsDocumentAdapter) pacsDocumentAdapter).setTransactionStatus(originalEndToEndIds);
	}
	
	
	@Override
	public String getInterBankSettlementCcy(){
		// Reads the document's total settlement currency, whereas getTotalInterBankSettlementCcy
		// above always returns empty.
		return 	((Status02PacsDocumentAdapter) pacsDocumentAdapter).getTotalInterBankSettlementCcy();
	}
		
	
}
