/*
 * Wraps a parsed pacs.004 payment-return XML document and reads and edits it through the pacs
 * adapter interface, working directly on the cached return element taken from the document in the
 * constructor. Header getters read the group header. Per-transaction getters read only the first
 * transaction. merge appends another adapter's transactions. split turns each transaction into its
 * own single-transaction document and wraps each through the adapter factory. The no-argument
 * setters derive header values from the transactions and create missing header elements, so they
 * are meant to run before the overloads that assume those elements exist. Operations that do not
 * fit a return message throw UnsupportedOperationException or only log a warning.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.AbstractPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.Document;
import x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.PaymentReturnV02;
import x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.S2SDDCurrencyAndAmount;
import x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.S2SDDCurrencyCode;
import x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.S2SDDGroupHeader6;
import x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.S2SDDPaymentTransactionInformation2;
import x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.S2SDDSettlementMethod1Code;

/**
 * Adapter for SEPA direct debit return messages (pacs.004).
 */
public class SEPADDReturnDocumentAdapter extends AbstractPacsDocumentAdapter implements SEPABulk {

	/** Constant for the settlement method code (set by setSttlmInf) */
	private static final String GRPHDR_SETTLEMENT_METHOD = "CLRG";

	/** Constant for the clearing system proprietary information (set by setSttlmInf) */
	private static final String GRPHDR_CSM_PROPRIETARY = "ST2";

	/**
	 * Shared by all instances; used to report missing agents, empty splits and operations that do
	 * nothing.
	 */
	private static final Logger logger = Logger.getLogger(SEPADDReturnDocumentAdapter.class);

	/**
	 * Message carried by every UnsupportedOperationException this adapter throws.
	 */
	private static final String RETURN_EXCEPTION = "This operation is not valid on a Request For SEPA Return Message ";

	/**
	 * Live return element inside the wrapped document, so every edit made through it changes that
	 * document.
	 */
	private PaymentReturnV02 sepaReturn;

	/**
	 * The argument must be a DocumentDocument, or the cast throws ClassCastException; its PmtRtr
	 * element is cached once here.
	 */
	public SEPADDReturnDocumentAdapter(final XmlObject pacsDocument) {
		super(pacsDocument);
		sepaReturn = ((DocumentDocument) pacsDocument).getDocument().getPmtRtr();
	}

	@Override
	public void merge(final PacsDocumentAdapter sourceAdapter) {
		// Adapters of any other class are ignored silently, so merging a different message type
		// leaves this document unchanged.
		if (!(sourceAdapter instanceof SEPADDReturnDocumentAdapter)) {
			return;
		}

		addDirectDebitTransactionInformation((SEPADDReturnDocumentAdapter) sourceAdapter);

	}

	/**
	 * Appends the source's transactions after this document's own, keeping order: two existing
	 * plus three source transactions give five. If the source has none, nothing changes. Header
	 * count and total are not touched here; setNoOfTransactions() and
	 * setTotalInterBankSettlementAmount() recompute them afterwards.
	 */
	protected void addDirectDebitTransactionInformation(final SEPADDReturnDocumentAdapter sourceAdapter) {
		final S2SDDPaymentTransactionInformation2[] sourceTxArray = sourceAdapter.getDebitTransactionInformation();

		if ((sourceTxArray == null) || (sourceTxArray.length < 1)) {
			return;
		}

		final S2SDDPaymentTransactionInformation2[] oldTxArray = getDebitTransactionInformation();
		if ((oldTxArray == null) || (oldTxArray.length < 1)) {
			sepaReturn.setTxInfArray(sourceTxArray);
		} else {
			// Wrapped in ArrayList because Arrays.asList returns a fixed-size list, on which
			// addAll would throw UnsupportedOperationException.
			final List<S2SDDPaymentTransactionInformation2> oldTxList = new ArrayList<S2SDDPaymentTransactionInformation2>(Arrays.asList(oldTxArray));
			final List<S2SDDPaymentTransactionInformation2> newTxList = new ArrayList<S2SDDPaymentTransactionInformation2>(Arrays.asList(sourceTxArray));

			oldTxList.addAll(newTxList);

			sepaReturn.setTxInfArray(oldTxList.toArray(new S2SDDPaymentTransactionInformation2[0]));
		}
	}

	/**
	 * Returns an empty list, after logging an error, when there are no transactions. Otherwise it
	 * returns one adapter per transaction, in array order. Each new document gets a full copy of
	 * this header with NbOfTxs forced to "1". The total amount and other header fields are copied
	 * unchanged.
	 */
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
		final List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();

