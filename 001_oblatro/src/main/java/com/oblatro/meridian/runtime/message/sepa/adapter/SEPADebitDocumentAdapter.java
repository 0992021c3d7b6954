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

import x02.x001.x003.isoStdIso20022TechXsdPacs.Document;
import x02.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02.x001.x003.isoStdIso20022TechXsdPacs.FIToFICustomerDirectDebitV02;
import x02.x001.x003.isoStdIso20022TechXsdPacs.S2SDDBranchAndFinancialInstitutionIdentification3;
import x02.x001.x003.isoStdIso20022TechXsdPacs.S2SDDCurrencyAndAmount;
import x02.x001.x003.isoStdIso20022TechXsdPacs.S2SDDCurrencyCode;
import x02.x001.x003.isoStdIso20022TechXsdPacs.S2SDDDirectDebitTransactionInformation2;
import x02.x001.x003.isoStdIso20022TechXsdPacs.S2SDDFinancialInstitutionIdentification5Choice;
import x02.x001.x003.isoStdIso20022TechXsdPacs.S2SDDGroupHeader3;
import x02.x001.x003.isoStdIso20022TechXsdPacs.S2SDDLocalInstrument1Choice;
import x02.x001.x003.isoStdIso20022TechXsdPacs.S2SDDPaymentTypeInformation4;
import x02.x001.x003.isoStdIso20022TechXsdPacs.S2SDDSettlementMethod2Code;

/**
 * This class is used to set/get the data elements from the pacs3 document. This
 * will help to hide all the complexities involved with the pacs3 structure.
 * 
 * This Class allows us to 1. Hide the specific behaviour of message
 * generation. 2. Provide all the elements that we need to get from the message
 * which may not be as simple as saying bulkMessage.get(). 3. Provide ability to
 * override the default implementation.
 * 
 * For this purposes any Pacsx will be represented by the 'Document' tag. So all
 * the class inherited from this would simply have a PacsXX document instance
 * and all the basic getters for the message headers.
 */
