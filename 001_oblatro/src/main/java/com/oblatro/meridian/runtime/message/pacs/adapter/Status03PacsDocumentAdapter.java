/*
 * Wraps an XMLBeans pacs.002.001.03 FI-to-FI payment status report and exposes its group header,
 * original group information and per-transaction entries through the adapter API. Getters cast the
 * held document to DocumentDocument and walk Document, then FIToFIPmtStsRpt, then GrpHdr,
 * OrgnlGrpInfAndSts or the TxInfAndSts array. Aggregate getters scan that array and return a value
 * only when every transaction agrees on it. Setters write into the same tree, and many operations
 * that this adapter does not support throw UnsupportedOperationException. merge, the two-step
 * merger and split move transaction entries between documents and carry the original group
 * information along with them.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x03.x001.x002.isoStdIso20022TechXsdPacs.ActiveOrHistoricCurrencyAndAmount;
import x03.x001.x002.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification4;
import x03.x001.x002.isoStdIso20022TechXsdPacs.Document;
import x03.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x03.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03;
import x03.x001.x002.isoStdIso20022TechXsdPacs.GroupHeader37;
import x03.x001.x002.isoStdIso20022TechXsdPacs.OriginalGroupInformation20;
import x03.x001.x002.isoStdIso20022TechXsdPacs.OriginalTransactionReference13;
import x03.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation26;
import x03.x001.x002.isoStdIso20022TechXsdPacs.StatusReason6Choice;
import x03.x001.x002.isoStdIso20022TechXsdPacs.StatusReasonInformation8;
import x03.x001.x002.isoStdIso20022TechXsdPacs.TransactionGroupStatus3Code;
import x03.x001.x002.isoStdIso20022TechXsdPacs.TransactionIndividualStatus3Code;

/**
 * Every accessor casts the inherited pacsDocument to DocumentDocument, so the wrapped XmlObject
 * must be a pacs.002.001.03 document or a ClassCastException follows at first use.
 */
public class Status03PacsDocumentAdapter extends AbstractPacsDocumentAdapter {

	private static final Logger logger = Logger
			.getLogger(Status03PacsDocumentAdapter.class);

	public Status03PacsDocumentAdapter(XmlObject pacsDocument) {
		super(pacsDocument);
	}

	/**
	 * Reads GrpHdr/MsgId with no null checks, so a report without a group header throws
	 * NullPointerException here; getFileId and the error log in getInterBankSettlementDate reuse
	 * this value.
	 */
	public String getMessageId() {
		return ((DocumentDocument) pacsDocument).getDocument()
				.getFIToFIPmtStsRpt().getGrpHdr().getMsgId();
	}

	public Calendar getCreationDateTime() {
		return ((DocumentDocument) pacsDocument).getDocument()
				.getFIToFIPmtStsRpt().getGrpHdr().getCreDtTm();
	}

	/**
	 * Any exception from the scan, such as a NullPointerException on a null array entry, is logged
	 * and replaced by TODAY_CALENDAR. A null result from findInterBankSettlementDate (no
	 * transactions, or dates that disagree) is returned as null, not as today.
	 */
	public Calendar getInterBankSettlementDate() {
		try {

			return findInterBankSettlementDate((DocumentDocument) pacsDocument);

		} catch (Exception e) {

			logger.error(
							"Exception occured while getting the interbank settlement date for Reject Batch File with message id "
									+ this.getMessageId(), e);
			return TODAY_CALENDAR;

		}
	}

	/**
	 * Delegates so both date getters share the all-transactions-agree check and the fallback to
	 * TODAY_CALENDAR.
	 */
	public Calendar getTransactionInterBankSettlementDate() {
		return this.getInterBankSettlementDate();
	}

	public BigDecimal getTotalInterBankSettlementAmount() {
		return calculateTotalInterBankSettlmentAmount((DocumentDocument) pacsDocument);
		
	}

	public String getTotalInterBankSettlementCcy() {

		return findTotalInterBankSettlementAmountCcy((DocumentDocument) pacsDocument);
	}

	/**
	 * The null test guards the array getter, and an empty array also gives 0;
	 * setOriginalTransactionIdInHeader relies on this count being exactly 1.
	 */
	public int getTotalNumberOfTransactions() {
		return (((DocumentDocument) pacsDocument).getDocument()
				.getFIToFIPmtStsRpt().getTxInfAndStsArray() == null) ? 0
				: ((DocumentDocument) pacsDocument).getDocument()
				.getFIToFIPmtStsRpt().getTxInfAndStsArray().length;
	}

	/**
	 * Throws instead of returning a value, so code that handles several pacs types must not call
	 * this on a status report.
	 */
	public String getServiceLevel() {
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Status Message ");
	}

	public String getBankOperationType() {
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Status Message ");
	}

