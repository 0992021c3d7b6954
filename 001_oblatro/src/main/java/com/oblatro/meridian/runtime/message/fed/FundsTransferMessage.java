/*
 * Read-only view of a funds-transfer message built on FedMessage. Three methods return reference
 * or account strings. A long run of getters each return one section of the message as a
 * FedSubMessage, whose fields are then read through getString, getDouble or getMandatoryField. The
 * last two methods classify the message as a whole. No shared state or call order is declared
 * here: every getter is independent, and implementations decide how sections are located.
 */
package com.oblatro.meridian.runtime.message.fed;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.MessageException;

public interface FundsTransferMessage extends FedMessage {

	/**
	 * Returns a string, not a sub-message, and is declared with TransactionalException rather than
	 * MessageException, the same exception getMandatoryField uses.
	 */
	String getTRNOFromOMAD() throws TransactionalException;

	/**
	 * Counterpart of getTRNOFromOMAD with the same string result and exception contract.
	 */
	String getTransactionRefFromIMAD() throws TransactionalException;

	/**
	 * The only method here that declares both MessageException and TransactionalException, so
	 * callers must handle each.
	 */
	String getSettlementAccount() throws MessageException, TransactionalException;

	/**
	 * Each section getter from here on returns a whole section as a FedSubMessage and declares
	 * only MessageException. Reading a field from the result is a separate call that can fail on
	 * its own.
	 */
	public FedSubMessage getAccountCreditedInDrawdown() throws MessageException;
	public FedSubMessage getAccountDebitedInDrawdown() throws MessageException;
	public FedSubMessage getActualAmountPaid() throws MessageException;
	public FedSubMessage getAdjustmentInformation() throws MessageException;
	public FedSubMessage getAmountOfNegotiatedDiscount() throws MessageException;
	public FedSubMessage getBankToBankInformation() throws MessageException;
	public FedSubMessage getBeneficiary() throws MessageException;
	public FedSubMessage getBeneficiaryAdviceInformation() throws MessageException;
	public FedSubMessage getBeneficiaryBank() throws MessageException;
	public FedSubMessage getBeneficiaryBankAdviceInformation() throws MessageException;
	public FedSubMessage getBeneficiaryBankInformation() throws MessageException;
	public FedSubMessage getBeneficiaryInformation() throws MessageException;
	public FedSubMessage getBusinessFunction() throws MessageException;
	public FedSubMessage getCharges() throws MessageException;
	public FedSubMessage getDateOfRemittanceDocument() throws MessageException;
	public FedSubMessage getDrawdownDebitAccountAdviceInformation() throws MessageException;
	public FedSubMessage getError() throws MessageException;
	public FedSubMessage getExchangeRate() throws MessageException;
	public FedSubMessage getFreeFormattedText() throws MessageException;
	public FedSubMessage getFundsTransferAmount() throws MessageException;
	public FedSubMessage getGrossAmountOfRemittanceDocument() throws MessageException;
	public FedSubMessage getIMAD() throws MessageException;
	public FedSubMessage getInstructedAmount() throws MessageException;
	public FedSubMessage getInstructingBank() throws MessageException;
	public FedSubMessage getIntermediaryBank() throws MessageException;
	public FedSubMessage getIntermediaryBankAdviceInformation() throws MessageException;
	public FedSubMessage getIntermediaryBankInformation() throws MessageException;
	public FedSubMessage getLocalInstrument() throws MessageException;
	public FedSubMessage getMessageDisposition() throws MessageException;
	public FedSubMessage getMethodOfPayment() throws MessageException;
	public FedSubMessage getOMAD() throws MessageException;
	public FedSubMessage getOriginator() throws MessageException;
	public FedSubMessage getOriginatorBank() throws MessageException;
	public FedSubMessage getOriginatorOptionF() throws MessageException;
	public FedSubMessage getOriginatorToBeneficiaryInformation() throws MessageException;
	public FedSubMessage getPaymentNotification() throws MessageException;
	public FedSubMessage getPreviousMessageIdentifier() throws MessageException;
	public FedSubMessage getPrimaryRemittanceDocumentInfo() throws MessageException;
	public FedSubMessage getReceiptTimestamp() throws MessageException;
	public FedSubMessage getReceiverDI() throws MessageException;
	public FedSubMessage getReceiverInformation() throws MessageException;
	public FedSubMessage getReferenceForBeneficiary() throws MessageException;
	public FedSubMessage getRelatedRemittanceInfo() throws MessageException;
	public FedSubMessage getRemittanceBeneficiary() throws MessageException;
	public FedSubMessage getRemittanceFreeText() throws MessageException;
	public FedSubMessage getRemittanceOriginator() throws MessageException;

	/**
	 * The SequenceB getters below keep the same one-section-per-call contract as the getters
	 * above.
	 */
	public FedSubMessage getSecondaryRemittanceDocumentInfo() throws MessageException;
	public FedSubMessage getSenderDI() throws MessageException;
	public FedSubMessage getSenderReference() throws MessageException;
	public FedSubMessage getSenderSuppliedInformation() throws MessageException;
	public FedSubMessage getSequenceB33BCurrencyInstructedAmount() throws MessageException;
	public FedSubMessage getSequenceB50AOrderingCustomer() throws MessageException;
	public FedSubMessage getSequenceB52AOrderingInstitution() throws MessageException;
	public FedSubMessage getSequenceB56AIntermediary() throws MessageException;
	public FedSubMessage getSequenceB57AccountWithInstitution() throws MessageException;
	public FedSubMessage getSequenceB59ABeneficiaryCustomer() throws MessageException;
	public FedSubMessage getSequenceB70RemittanceInformation() throws MessageException;
	public FedSubMessage getSequenceB72SenderToReceiverInformation() throws MessageException;
	/**
	 * getType yields a FedSubMessage like every other section getter; the enum-valued type comes
	 * from getPacsMessageType below.
	 */
	public FedSubMessage getType() throws MessageException;
	public FedSubMessage getUnstructuredAddendaInfo() throws MessageException;

	/**
	 * Returns a PacsUtil.MeridianPacsType constant rather than a sub-message, and is the only
	 * method here that also declares DataTypeException.
	 */
	public PacsUtil.MeridianPacsType getPacsMessageType() throws DataTypeException, MessageException;

	/**
	 * Declares no checked exceptions, so implementations cannot surface message-access errors from
	 * it as checked exceptions.
	 */
	boolean isCoverPayment();
}