public class SEPADebitDocumentAdapter extends AbstractPacsDocumentAdapter
		implements SEPABulk {

	public static final String _revision = "$Id: debitPaymentDocumentAdapter.java,v 1.15 2014-10-09 09:34:27 jdoe Exp $";
	private static final Logger logger = Logger
			.getLogger(SEPADebitDocumentAdapter.class);

	FIToFICustomerDirectDebitV02 sepaDebit;

	/**
	 * Constructor for the pacs Document adapter. Need to be careful in which
	 * document is passed.
	 * 
	 * @param sepaDocument
	 *            The pacs Document from which the data needs to be set
	 */
	public SEPADebitDocumentAdapter(final XmlObject sepaDocument) {
		super(sepaDocument);
		// The cast fails with ClassCastException unless the document is a pacs.003
		// DocumentDocument; the debit bulk is cached here, so later structural replacement of the
		// document is not seen by methods that use sepaDebit.
		sepaDebit = ((DocumentDocument) sepaDocument).getDocument()
				.getFIToFICstmrDrctDbt();
	}

	/**
	 * Get the message Id
	 * 
	 * @return returns the message ID
	 */
	@Override
	public String getMessageId() {
		return sepaDebit.getGrpHdr().getMsgId();
	}

	/**
	 * Get the creation Date Time, this is telling the payment
	 * creation date.
	 * 
	 * @return The payment creation date time
	 */
	@Override
	public Calendar getCreationDateTime() {

		return sepaDebit.getGrpHdr().getCreDtTm();
	}

	/**
	 * Get the group header, creating it if it is missing.
	 * 
	 * @return the group header.
	 */
	public S2SDDGroupHeader3 getGroupHeader() {
		// Reads through pacsDocument rather than the cached sepaDebit, and creates the header on
		// demand so callers can populate an empty document.
		S2SDDGroupHeader3 grpHdr = ((DocumentDocument) pacsDocument)
				.getDocument().getFIToFICstmrDrctDbt().getGrpHdr();
		if (grpHdr == null)
			grpHdr = ((DocumentDocument) pacsDocument).getDocument()
					.getFIToFICstmrDrctDbt().addNewGrpHdr();
		return grpHdr;
	}

	/**
	 * @return the creditor agents as a string array
	 */
	@Override
	public String[] getCreditorAgent() {

		// Result is null, not an empty array, when there are no transactions; entries stay null
		// where a transaction has no creditor agent or institution id.
		S2SDDDirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();
		String[] txCreditorAgent = null;
		// Copy the data from the array to the string array
		if (array != null && array.length > 0) {
			txCreditorAgent = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				S2SDDDirectDebitTransactionInformation2 drctDebitTx = array[i];
				S2SDDBranchAndFinancialInstitutionIdentification3 cdtrAgt = drctDebitTx
						.getCdtrAgt();
				if (cdtrAgt != null) {
					S2SDDFinancialInstitutionIdentification5Choice finInstnId = cdtrAgt
							.getFinInstnId();
					if (finInstnId != null) {
						txCreditorAgent[i] = finInstnId.getBIC();
					}
				}
			}
		}
		return txCreditorAgent;
	}

	/**
	 * Get a direct debit array
	 * 
	 * @return The direct debit transaction array
	 */
	public S2SDDDirectDebitTransactionInformation2[] getDirectDebitTransactionInformation() {
		return sepaDebit.getDrctDbtTxInfArray();
	}

	/**
	 * Get the inter bank settlement date
	 * 
	 * @return the inter bank settlement date, or today if it can't be read
	 */
	@Override
	public Calendar getInterBankSettlementDate() {
		try {
			// Any failure, including a missing group header, is logged and replaced by today's
			// date rather than propagated.
			return sepaDebit.getGrpHdr().getIntrBkSttlmDt();
		} catch (Exception e) {
			logger.error(
					"Exception occured while getting the interbank settlement date for  Batch File with message id "
							+ this.getMessageId(), e);
		}
		return TODAY_CALENDAR;
	}

	@Override
	public String getLocalInstrument() {

		// A transaction without payment type or local instrument throws NullPointerException here;
		// only a null code is skipped.
		S2SDDDirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();
		String[] txCreditorAgent = null;
		// Return the first local instrument code found
		if (array != null && array.length > 0) {
			txCreditorAgent = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				S2SDDDirectDebitTransactionInformation2 drctDebitTx = array[i];
				String lclInstrm = drctDebitTx.getPmtTpInf().getLclInstrm()
						.getCd();
				if (lclInstrm != null) {
					return lclInstrm.toString();
				}
			}
		}
		// Empty string, not null, when no transaction carries a code.
		return "";
	}

	/**
	 * Not supported for this document.
	 * 
	 * @return always null
	 */
	@Override
	public Calendar getTransactionInterBankSettlementDate() {
		return null;

	}

	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		return sepaDebit.getGrpHdr().getTtlIntrBkSttlmAmt()
				.getBigDecimalValue();
	}

	@Override
	public String getTotalInterBankSettlementCcy() {
		return sepaDebit.getGrpHdr().getTtlIntrBkSttlmAmt().getCcy()
				.toString();
	}

	@Override
	public int getTotalNumberOfTransactions() {
		// Throws NumberFormatException if the header count is not a plain integer, e.g. "12" gives
		// 12.
		return Integer.valueOf(sepaDebit.getGrpHdr().getNbOfTxs());
	}

	@Override
	public String getServiceLevel() {
		return null;
	}

	@Override
	public String getBankOperationType() {
		return null;
	}

	@Override
	public String getFileId() {
		// Not used and set to null
		return null;
	}

	/**
	 * Get the meridian message Type.
	 * 
	 * @return The meridian Message Type
	 */
	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return PacsUtil.MeridianPacsType.ISO20022_SEPADEBIT;
	}

	/**
	 * Get the meridian external message Name.
	 * 
	 * @return The external message Name
	 */
	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.SEPADEBIT;
	}

	/**
	 * Get the message Type. Not supported for this document.
	 * 
	 * @return always null
	 */
	@Override
	public PacsUtil.PacsType getMessageName() {
		return null;
	}

	@Override
	public String getInstructingAgentBIC() {
		return null;
	}

	@Override
	public String getInstructedAgentBIC() {
		return null;
	}

	@Override
	public String getCxlId() {
		return null;
	}

	@Override
	public String getorgnlMsgId() {
		return null;
	}

	@Override
	public String getorgnlEndToEndId() {
		return null;
	}

	@Override
	public String getOrgnlTxId() {
		return null;
	}

	@Override
	public String getOrgtrNm() {
		return null;
	}

	@Override
	public String getOrgtrId() {
		return null;
	}

	@Override
	public String getInstgAgtBIC() {
		return null;
	}

	@Override
	public String getInstdAgtBIC() {
		return null;
	}

	@Override
	public void setAssignmentId(String id) {

	}

	@Override
	public PacsUtil.PacsType getPacsType() {
		return null;
	}

	@Override
	public String getOriginalMessageId() {
		return null;
	}

	/**
	 * Set the message Id
	 */
	@Override
	public void setMessageId(final String messageId) {
		sepaDebit.getGrpHdr().setMsgId(messageId);
	}

	/**
	 * Set the creation date time
	 */
	@Override
	public void setCreationDateTime(final Calendar creationDateTime) {
		sepaDebit.getGrpHdr().setCreDtTm(creationDateTime);
	}

	/**
	 * Set the number of transactions
	 * 
	 * @param numberOfTx
	 */
	@Override
	public void setNoOfTransactions(final long numberOfTx) {
		// The count is stored as text, e.g. 3 becomes "3".
		sepaDebit.getGrpHdr().setNbOfTxs(Long.toString(numberOfTx));
	}

	/**
	 * Set the number of transactions from the transactions in the document
	 */
	public void setNoOfTransactions() {
		S2SDDDirectDebitTransactionInformation2[] txArray = sepaDebit
				.getDrctDbtTxInfArray();
		// A document with no transactions records "0".
		long numberOfTx = 0;
		if (txArray != null) {
			numberOfTx = txArray.length;
		}
		this.setNoOfTransactions(numberOfTx);
	}

	/**
	 * Sets the total interbank settlement amount
	 */
	@Override
	public void setTotalInterBankSettlementAmount(final BigDecimal amount) {
		sepaDebit.getGrpHdr().getTtlIntrBkSttlmAmt().setBigDecimalValue(amount);
	}

	/**
	 * Sets the total interbank settlement amount
	 */
	public void setTotalInterBankSettlementAmount() {
		S2SDDDirectDebitTransactionInformation2[] txArray = sepaDebit
				.getDrctDbtTxInfArray();

		// Sums every transaction amount, e.g. 10.50 + 4.25 gives 14.75; a transaction without an
		// amount throws NullPointerException. Currencies are not checked.
		BigDecimal totalAmount = new BigDecimal(0);
		if (txArray != null) {
			for (int i = 0; i < txArray.length; i++) {
				S2SDDDirectDebitTransactionInformation2 tx = txArray[i];
				S2SDDCurrencyAndAmount ccyAmt = tx.getIntrBkSttlmAmt();
				totalAmount = totalAmount.add(ccyAmt.getBigDecimalValue());
			}
		}
		// The total element is created if absent so the value can be set; the currency is left
		// untouched.
		if (sepaDebit.getGrpHdr().getTtlIntrBkSttlmAmt() == null) {
			sepaDebit.getGrpHdr().addNewTtlIntrBkSttlmAmt();
		}
		sepaDebit.getGrpHdr().getTtlIntrBkSttlmAmt()
				.setBigDecimalValue(totalAmount);
	}

	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {
		if (sepaDebit.getGrpHdr().getTtlIntrBkSttlmAmt() == null) {
			sepaDebit.getGrpHdr().addNewTtlIntrBkSttlmAmt();
		}
		sepaDebit.getGrpHdr().getTtlIntrBkSttlmAmt()
				.setCcy(S2SDDCurrencyCode.Enum.forString(ccy));
	}

	/**
	 * Sets the inter bank settlement date
	 */
	@Override
	public void setInterBankSettlementDate(
			final Calendar interBankSettlementDate) {
		sepaDebit.getGrpHdr().setIntrBkSttlmDt(interBankSettlementDate);
	}

	public void setInterBankSettlementDate() {
		// Writes the existing date back to itself; with no date present nothing happens.
		if (sepaDebit.getGrpHdr().getIntrBkSttlmDt() != null) {

			sepaDebit.getGrpHdr().setIntrBkSttlmDt(
					sepaDebit.getGrpHdr().getIntrBkSttlmDt());
		}
	}

	@Override
	public void setSettlementMethod(String settlementMethod) {
		// Requires settlement information to exist already; it is not created here.
		sepaDebit.getGrpHdr().getSttlmInf()
				.setSttlmMtd(S2SDDSettlementMethod2Code.Enum.forString(settlementMethod));
	}

	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
		// Requires both settlement information and clearing system to exist already.
		sepaDebit.getGrpHdr().getSttlmInf().getClrSys()
				.setPrtry(clearingSystemProprietary);
	}

	/**
	 * This method will help us to merge the same pacsDocument and add the
	 * additional transactions to it.
	 * 
	 * @param sourceAdapter
	 *            The source pacs03 from which we get the transactions
	 */
	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
		addDirectDebitTransactionInformation(sourceAdapter);
	}

	/**
	 * Add the transactions of a populated pacs003 document
	 */
	protected void addDirectDebitTransactionInformation(
			PacsDocumentAdapter sourceDebitDocumentAdapter) {
		// Validate pacs3 documents
		if (!(sourceDebitDocumentAdapter instanceof SEPADebitDocumentAdapter)) {
			// Sources of any other adapter type are ignored without logging.
			return;
		}
		S2SDDDirectDebitTransactionInformation2[] array = ((SEPADebitDocumentAdapter) sourceDebitDocumentAdapter)
				.getDirectDebitTransactionInformation();
		// Nothing to merge, so the target document is left unchanged, including not being created.
		if (array == null || array.length == 0)
			return;
		Document document = ((DocumentDocument) pacsDocument).getDocument();
		if (document == null) {
			document = ((DocumentDocument) pacsDocument).addNewDocument();
		}

		FIToFICustomerDirectDebitV02 fiToFiDebit = document
				.getFIToFICstmrDrctDbt();
		if (fiToFiDebit == null) {
			fiToFiDebit = document.addNewFIToFICstmrDrctDbt();
		}
		// If there are existing transactions in the document
		if (fiToFiDebit.getDrctDbtTxInfArray() != null
				&& fiToFiDebit.getDrctDbtTxInfArray().length > 0) {
			Calendar newIntrBkSttlmDt = sourceDebitDocumentAdapter
					.getInterBankSettlementDate();
			// add transactions
			// check if the settlement dates match with the existing one
			if (!getInterBankSettlementDate().equals(newIntrBkSttlmDt)) {
				logger.warn("Interbank settlement date of the PACS 003.001.02 being merged doesn't match current (target) interbank settlement date of the PACS 003.001.02 ");
			}
			// Existing transactions come from the cached sepaDebit while the emptiness test used
			// fiToFiDebit; both are the same element when the constructor found one.
			S2SDDDirectDebitTransactionInformation2[] oldDirectDebitInfoArray = sepaDebit
					.getDrctDbtTxInfArray();
			List<S2SDDDirectDebitTransactionInformation2> directDebitInfoList = Arrays
					.asList(oldDirectDebitInfoArray);
			// Copied into an ArrayList because Arrays.asList gives a fixed-size list that rejects
			// addAll.
			directDebitInfoList = new ArrayList<S2SDDDirectDebitTransactionInformation2>(
					directDebitInfoList);

			List<S2SDDDirectDebitTransactionInformation2> newDirectDebitInfoList = Arrays
					.asList(array);

			directDebitInfoList.addAll(newDirectDebitInfoList);

			// Source transactions are appended after existing ones, preserving order; header count
			// and total are not recalculated here.
			sepaDebit
					.setDrctDbtTxInfArray(directDebitInfoList
							.toArray(new S2SDDDirectDebitTransactionInformation2[0]));

		} else {
			// add the set of transactions to the empty object
			fiToFiDebit.setDrctDbtTxInfArray(array);
			// An empty target adopts the source's settlement date, which is today if the source
			// date could not be read.
			Calendar intrBkSttlmDt = sourceDebitDocumentAdapter
					.getInterBankSettlementDate();
			setInterBankSettlementDate(intrBkSttlmDt);
		}
	}

	/**
	 * Split a pacsDocument and return the list of split documents.
	 * 
	 * @return List of PacsDocument
	 * @throws XmlException
	 */
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
		List<PacsDocumentAdapter> newPacsDocAdapterList = new ArrayList<PacsDocumentAdapter>();
		// Each transaction becomes its own single-transaction pacs.003 document carrying a copy of
		// this header.
		S2SDDDirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();
		if (array != null && array.length > 0) {
			// For group header copy
			S2SDDGroupHeader3 groupHeader = sepaDebit.getGrpHdr();
			for (int i = 0; i < array.length; i++) {
				DocumentDocument pacs3DocumentDocument = PacsDocumentFactory
						.newPacs003_001_02();
				Document pacs3Document = pacs3DocumentDocument
						.getDocument();
				// Guard in case the factory's new document lacks the debit bulk element.
				if (pacs3Document.getFIToFICstmrDrctDbt() == null) {
					pacs3Document.addNewFIToFICstmrDrctDbt();
				}
				FIToFICustomerDirectDebitV02 newDirectDebit = pacs3Document
						.getFIToFICstmrDrctDbt();
				S2SDDDirectDebitTransactionInformation2 drctDbtTxInf = array[i];
				newDirectDebit
						.setDrctDbtTxInfArray(new S2SDDDirectDebitTransactionInformation2[] { drctDbtTxInf });
				// Assumes the new document already has a group header; set then overwrites it with
				// a copy of the original.
				S2SDDGroupHeader3 newGroupHeader = newDirectDebit
						.getGrpHdr();
				newGroupHeader.set(groupHeader);
				// Count and total are overridden after the copy so each split document describes
				// only its one transaction.
				newGroupHeader.setNbOfTxs("1");
				newGroupHeader
						.setTtlIntrBkSttlmAmt(drctDbtTxInf
								.getIntrBkSttlmAmt());

				PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory
						.getPacsDocumentAdapter(pacs3DocumentDocument);
				newPacsDocAdapterList.add(newAdapter);
			}
		} else {
			// An empty document is logged as an error but the exception is not thrown; callers get
			// an empty list.
			IllegalStateException ise = new IllegalStateException(
					"Invalid Pacs003 document. This document doesn't have any TransactionInformation to split with GroupMessageId "
							+ this.getMessageId());
			logger.error(ise.getMessage(), ise);
		}
		return newPacsDocAdapterList;
	}

	/**
	 * original message Name Id (always null as it doesn't apply for pacs00xx)
	 * 
	 * @return The original message Name Id
	 */
	@Override
	public String getOriginalMessageNameId() {
		return null;
	}

	/**
	 * @return the transaction IDs as a string array
	 */
	@Override
	public String[] getTransactionId() {

		S2SDDDirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();
		// Null, not an empty array, when there are no transactions.
		String[] debitTransactionId = null;

		// Copy the data from the array to the string array
		if (array != null && array.length > 0) {
			debitTransactionId = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				S2SDDDirectDebitTransactionInformation2 drctDebitTx = array[i];
				// Throws NullPointerException for a transaction without payment identification.
				debitTransactionId[i] = drctDebitTx.getPmtId().getTxId();
			}
		}
		return debitTransactionId;
	}

	@Override
	public void setTransactionId(String[] oldTransactionIdArray,
			String[] newTransactionIdArray) {
		// Only transactions whose current id appears in the map are renamed; others keep their id.
		Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray,
				newTransactionIdArray);

		S2SDDDirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				S2SDDDirectDebitTransactionInformation2 drctDebitTx = array[i];
				String currentTxId = drctDebitTx.getPmtId().getTxId();
				String newTxId = oldNewTxMap.get(currentTxId);
				if (newTxId != null) {
					drctDebitTx.getPmtId().setTxId(newTxId);
				}
			}
		}
	}

	public void setTransactionId(String transactionId) {
		S2SDDDirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();
		if (array != null && array.length > 0) {
			// Only the first transaction is changed; with no transactions nothing happens.
			array[0].getPmtId().setTxId(transactionId);
		}
	}

	/**
	 * @return the debtor agents as a string array
	 */
	@Override
	public String[] getDebtorAgent() {

		S2SDDDirectDebitTransactionInformation2[] array = getDirectDebitTransactionInformation();
		String[] txDebtorAgent = null;

		// Copy the data from the array to the string array
		if (array != null && array.length > 0) {
			txDebtorAgent = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				S2SDDDirectDebitTransactionInformation2 drctDebitTx = array[i];
				if (drctDebitTx.getDbtrAgt() != null
						&& drctDebitTx.getDbtrAgt().getFinInstnId() != null) {
					txDebtorAgent[i] = drctDebitTx.getDbtrAgt()
							.getFinInstnId().getBIC();
				}
			}
		}
		return txDebtorAgent;
	}

	@Override
	public void setTransactionStatus(String[] txStatusArray) {

	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {

	}

	@Override
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {

	}

	@Override
	public void setCancellationId(String cancellationId) {

	}

	@Override
	public void setStatusId(String statusId) {

	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {

	}

	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {

	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {

	}

	@Override
	public Object getBulk() {
		// Returns the live bulk element, so changes made through it affect this document.
		return this.sepaDebit;
	}

	@Override
	public void setLocalInstrument(String localInstrument) {
		// Only the first transaction is updated; throws when there are no transactions, or
		// NullPointerException when the array is null.
		S2SDDDirectDebitTransactionInformation2 drctDebitTx = getDirectDebitTransactionInformation()[0];
		S2SDDPaymentTypeInformation4 pmtTpInf = drctDebitTx.getPmtTpInf();
		if (pmtTpInf == null) {
			// Missing payment type and local instrument are created so the code can always be set.
			pmtTpInf = drctDebitTx.addNewPmtTpInf();
		}
		S2SDDLocalInstrument1Choice lclInstrm = pmtTpInf.getLclInstrm();
		if (lclInstrm == null) {
			lclInstrm = pmtTpInf.addNewLclInstrm();
		}
		lclInstrm.setCd(localInstrument);
	}

}