		final S2SDDPaymentTransactionInformation2[] array = sepaReturn.getTxInfArray();

		if ((array == null) || (array.length <= 0)) {
			logger.error("Invalid Pacs.004.001.x02S2DD document. This document does not have any Transaction Information to split ");
			return newPacsDocumentAdapterList;
		}

		final S2SDDGroupHeader6 groupHeader = sepaReturn.getGrpHdr();
		for (int i = 0; i < array.length; i++) {
			final S2SDDPaymentTransactionInformation2 txInf = array[i];

			// create a new PACS004 document with the current group header and set this transaction as its only one
			final DocumentDocument pacs004DocumentDocument = PacsDocumentFactory.newPacs004_001_02S2DD();
			final Document pacs004Document = pacs004DocumentDocument.getDocument();
			final PaymentReturnV02 pmtRtr = pacs004Document.getPmtRtr();
			if (pacs004Document.getPmtRtr() == null) {
				pacs004Document.addNewPmtRtr();
			}
			final S2SDDGroupHeader6 newGroupHeader = pmtRtr.getGrpHdr();
			// XmlObject.set copies the whole contents of the source header into the new document's
			// header.
			newGroupHeader.set(groupHeader);
			// Overrides the copied count so each split document describes its single transaction.
			newGroupHeader.setNbOfTxs("1");
			pmtRtr.setTxInfArray(new S2SDDPaymentTransactionInformation2[] { txInf });

			PacsDocumentAdapter newAdapter = null;
			// The factory chooses the adapter class for the new document, so list elements are
			// typed by the interface.
			newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs004DocumentDocument);
			newPacsDocumentAdapterList.add(newAdapter);
		}
		return newPacsDocumentAdapterList;
	}

	/**
	 * Creates an empty group header if none exists, so callers always get an element to fill in.
	 */
	public S2SDDGroupHeader6 getGroupHeader() {
		if (sepaReturn.getGrpHdr() == null) {
			sepaReturn.addNewGrpHdr();
		}
		return sepaReturn.getGrpHdr();
	}

	public S2SDDPaymentTransactionInformation2[] getDebitTransactionInformation() {
		return sepaReturn.getTxInfArray();
	}

	@Override
	public String getMessageId() {
		return sepaReturn.getGrpHdr().getMsgId();
	}

	@Override
	public Calendar getCreationDateTime() {
		return sepaReturn.getGrpHdr().getCreDtTm();
	}

	@Override
	public Calendar getInterBankSettlementDate() {
		return sepaReturn.getGrpHdr().getIntrBkSttlmDt();
	}

	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		// Needs the total returned amount element to be present;
		// setTotalInterBankSettlementAmount() creates it when missing.
		return sepaReturn.getGrpHdr().getTtlRtrdIntrBkSttlmAmt().getBigDecimalValue();
	}

	@Override
	public String getTotalInterBankSettlementCcy() {
		return sepaReturn.getGrpHdr().getTtlRtrdIntrBkSttlmAmt().getCcy().toString();
	}

	/**
	 * Returns EMPTY_STRING with a warning instead of failing when the header has no instructing
	 * agent.
	 */
	@Override
	public String getInstructingAgentBIC() {
		if (sepaReturn.getGrpHdr().getInstgAgt() != null) {
			return sepaReturn.getGrpHdr().getInstgAgt().getFinInstnId().getBIC();
		} else {
			logger.warn("getInstructingAgentBIC not found on " + getClass().getName() + " adapter class. Returning empty string");
			return EMPTY_STRING;
		}
	}

	@Override
	public String getInstructedAgentBIC() {
		if (sepaReturn.getGrpHdr().getInstdAgt() != null) {
			return sepaReturn.getGrpHdr().getInstdAgt().getFinInstnId().getBIC();
		} else {
			logger.warn("getInstructedAgentBIC not found on " + getClass().getName() + " adapter class. Returning empty string");
			return EMPTY_STRING;
		}
	}

	@Override
	public int getTotalNumberOfTransactions() {
		// NbOfTxs is stored as text; a non-numeric value makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(sepaReturn.getGrpHdr().getNbOfTxs());
	}

	/**
	 * This and the following per-transaction getters read only the first transaction. They need at
	 * least one transaction, and in a multi-transaction bulk the others are ignored.
	 */
	@Override
	public Calendar getTransactionInterBankSettlementDate() {
		return sepaReturn.getTxInfArray(0).getOrgnlTxRef().getIntrBkSttlmDt();
	}

	@Override
	public String getServiceLevel() {
		return sepaReturn.getTxInfArray(0).getOrgnlTxRef().getPmtTpInf().getSvcLvl().getCd().toString();
	}

	@Override
	public String getorgnlEndToEndId() {
		return sepaReturn.getTxInfArray(0).getOrgnlEndToEndId();
	}

	@Override
	public String getOrgnlTxId() {
		return sepaReturn.getTxInfArray(0).getOrgnlTxId();
	}

	@Override
	public String getOrgtrId() {
		return sepaReturn.getTxInfArray(0).getRtrRsnInf().getOrgtr().getId().getOrgId().getBICOrBEI();
	}

	@Override
	public String getOrgtrNm() {
		return sepaReturn.getTxInfArray(0).getRtrRsnInf().getOrgtr().getNm();
	}

	/**
	 * Unlike getInstructingAgentBIC, this reads the instructing agent of the first transaction,
	 * not of the group header.
	 */
	@Override
	public String getInstgAgtBIC() {
		if (sepaReturn.getTxInfArray(0).getInstgAgt() != null) {
			return sepaReturn.getTxInfArray(0).getInstgAgt().getFinInstnId().getBIC();
		} else {
			logger.warn("getInstgAgtBIC not found on " + getClass().getName() + " adapter class. Returning empty string");
			return EMPTY_STRING;
		}
	}

	@Override
	public String getOriginalMessageId() {
		return sepaReturn.getTxInfArray(0).getOrgnlGrpInf().getOrgnlMsgId();
	}

	@Override
	public String getOriginalMessageNameId() {
		return sepaReturn.getTxInfArray(0).getOrgnlGrpInf().getOrgnlMsgNmId();
	}

	/**
	 * Methods that throw with RETURN_EXCEPTION have no counterpart in a return message.
	 */
	@Override
	public String getBankOperationType() {
		throw new UnsupportedOperationException(RETURN_EXCEPTION);
	}

	@Override
	public String getFileId() {
		throw new UnsupportedOperationException(RETURN_EXCEPTION);
	}

	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return PacsUtil.MeridianPacsType.ISO20022_SEPADDRETURN;
	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.SEPADDRETURN;
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		return PacsUtil.PacsType.PACS_004_001_02S2DD;
	}

	@Override
	public String getCxlId() {
		throw new UnsupportedOperationException(RETURN_EXCEPTION);
	}

	@Override
	public String getorgnlMsgId() {
		// Alias for getOriginalMessageId, reading the first transaction's original message id.
		return this.getOriginalMessageId();
	}

	@Override
	public String getInstdAgtBIC() {
		throw new UnsupportedOperationException(RETURN_EXCEPTION);
	}

	@Override
	public PacsUtil.PacsType getPacsType() {
		return PacsUtil.PacsType.PACS_004_001_02S2DD;
	}

	/**
	 * Collects each transaction's RtrId in array order. It returns null, not an empty array, when
	 * there are no transactions.
	 */
	@Override
	public String[] getTransactionId() {
		final S2SDDPaymentTransactionInformation2[] transactionsArray = sepaReturn.getTxInfArray();

		if ((transactionsArray == null) || (transactionsArray.length < 1)) {
			return null;
		}

		final String[] returnTxId = new String[transactionsArray.length];
		for (int i = 0; i < transactionsArray.length; i++) {
			final S2SDDPaymentTransactionInformation2 transactionInfo = transactionsArray[i];
			returnTxId[i] = transactionInfo.getRtrId();
		}
		return returnTxId;
	}

	@Override
	public void setAssignmentId(final String id) {
		throw new UnsupportedOperationException(RETURN_EXCEPTION);
	}

	@Override
	public void setMessageId(final String messageId) {
		sepaReturn.getGrpHdr().setMsgId(messageId);
	}

	@Override
	public void setCreationDateTime(final Calendar creationDateTime) {
		sepaReturn.getGrpHdr().setCreDtTm(creationDateTime);
	}

	/**
	 * Writes the actual transaction count, for example "3" for three transactions. The count is
	 * left unchanged when the array is null.
	 */
	public void setNoOfTransactions() {
		if (sepaReturn.getTxInfArray() != null) {
			this.setNoOfTransactions(sepaReturn.getTxInfArray().length);
		}
	}

	@Override
	public void setNoOfTransactions(final long numberOfTx) {
		sepaReturn.getGrpHdr().setNbOfTxs(String.valueOf(numberOfTx));
	}

	/**
	 * Sums each transaction's returned settlement amount, for example 10.50 + 4.25 = 14.75, and
	 * writes the total to the header. The currency is not set here.
	 */
	public void setTotalInterBankSettlementAmount() {
		BigDecimal totalAmount = new BigDecimal(0);
		final S2SDDPaymentTransactionInformation2[] transactionsArray = sepaReturn.getTxInfArray();

		if (transactionsArray != null) {
			for (final S2SDDPaymentTransactionInformation2 transaction : transactionsArray) {
				final S2SDDCurrencyAndAmount ccyAmt = transaction.getRtrdIntrBkSttlmAmt();
				totalAmount = totalAmount.add(ccyAmt.getBigDecimalValue());
			}
		}

		// The total element must exist before the overload below runs, because that overload
		// dereferences it without a check.
		if (sepaReturn.getGrpHdr().getTtlRtrdIntrBkSttlmAmt() == null) {
			sepaReturn.getGrpHdr().addNewTtlRtrdIntrBkSttlmAmt();
		}

		this.setTotalInterBankSettlementAmount(totalAmount);
	}

	@Override
	public void setTotalInterBankSettlementAmount(final BigDecimal amount) {
		sepaReturn.getGrpHdr().getTtlRtrdIntrBkSttlmAmt().setBigDecimalValue(amount);
	}

	@Override
	public void setTotalInterBankSettlementCurrency(final String ccy) {
		sepaReturn.getGrpHdr().getTtlRtrdIntrBkSttlmAmt().setCcy(S2SDDCurrencyCode.Enum.forString(ccy));

	}

  /**
   * Ensures the header instructing agent and its institution id exist. It then overwrites the BIC
   * with the debtor agent BIC from the first transaction's original reference, and needs at least
   * one transaction.
   */
  public void setInstgAgt() {
		if (sepaReturn.getGrpHdr().getInstgAgt() == null) {
			sepaReturn.getGrpHdr().addNewInstgAgt();
		}
		if (sepaReturn.getGrpHdr().getInstgAgt().getFinInstnId() == null) {
			sepaReturn.getGrpHdr().getInstgAgt().addNewFinInstnId();
		
		}

		// get the sender bic code from the original transaction (the debtor agent of the original transaction
	  // is now in the return message the instructing agent)
		final String senderAddress = sepaReturn.getTxInfArray(0).getOrgnlTxRef().getDbtrAgt().getFinInstnId().getBIC();
			
		sepaReturn.getGrpHdr().getInstgAgt().getFinInstnId().setBIC(senderAddress);
  }

	/**
	 * Only fills an empty header date, copying it from the first transaction's original reference.
	 * Nothing happens when the date is already set or there are no transactions.
	 */
	public void setInterBankSettlementDate() {
		if ((sepaReturn.getTxInfArray() != null) && (sepaReturn.getTxInfArray().length > 0)) {
			if (sepaReturn.getGrpHdr().getIntrBkSttlmDt() == null) {
				final S2SDDPaymentTransactionInformation2 transaction = sepaReturn.getTxInfArray(0);
				sepaReturn.getGrpHdr().setIntrBkSttlmDt(transaction.getOrgnlTxRef().getIntrBkSttlmDt());
			}
		}
	}

	@Override
	public void setInterBankSettlementDate(final Calendar interBankSettlementDate) {
		sepaReturn.getGrpHdr().setIntrBkSttlmDt(interBankSettlementDate);
	}

	/**
	 * Requires SttlmInf to exist; setSttlmInf() creates it before calling this.
	 */
	@Override
	public void setSettlementMethod(final String settlementMethod) {
		sepaReturn.getGrpHdr().getSttlmInf().setSttlmMtd(S2SDDSettlementMethod1Code.Enum.forString(settlementMethod));

	}

	@Override
	public void setClearingSystemProprietary(final String clearingSystemProprietary) {
		// Requires both SttlmInf and its ClrSys element; setSttlmInf() creates them first.
		sepaReturn.getGrpHdr().getSttlmInf().getClrSys().setPrtry(clearingSystemProprietary);
	}

	/**
	 * Only logs a warning; no transaction id is changed.
	 */
	@Override
	public void setTransactionId(final String[] oldTransactionIdArray, final String[] newTransactionIdArray) {
		logger.warn("setTransactionId not implemented on " + getClass().getName() + " adapter class.");
	}

	@Override
	public void setTransactionStatus(final String[] txStatusArray) {
		throw new UnsupportedOperationException(RETURN_EXCEPTION);
	}

	@Override
	public void setOriginalMessageNameId(final String originalMessageNameId) {
		sepaReturn.getTxInfArray(0).getOrgnlGrpInf().setOrgnlMsgNmId(originalMessageNameId);
	}

	@Override
	public void setOriginalMessageCreationDateTime(final Calendar originalMessageCreDateTime) {
		throw new UnsupportedOperationException(RETURN_EXCEPTION);
	}

	@Override
	public void setCancellationId(final String cancellationId) {
		throw new UnsupportedOperationException(RETURN_EXCEPTION);
	}

	@Override
	public void setStatusId(final String statusId) {
		throw new UnsupportedOperationException(RETURN_EXCEPTION);
	}

	/**
	 * Creates the settlement information and clearing system elements if absent, then writes the
	 * fixed "CLRG" method and "ST2" proprietary value. Creation must come first because both
	 * setters dereference these elements.
	 */
	public void setSttlmInf() {
		if (sepaReturn.getGrpHdr().getSttlmInf() == null) {
			sepaReturn.getGrpHdr().addNewSttlmInf();
		}

		if (sepaReturn.getGrpHdr().getSttlmInf().getClrSys() == null) {
			sepaReturn.getGrpHdr().getSttlmInf().addNewClrSys();
		}

		this.setSettlementMethod(GRPHDR_SETTLEMENT_METHOD);
		this.setClearingSystemProprietary(GRPHDR_CSM_PROPRIETARY);
	}

	/**
	 * Assigns ids by index: transaction i gets originalTxIds[i]. The array must be at least as
	 * long as the transaction list, or an ArrayIndexOutOfBoundsException is thrown; extra entries
	 * are ignored.
	 */
	@Override
	public void setOriginalTransactionIds(final String[] originalTxIds) {
		final S2SDDPaymentTransactionInformation2[] transactionsArray = sepaReturn.getTxInfArray();

		if ((transactionsArray == null) || (transactionsArray.length < 1)) {
			return;
		}

		for (int i = 0; i < transactionsArray.length; i++) {
			final S2SDDPaymentTransactionInformation2 transactionInfo = transactionsArray[i];
			transactionInfo.setOrgnlTxId(originalTxIds[i]);
		}
	}

	/**
	 * Only logs a warning; the reason codes map is not used.
	 */
	@Override
	public void setReasonCodes(final Map<String, String> cancellationReasonCodes) {
		logger.warn("setReasonCodes not implemented on " + getClass().getName() + " adapter class.");
	}

	/**
	 * Sets the return id on the first transaction only.
	 */
	@Override
	public void setReturnId(final String id) {
		sepaReturn.getTxInfArray(0).setRtrId(id);

	}

	/**
	 * Index-aligned like setOriginalTransactionIds. A shorter array throws
	 * ArrayIndexOutOfBoundsException, and a null array throws NullPointerException when
	 * transactions exist.
	 */
	@Override
	public void setOriginalEndToEndIds(final String[] originalEndToEndIds) {
		final S2SDDPaymentTransactionInformation2[] transactionsArray = sepaReturn.getTxInfArray();

		if ((transactionsArray == null) || (transactionsArray.length < 1)) {
			return;
		}

		for (int i = 0; i < transactionsArray.length; i++) {
			final S2SDDPaymentTransactionInformation2 transactionInfo = transactionsArray[i];
			transactionInfo.setOrgnlEndToEndId(originalEndToEndIds[i]);
		}
	}

	/**
	 * Returns the live return element, so callers' changes affect this adapter's document.
	 */
	@Override
	public Object getBulk() {
		return sepaReturn;
	}

	/**
	 * Creates the agent and institution id elements when missing, but writes the BIC only when
	 * none is set. An existing BIC is kept, unlike setInstgAgt(), which always overwrites it.
	 */
	@Override
	public void setInstructingAgentBIC(final String instructingAgentBIC) {
		if (sepaReturn.getGrpHdr().getInstgAgt() == null) {
			sepaReturn.getGrpHdr().addNewInstgAgt();
		}
		if (sepaReturn.getGrpHdr().getInstgAgt().getFinInstnId() == null) {
			sepaReturn.getGrpHdr().getInstgAgt().addNewFinInstnId();
		}
		
		if (sepaReturn.getGrpHdr().getInstgAgt().getFinInstnId().getBIC() == null) {
			sepaReturn.getGrpHdr().getInstgAgt().getFinInstnId().setBIC(instructingAgentBIC);
		}
	}
}