	/**
	 * The report's message id doubles as its file id.
	 */
	public String getFileId() {
		return this.getMessageId();
	}
	
	/**
	 * Adds up OrgnlTxRef/IntrBkSttlmAmt over all transactions, skipping null entries, entries
	 * without OrgnlTxRef and entries without an amount, so an empty or amount-less report yields
	 * zero. Currency is not checked: 100.00 EUR and 50.00 USD sum to 150.00.
	 */
	protected BigDecimal calculateTotalInterBankSettlmentAmount(
			DocumentDocument pacsDocument) {
		
		PaymentTransactionInformation26[] paymentTxInfoArray = pacsDocument.getDocument().getFIToFIPmtStsRpt().getTxInfAndStsArray();
		// new BigDecimal(0.0) is exactly zero with scale 0; add keeps the larger scale, so amounts
		// 10.50 and 4.25 plus one entry lacking OrgnlTxRef give 14.75.
		BigDecimal pacsTotalTxAmount = new BigDecimal(0.0);
		
		if ((paymentTxInfoArray != null) && (paymentTxInfoArray.length > 0)) {

			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				PaymentTransactionInformation26 paymentTxInfo = paymentTxInfoArray[i];

				if (paymentTxInfo != null) {
					OriginalTransactionReference13 objOriginalTransactionReference13 = paymentTxInfo.getOrgnlTxRef();
					if(objOriginalTransactionReference13 != null) {
						ActiveOrHistoricCurrencyAndAmount objCurrencyAndAmount = objOriginalTransactionReference13.getIntrBkSttlmAmt();
						if(objCurrencyAndAmount != null) {
							BigDecimal amount = objCurrencyAndAmount.getBigDecimalValue();
							pacsTotalTxAmount = pacsTotalTxAmount.add(amount);
						}
					}					
				}
			}
		}

		return pacsTotalTxAmount;
	}

	/**
	 * Returns the currency shared by all transactions' original settlement amounts, or null when
	 * there are no transactions, an entry lacks OrgnlTxRef, a currency is missing, or currencies
	 * differ. Comparison ignores case and keeps the first spelling: EUR, eur, EUR gives EUR, while
	 * EUR, USD gives null at the second entry.
	 */
	protected String findTotalInterBankSettlementAmountCcy(DocumentDocument pacsDocument) {
		PaymentTransactionInformation26[] paymentTxInfoArray = pacsDocument.getDocument().getFIToFIPmtStsRpt().getTxInfAndStsArray();			
		String pacsInterBankSettlementCcy = null;

		if ((paymentTxInfoArray != null) && (paymentTxInfoArray.length > 0)) {
			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				PaymentTransactionInformation26 paymentTxInfo = paymentTxInfoArray[i];
				// This branch runs until a currency is found: a missing OrgnlTxRef ends the scan
				// with null, a missing amount just moves on to the next entry, and a null Ccy ends
				// with null.
				if(pacsInterBankSettlementCcy == null) {					
					OriginalTransactionReference13 objOriginalTransactionReference13 = paymentTxInfo.getOrgnlTxRef();
					if(objOriginalTransactionReference13 == null) {
						return pacsInterBankSettlementCcy;
					}
					ActiveOrHistoricCurrencyAndAmount currencyAndAmount = objOriginalTransactionReference13.getIntrBkSttlmAmt();
					if(currencyAndAmount != null){
						pacsInterBankSettlementCcy = currencyAndAmount.getCcy();
						if(pacsInterBankSettlementCcy == null) {
							return pacsInterBankSettlementCcy;
						}							
					}
				} else {
					// Once a currency is held, every later entry must carry the same one; any
					// missing reference, missing currency or mismatch makes the whole report's
					// currency null.
					OriginalTransactionReference13 originalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
					if(originalTransactionReference1 == null) {
						pacsInterBankSettlementCcy = null;
						return pacsInterBankSettlementCcy;
					}					
					ActiveOrHistoricCurrencyAndAmount objCurrencyAndAmount = originalTransactionReference1.getIntrBkSttlmAmt();
					String ccy = objCurrencyAndAmount.getCcy();
					if(ccy == null) {
						pacsInterBankSettlementCcy = null;
						return pacsInterBankSettlementCcy;
					}					
					if(!pacsInterBankSettlementCcy.equalsIgnoreCase(ccy)){						
						pacsInterBankSettlementCcy = null;
						return pacsInterBankSettlementCcy;
					}										
				}
			}
		}
		return pacsInterBankSettlementCcy;
	}
	
	/**
	 * Returns the interbank settlement date shared by all transactions, or null when there are
	 * none, when an entry lacks OrgnlTxRef, when a later date is missing, or when dates differ.
	 * Calendar.equals compares the instant together with calendar parameters such as time zone,
	 * not just the day.
	 */
	protected Calendar findInterBankSettlementDate(DocumentDocument pacsDocument) { 
		PaymentTransactionInformation26[] paymentTxInfoArray = pacsDocument.getDocument().getFIToFIPmtStsRpt().getTxInfAndStsArray();
		Calendar pacsTxInterBankSettlementDate = null;
		
		if ((paymentTxInfoArray != null) && (paymentTxInfoArray.length > 0)) {
			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				PaymentTransactionInformation26 paymentTxInfo = paymentTxInfoArray[i];
				// While no date is held, an entry whose IntrBkSttlmDt is absent leaves the value
				// null, so the next entry is again treated as the first.
				if(pacsTxInterBankSettlementDate == null) {															
						OriginalTransactionReference13 originalTransactionReference = paymentTxInfo.getOrgnlTxRef();
						if(originalTransactionReference == null) {
							return pacsTxInterBankSettlementDate;
						}
						pacsTxInterBankSettlementDate = originalTransactionReference.getIntrBkSttlmDt();
				} else {
						OriginalTransactionReference13 objOriginalTransactionReference = paymentTxInfo.getOrgnlTxRef();
						if(objOriginalTransactionReference == null) {
							pacsTxInterBankSettlementDate = null;
							return pacsTxInterBankSettlementDate;
						}
						Calendar objCalendar = paymentTxInfo.getOrgnlTxRef().getIntrBkSttlmDt();
						if(objCalendar == null) {
							pacsTxInterBankSettlementDate = null;
							return pacsTxInterBankSettlementDate;
						}
						if(!pacsTxInterBankSettlementDate.equals(objCalendar)) {							
							pacsTxInterBankSettlementDate =  null;
							return pacsTxInterBankSettlementDate;
						}
				}
			}
		}		
		return pacsTxInterBankSettlementDate;
	}

	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return PacsUtil.MeridianPacsType.ISO20022_STATUS;
	}

	/**
	 * Prefers the instructed agent of the first transaction and falls back to the group header's
	 * instructed agent. It returns EMPTY_STRING when neither has a financial institution id. Only
	 * index 0 is read, so agents on later transactions are ignored, and a FinInstnId without a BIC
	 * yields null rather than EMPTY_STRING.
	 */
	public String getInstructedAgentBIC() {
		PaymentTransactionInformation26[] txInfAndStsArray = ((DocumentDocument) pacsDocument).getDocument().getFIToFIPmtStsRpt().getTxInfAndStsArray();
		if((txInfAndStsArray != null) && (txInfAndStsArray.length > 0)) {
			PaymentTransactionInformation26 objPaymentTransactionInformation = txInfAndStsArray[0];
			if((objPaymentTransactionInformation.getInstdAgt() != null) && (objPaymentTransactionInformation.getInstdAgt().getFinInstnId() != null)) {
				return objPaymentTransactionInformation.getInstdAgt().getFinInstnId().getBIC();
			}			
		}
		BranchAndFinancialInstitutionIdentification4 data = ((DocumentDocument) pacsDocument).getDocument().getFIToFIPmtStsRpt().getGrpHdr().getInstdAgt();
		if(data != null) {
			if(data.getFinInstnId() != null) {
				return data.getFinInstnId().getBIC();
			}
		}
		return EMPTY_STRING;

	}

	/**
	 * Same first-transaction-then-header order as getInstructedAgentBIC, applied to the
	 * instructing agent.
	 */
	public String getInstructingAgentBIC() {
		PaymentTransactionInformation26[] txInfAndStsArray = ((DocumentDocument) pacsDocument).getDocument().getFIToFIPmtStsRpt().getTxInfAndStsArray();
		if((txInfAndStsArray != null) && (txInfAndStsArray.length > 0)) {
			PaymentTransactionInformation26 objPaymentTransactionInformation = txInfAndStsArray[0];
			if((objPaymentTransactionInformation.getInstgAgt() != null) && (objPaymentTransactionInformation.getInstgAgt().getFinInstnId() != null)) {
				return objPaymentTransactionInformation.getInstgAgt().getFinInstnId().getBIC();
			}			
		}
		BranchAndFinancialInstitutionIdentification4 data = ((DocumentDocument) pacsDocument).getDocument().getFIToFIPmtStsRpt().getGrpHdr().getInstgAgt();
		if(data != null) {
			if(data.getFinInstnId() != null) {
				return data.getFinInstnId().getBIC();
			}
		}
		return EMPTY_STRING;
	}

	/**
	 * getPacsType and getMessageName both report pacs.002.001.03.
	 */
	public PacsUtil.PacsType getPacsType() {

		return PacsUtil.PacsType.PACS_002_001_03;
	}

	/**
	 * Reads OrgnlGrpInfAndSts with no null check, so a report without that element throws
	 * NullPointerException; the same holds for getOriginalMessageNameId.
	 */
	public String getOriginalMessageId() {
		return ((DocumentDocument) pacsDocument).getDocument()
				.getFIToFIPmtStsRpt().getOrgnlGrpInfAndSts().getOrgnlMsgId();
	}

	public String getOriginalMessageNameId() {
		return ((DocumentDocument) pacsDocument).getDocument()
				.getFIToFIPmtStsRpt().getOrgnlGrpInfAndSts().getOrgnlMsgNmId();
	}

	/**
	 * validateForHeader runs first, so a missing Document or report element fails with a
	 * descriptive exception. getGroupHeader then adds GrpHdr if it is absent before the value is
	 * written.
	 */
	public void setMessageId(String messageId) {
		validateForHeader();
		GroupHeader37 groupHeader = getGroupHeader();
		groupHeader.setMsgId(messageId);
	}

	public void setCreationDateTime(Calendar creationDateTime) {
		validateForHeader();
		GroupHeader37 groupHeader = getGroupHeader();
		groupHeader.setCreDtTm(creationDateTime);
	}

	/**
	 * This and the following setters for totals, settlement and cancellation data throw, because
	 * this adapter does not write those fields.
	 */
	public void setNoOfTransactions(long numberOfTx) {
		throw new UnsupportedOperationException(
				"This operation is not valid on Status Message ");
	}

	public void setGroupCancellation(boolean groupCancellation) {

		throw new UnsupportedOperationException(
				"This operation is not valid on Status Message ");

	}

	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
		throw new UnsupportedOperationException(
				"This operation is not valid on  Status Message ");
	}

	public void setTotalInterBankSettlementCurrency(String ccy) {
		throw new UnsupportedOperationException(
				"This operation is not valid on Status Message ");
	}

	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
		throw new UnsupportedOperationException(
				"This operation is not valid on Status Message ");
	}

	public void setSettlementMethod(String settlementMethod) {
		throw new UnsupportedOperationException(
				"This operation is not valid on Status Message ");
	}

	public void setClearingSystemProprietary(String clearingSystemProprietary) {
		throw new UnsupportedOperationException(
				"This operation is not valid on Request For Cancellation Message ");
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		return PacsUtil.PacsType.PACS_002_001_03;
	}

	/**
	 * Returns the XMLBeans element objects of TxInfAndSts; the per-transaction setters change the
	 * document through these elements, and merge and split read them.
	 */
	public PaymentTransactionInformation26[] getTranactionInfoAndStatus() {

		return ((DocumentDocument) pacsDocument).getDocument()
				.getFIToFIPmtStsRpt().getTxInfAndStsArray();

	}

	/**
	 * Lazily adds an empty GrpHdr when none exists, so even a read through this method can change
	 * the document; split calls it to get the header it copies.
	 */
	public GroupHeader37 getGroupHeader() {
		GroupHeader37 groupHeader = ((DocumentDocument) pacsDocument)
				.getDocument().getFIToFIPmtStsRpt().getGrpHdr();
		if (groupHeader == null) {
			groupHeader = ((DocumentDocument) pacsDocument).getDocument()
					.getFIToFIPmtStsRpt().addNewGrpHdr();
		}
		return groupHeader;
	}

	/**
	 * Precondition check for the header setters: it throws RuntimeException instead of creating
	 * the missing Document or FIToFIPmtStsRpt, unlike merge, which adds them.
	 */
	protected void validateForHeader() {

		Document document = ((DocumentDocument) pacsDocument).getDocument();
		if (document == null) {
			throw new RuntimeException(
					"This Cancellation Pacs documents seems to have been created "
							+ "programatically. A new Document object has to be created before calling this method ");
		}

		FIToFIPaymentStatusReportV03 pacs00200103 = document
				.getFIToFIPmtStsRpt();
		if (pacs00200103 == null) {
			throw new RuntimeException(
					"This Cancellation Pacs documents seems to have been created "
							+ "programatically. A new FIToFIPaymentStatusReportV03 object has to be created before calling this method ");
		}

	}

	/**
	 * Appends the source's transactions to this document; sources of another adapter type or with
	 * no transactions are ignored. Missing Document, report and original group elements are
	 * created first. When this document already has transactions, the original group ids stay as
	 * they are; otherwise the source's original message id and name id are copied in with its
	 * transactions. Example: 2 existing entries plus 3 source entries give 5 in that order.
	 */
	public void merge(PacsDocumentAdapter sourceAdapter) {
		if (!(sourceAdapter instanceof Status03PacsDocumentAdapter))
			return;
		PaymentTransactionInformation26[] paymentTxInformationArray = ((Status03PacsDocumentAdapter) sourceAdapter)
				.getTranactionInfoAndStatus();
		if (paymentTxInformationArray == null
				|| paymentTxInformationArray.length <= 0)
			return;
		Document document = ((DocumentDocument) pacsDocument).getDocument();
		if (document == null)
			document = ((DocumentDocument) pacsDocument).addNewDocument();
		FIToFIPaymentStatusReportV03 pacs00200103 = document
				.getFIToFIPmtStsRpt();
		if (pacs00200103 == null)
			pacs00200103 = document.addNewFIToFIPmtStsRpt();
		OriginalGroupInformation20 originalGroupInformation = pacs00200103
				.getOrgnlGrpInfAndSts();
		if (originalGroupInformation == null)
			originalGroupInformation = pacs00200103.addNewOrgnlGrpInfAndSts();
		if (pacs00200103.getTxInfAndStsArray() != null && pacs00200103.getTxInfAndStsArray().length > 0) {
			PaymentTransactionInformation26[] oldPaymentTxInfoArray = this.getTranactionInfoAndStatus();
			// Arrays.asList is a fixed-size view, so it is copied into an ArrayList before addAll
			// can grow it.
			List<PaymentTransactionInformation26> paymentTxInfoList = Arrays.asList(oldPaymentTxInfoArray);
			final List<PaymentTransactionInformation26> mergedPaymentTxInfoList = new ArrayList<PaymentTransactionInformation26>(paymentTxInfoList);
			final List<PaymentTransactionInformation26> newPaymentTxInfoList = Arrays.asList(paymentTxInformationArray);
			mergedPaymentTxInfoList.addAll(newPaymentTxInfoList);
			((DocumentDocument) pacsDocument).getDocument()
					.getFIToFIPmtStsRpt().setTxInfAndStsArray(mergedPaymentTxInfoList.toArray(new PaymentTransactionInformation26[0]));

		} else {
			originalGroupInformation.setOrgnlMsgId(sourceAdapter
					.getOriginalMessageId());
			originalGroupInformation.setOrgnlMsgNmId(sourceAdapter
					.getOriginalMessageNameId());
			pacs00200103.setTxInfAndStsArray(paymentTxInformationArray);
		}

	}

	/**
	 * Each call returns a fresh collector tied to this adapter's document: call collect for every
	 * source, then merge once.
	 */
	@Override
	public PacsDocumentAdapter.TwoStepMerger twoStepMerger() {
		return new TwoStepMergerImpl();
	}

	/**
	 * Gathers transactions from many sources and writes them in a single call. Unlike the
	 * adapter's own merge, its merge() replaces any transactions already in this document and
	 * always overwrites both original group ids.
	 */
	private class TwoStepMergerImpl implements PacsDocumentAdapter.TwoStepMerger {

		/**
		 * Collected transaction elements in collect order; a LinkedList keeps each append cheap.
		 */
		private List<PaymentTransactionInformation26> mergeList = new LinkedList<PaymentTransactionInformation26>();
		/**
		 * Together with origMsgNameId, taken from the first source that has transactions; later
		 * sources' original ids are neither checked nor used.
		 */
		private String origMsgId;
		private String origMsgNameId;

		public void collect(PacsDocumentAdapter sourceAdapter) {
			if (!(sourceAdapter instanceof Status03PacsDocumentAdapter))
				return;
			PaymentTransactionInformation26[] paymentTxInformationArray = ((Status03PacsDocumentAdapter) sourceAdapter)
					.getTranactionInfoAndStatus();
			if (paymentTxInformationArray == null
					|| paymentTxInformationArray.length == 0)
				return;
			if (origMsgId == null)
				origMsgId = sourceAdapter.getOriginalMessageId();
			if (origMsgNameId == null)
				origMsgNameId = sourceAdapter.getOriginalMessageNameId();

			Collections.addAll(mergeList, paymentTxInformationArray);
		}

		/**
		 * Call after all collect calls. If nothing was collected, it passes null original ids and
		 * an empty array, replacing what the document held.
		 */
		public void merge() {
			Document document = ((DocumentDocument) pacsDocument).getDocument();
			if (document == null)
				document = ((DocumentDocument) pacsDocument).addNewDocument();
			FIToFIPaymentStatusReportV03 pacs00200103 = document
					.getFIToFIPmtStsRpt();
			if (pacs00200103 == null)
				pacs00200103 = document.addNewFIToFIPmtStsRpt();
			OriginalGroupInformation20 originalGroupInformation = pacs00200103
					.getOrgnlGrpInfAndSts();
			if (originalGroupInformation == null)
				originalGroupInformation = pacs00200103
						.addNewOrgnlGrpInfAndSts();
			originalGroupInformation.setOrgnlMsgId(origMsgId);
			originalGroupInformation.setOrgnlMsgNmId(origMsgNameId);
			pacs00200103.setTxInfAndStsArray(mergeList
					.toArray(new PaymentTransactionInformation26[0]));
		}
	}

	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.STATUS;
	}

	/**
	 * Builds one new pacs.002.001.03 document per transaction, each holding that single
	 * transaction plus this report's group header and original group info. Each document is
	 * wrapped through the adapter factory. With no transactions the list holds only this adapter.
	 * Example: a report with 3 entries yields 3 adapters, each repeating the same MsgId.
	 */
	public List<PacsDocumentAdapter> split() throws XmlException {
		List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();

		PaymentTransactionInformation26[] array = getTranactionInfoAndStatus();

		if ((array != null) && (array.length > 0)) {
			GroupHeader37 groupHeader = getGroupHeader();
			OriginalGroupInformation20 originalGroupInfo = ((DocumentDocument) pacsDocument)
					.getDocument().getFIToFIPmtStsRpt()
					.getOrgnlGrpInfAndSts();

			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation26 paymentTxInfo = array[i];
				DocumentDocument documentDocument = PacsDocumentFactory
						.newPacs002_001_03();

				Document document = documentDocument.getDocument();
				FIToFIPaymentStatusReportV03 pacs00200103 = document
						.getFIToFIPmtStsRpt();
				pacs00200103
						.setTxInfAndStsArray(new PaymentTransactionInformation26[] { paymentTxInfo });
				// Relies on the factory-made document already having GrpHdr and OrgnlGrpInfAndSts,
				// since both getter results are used without null checks; set then replaces their
				// content with this report's values.
				GroupHeader37 newGroupHeader = pacs00200103.getGrpHdr();
				newGroupHeader.set(groupHeader);
				OriginalGroupInformation20 newOriginalGroupInfo = pacs00200103
						.getOrgnlGrpInfAndSts();
				newOriginalGroupInfo.set(originalGroupInfo);

				PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory
						.getPacsDocumentAdapter(documentDocument);

				newPacsDocumentAdapterList.add(newPacsDocumentAdapter);

			}
			return newPacsDocumentAdapterList;

		}

		newPacsDocumentAdapterList.add(this);

		return newPacsDocumentAdapterList;
	}
	
	/**
	 * Returns the GrpSts code in its string form, or EMPTY_STRING when the code is absent; the
	 * original group element itself must exist.
	 */
	public String getGroupStatus() {
		OriginalGroupInformation20 originalGroupInfo = ((DocumentDocument) pacsDocument)
				.getDocument().getFIToFIPmtStsRpt()
				.getOrgnlGrpInfAndSts();
		if(originalGroupInfo.getGrpSts() != null) {
			return originalGroupInfo.getGrpSts().toString();
		} 		
		return EMPTY_STRING;
	}
	
	/**
	 * Only when a group status is present and is not RJCT does this return the proprietary reason
	 * of the first status reason entry; otherwise it returns EMPTY_STRING. The != test compares
	 * XMLBeans enum constants, which are shared instances.
	 */
	public String getWindowId() {
		OriginalGroupInformation20 originalGroupInfo = ((DocumentDocument) pacsDocument)
				.getDocument().getFIToFIPmtStsRpt()
				.getOrgnlGrpInfAndSts();
		if((originalGroupInfo.getGrpSts() != null) && (originalGroupInfo.getGrpSts() != TransactionGroupStatus3Code.RJCT)) {
			StatusReasonInformation8[] array = originalGroupInfo.getStsRsnInfArray();
			if(array != null && array.length > 0) {				
				StatusReasonInformation8 objStatusReasonInformation1 = array[0];
				if(objStatusReasonInformation1.getRsn() != null) {
					return objStatusReasonInformation1.getRsn().getPrtry();
				}				
			}
		}
		return EMPTY_STRING;
	}
	
	/**
	 * Only for an RJCT group status, returns one proprietary reason per status reason entry,
	 * position for position. Entries without Rsn leave null at their index, so three reasons where
	 * the second lacks Rsn give r1, null, r3. Returns null rather than an empty array when the
	 * status is not RJCT or there are no reasons.
	 */
	public String[] getGroupStatusReasonInfo() {
		OriginalGroupInformation20 originalGroupInfo = ((DocumentDocument) pacsDocument)
				.getDocument().getFIToFIPmtStsRpt()
				.getOrgnlGrpInfAndSts();
		if((originalGroupInfo.getGrpSts() != null) && (originalGroupInfo.getGrpSts() == TransactionGroupStatus3Code.RJCT)) {
			StatusReasonInformation8[] array = originalGroupInfo.getStsRsnInfArray();
			if(array != null && array.length > 0) {
				String[] reason = new String[array.length];
				for (int i = 0; i < array.length; i++) {					
					StatusReasonInformation8 objStatusReasonInformation1 = array[i];
					if(objStatusReasonInformation1.getRsn() != null) {
						reason[i] = objStatusReasonInformation1.getRsn().getPrtry();
					}
				}
				return reason;				
			}
		}
		return null;
	}
	
	/**
	 * Returns each transaction's StsId in array order, or null when there are none;
	 * setTransactionId maps these ids to new ones.
	 */
	public String[] getTransactionId() {
		PaymentTransactionInformation26[] array = getTranactionInfoAndStatus();
		String[] statusTransactionId = null;
		if ((array != null) && (array.length > 0)) {
			statusTransactionId = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation26 objPaymentTransactionInformation = array[i];
				statusTransactionId[i] = objPaymentTransactionInformation
						.getStsId();
			}

		}
		return statusTransactionId;
	}
	
	/**
	 * Builds an old-to-new map from the two parallel arrays and replaces each StsId found as a
	 * key; ids not found in the map stay unchanged.
	 */
	public void setTransactionId(String[] oldTransactionIdArray,
			String[] newTransactionIdArray) {
		Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray,
				newTransactionIdArray);

		PaymentTransactionInformation26[] array = getTranactionInfoAndStatus();
		if ((array != null) && (array.length > 0)) {
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation26 objPaymentTransactionInformation = array[i];
				String currentTxId = objPaymentTransactionInformation.getStsId();
				String newTxId = oldNewTxMap.get(currentTxId);

				if (newTxId != null) {
					objPaymentTransactionInformation.setStsId(newTxId);
				}

			}

		}
	}
	
	/**
	 * Writes into the existing original group element and does not create it, unlike merge, so
	 * OrgnlGrpInfAndSts must already exist; the next two setters behave the same way.
	 */
	public void setOriginalMessageId(String originalMessageId) {
		OriginalGroupInformation20 orignalGroupInformation = ((DocumentDocument) this
				.getPacsDocument()).getDocument().getFIToFIPmtStsRpt()
				.getOrgnlGrpInfAndSts();
		orignalGroupInformation.setOrgnlMsgId(originalMessageId);
	}
	
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {
		OriginalGroupInformation20 orignalGroupInformation = ((DocumentDocument) this
				.getPacsDocument()).getDocument().getFIToFIPmtStsRpt()
				.getOrgnlGrpInfAndSts();
		orignalGroupInformation.setOrgnlCreDtTm(originalMessageCreDateTime);
	}
	
	public void setOriginalMessageNameId(String originalMessageNameId) {
		OriginalGroupInformation20 orignalGroupInformation = ((DocumentDocument) this
				.getPacsDocument()).getDocument().getFIToFIPmtStsRpt()
				.getOrgnlGrpInfAndSts();
		orignalGroupInformation.setOrgnlMsgNmId(originalMessageNameId);
	}
	
	/**
	 * Does nothing; the id is not stored in the status report.
	 */
	public void setAssignmentId(String id) {

	}
	
	public void setCancellationId(String cancellationId) {
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Status Message ");
	}
	
	/**
	 * Assigns originalTxIds[i] to the i-th transaction, so the array needs at least as many
	 * entries as the report has transactions or ArrayIndexOutOfBoundsException follows.
	 */
	public void setOriginalTransactionIds(String[] originalTxIds){
		PaymentTransactionInformation26[] array = getTranactionInfoAndStatus();
		if ((array != null) && (array.length > 0)) {
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation26 objPaymTransInf = array[i];
				objPaymTransInf.setOrgnlTxId(originalTxIds[i]);
			}
		}
	}
	
	/**
	 * Adds one status reason per map entry to every transaction, appending to any reasons already
	 * present. The key becomes the proprietary reason code and a non-blank value becomes
	 * additional info. Example: two codes on a report of three transactions add six reason
	 * entries, and a second call duplicates them all.
	 */
	public void setReasonCodes(Map<String, String> returnReasonCodes) {
		PaymentTransactionInformation26[] array = getTranactionInfoAndStatus();
		if ((array != null) && (array.length > 0)) {
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation26 objPaymentTransactionInformation = array[i];
				for (Map.Entry<String, String> mapEntry : returnReasonCodes
						.entrySet()) {
					StatusReasonInformation8 sri1 = objPaymentTransactionInformation
							.addNewStsRsnInf();
					StatusReason6Choice statusChoice = sri1.addNewRsn();
					statusChoice.setPrtry(mapEntry.getKey());

					// Blank or whitespace-only values are skipped so no empty AddtlInf is added,
					// but a kept value is stored untrimmed.
					if (mapEntry.getValue() != null
							&& !"".equals(mapEntry.getValue().trim())) {
						sri1.addAddtlInf(mapEntry.getValue());
					}
				}
			}
		}	
	}
	
	/**
	 * Gives every transaction the same StsId, overwriting any earlier ids.
	 */
	public void setStatusId(String statusId) {
		PaymentTransactionInformation26[] array = getTranactionInfoAndStatus();
		if ((array != null) && (array.length > 0)) {
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation26 objPaymentTransactionInformation = array[i];
				objPaymentTransactionInformation.setStsId(statusId);
			}
		}	
		
	}
	
	/**
	 * forString returns null for a code not defined in TransactionGroupStatus3Code, and that null
	 * is passed on to setGrpSts.
	 */
	public void setGroupStatus(String status) {
		OriginalGroupInformation20 orignalGroupInformation = ((DocumentDocument) this
				.getPacsDocument()).getDocument().getFIToFIPmtStsRpt()
				.getOrgnlGrpInfAndSts();
		orignalGroupInformation.setGrpSts(TransactionGroupStatus3Code.Enum.forString(status));
	}
	
	/**
	 * Mirrors getTransactionId for OrgnlTxId, returning null when there are no transactions.
	 */
	public String[] getOriginalTransactionIds() {
		PaymentTransactionInformation26[] array = getTranactionInfoAndStatus();
		String[] originalTxIdArray = null;
		if ((array != null) && (array.length > 0)) {
			originalTxIdArray = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation26 objPaymentTransactionInformation = array[i];
				String originalTxId = objPaymentTransactionInformation
						.getOrgnlTxId();
				originalTxIdArray[i] = originalTxId;
			}

		}
		return originalTxIdArray;
	}
	
	/**
	 * Only the exact, case-sensitive value RJCT changes a transaction's status, and any other
	 * value leaves it untouched. txStatusArray is indexed in step with the transactions, so it
	 * must be at least as long and have no null entries.
	 */
	public void setTransactionStatus(String[] txStatusArray) {
		PaymentTransactionInformation26[] array = getTranactionInfoAndStatus();
		if ((array != null) && (array.length > 0)) {
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation26 pti = array[i];
				if(txStatusArray[i].equals("RJCT"))
					pti.setTxSts(TransactionIndividualStatus3Code.RJCT);
			}
		}
	}
	
	/**
	 * Adds the OriginalTransactionID header field after the base class has set the common header
	 * fields.
	 */
	public void setHeaderFields(Message msg) throws DataTypeException,
		MessageException {
		super.setHeaderFields(msg);
		setOriginalTransactionIdInHeader(msg);

	}
	
	private String getOriginalTransactionId() {
		PaymentTransactionInformation26[] array = getTranactionInfoAndStatus();
		if ((array != null) && (array.length > 0)) {
			// the first transaction's original id is used
			PaymentTransactionInformation26 objPaymentTransactionInformation = array[0];
			return objPaymentTransactionInformation.getOrgnlTxId();
		}
		return EMPTY_STRING;
	}
	
	/**
	 * Only a single-transaction report sets OriginalTransactionID; for any other count the field
	 * is left alone. If reading the id throws, an empty string is written instead. Any other
	 * exception is logged as a warning and not rethrown, so a failure here does not stop
	 * setHeaderFields.
	 */
	private void setOriginalTransactionIdInHeader(Message msg){
		try {
			logger.debug("Getting original transaction id (if available)");
			if (getTotalNumberOfTransactions() == 1) {
				String originalTxId = "";
				try {
					originalTxId = getOriginalTransactionId();
				} catch (Exception e) {
					logger.warn("Unable to get original transaction id, setting to empty string.");
				}
				logger.debug("Setting header field OriginalTransactionID to "
						+ originalTxId);
				msg.setField(Fields.ORIGINALTRANSACTIONID.getName(),
						originalTxId);
			}
		} catch (Exception e) {
			logger.warn("Unable to set OriginalTransactionID header field.", e);
		}
	}
	
	public void setOriginalEndToEndIds(String[] originalEndToEndIds){
		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Status Message ");
	}
	
	/**
	 * This and the following getters return null for a status report instead of reading the
	 * document.
	 */
	public String getCxlId(){
		return null;
	}
	
	public String getorgnlMsgId(){
		return null;
	}
	
	public String getorgnlEndToEndId(){
		return null;
	}
	
	public String getOrgnlTxId(){
		return null;
	}
	
	public String getOrgtrNm(){
		return null;
	}
	
	public String getOrgtrId(){
		return null;
	}

	/**
	 * Unlike getInstructingAgentBIC and getInstructedAgentBIC, which read the agents from the
	 * document, this getter and getInstdAgtBIC always return null.
	 */
	public String getInstgAgtBIC(){
		return null;
	}
	
	public String getInstdAgtBIC(){
		return null;
	}
	
}
