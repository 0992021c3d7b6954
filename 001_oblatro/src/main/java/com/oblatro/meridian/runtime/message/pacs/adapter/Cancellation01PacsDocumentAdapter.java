/*
 * Wraps an XMLBeans DocumentDocument that holds a Pacs00600101 cancellation request and serves it
 * through the adapter contract inherited from AbstractPacsDocumentAdapter. Reads go from the
 * shared pacsDocument field down through Document and Pacs00600101 to the group header, the
 * original group information or the transaction information array. Totals, currency and settlement
 * date are derived from each transaction's original transaction reference. Header setters call
 * validateForHeader before they touch the group header, and many settlement-related operations
 * throw UnsupportedOperationException. merge, the two-phase TwoStepMerger (collect, then merge)
 * and split move transaction entries between documents of this same adapter type.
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

import x01.x001.x006.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01.x001.x006.isoStdIso20022TechXsdPacs.CancellationReason1Choice;
import x01.x001.x006.isoStdIso20022TechXsdPacs.CancellationReasonInformation1;
import x01.x001.x006.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01.x001.x006.isoStdIso20022TechXsdPacs.Document;
import x01.x001.x006.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x006.isoStdIso20022TechXsdPacs.GroupHeader7;
import x01.x001.x006.isoStdIso20022TechXsdPacs.LocalInstrument1Choice;
import x01.x001.x006.isoStdIso20022TechXsdPacs.OriginalGroupInformation4;
import x01.x001.x006.isoStdIso20022TechXsdPacs.OriginalTransactionReference1;
import x01.x001.x006.isoStdIso20022TechXsdPacs.Pacs00600101;
import x01.x001.x006.isoStdIso20022TechXsdPacs.PaymentTransactionInformation3;
import x01.x001.x006.isoStdIso20022TechXsdPacs.PaymentTypeInformation6;

@SuppressWarnings("deprecation")
public class Cancellation01PacsDocumentAdapter extends
		AbstractPacsDocumentAdapter {
	
	/**
	 * Shared by all instances; records the settlement-date fallback and the diagnostics for the
	 * original transaction id header field.
	 */
	private final static Logger logger = Logger.getLogger(Cancellation01PacsDocumentAdapter.class);
	
	/**
	 * The superclass keeps the object as pacsDocument, and every method here casts it to
	 * DocumentDocument, so any other XmlObject type fails with ClassCastException on first access
	 * rather than here.
	 */
	public Cancellation01PacsDocumentAdapter(
			XmlObject pacsDocument) {
		super(pacsDocument);
	}

	@Override
	public String getMessageId() {

		// The getter chain has no null checks, so it expects Document, Pacs00600101 and GrpHdr to
		// be present already.
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr()
				.getMsgId();
	}

	@Override
	public Calendar getCreationDateTime() {

		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr()
				.getCreDtTm();
	}

	@Override
	public Calendar getInterBankSettlementDate() {
		// Any exception during the lookup is logged and answered with the inherited
		// TODAY_CALENDAR. A null that findInterBankSettlementDate returns when dates differ is
		// passed through unchanged and does not fall back.
		try {
			return findInterBankSettlementDate((DocumentDocument) pacsDocument);
		} catch (Exception e) {
			logger.error("Exception occured while getting the interbank settlement date for Reject Batch File with message id "
					+ getMessageId(), e);
			return TODAY_CALENDAR;
		}
	}
	
	@Override 
	public Calendar getTransactionInterBankSettlementDate() {
		// The group-level date is itself derived from the transactions, so the same value serves
		// as the transaction-level date.
		return getInterBankSettlementDate();
	}

	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		// The sum of every transaction's original interbank settlement amount; see
		// calculateTotalInterBankSettlmentAmount.
		return calculateTotalInterBankSettlmentAmount((DocumentDocument) pacsDocument);
	}

	@Override
	public String getTotalInterBankSettlementCcy() {
		return findTotalInterBankSettlementAmountCcy((DocumentDocument) pacsDocument);
	}

	@Override
	public int getTotalNumberOfTransactions() {

		// A null array counts as zero transactions; otherwise the array length is the count,
		// whatever the header's NbOfTxs says.
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray() == null ? 0
				: ((DocumentDocument) pacsDocument).getDocument()
						.getPacs00600101().getTxInfArray().length;
	}

	@Override
	public String getServiceLevel() {
		// This message type carries no service level or bank operation type, so both accessors
		// throw instead of returning a value.
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Cancellation Message ");
	}

	@Override
	public String getBankOperationType() {
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Cancellation Message ");
	}

	@Override
	public String getFileId() {
		// No separate file identifier exists, so the message id doubles as the file id.
		return getMessageId();
	}

	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return PacsUtil.MeridianPacsType.ISO20022_CANCELLATION_01;
	}
	
	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.CANCELLATION_01;
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		return PacsUtil.PacsType.PACS_006_001_01;
	}

	@Override
	public String getInstructingAgentBIC() {
		// Lookup order: first the instructing agent of the first transaction entry only, then the
		// group header's instructing agent, then EMPTY_STRING. For example, with no entry agent
		// and a header BIC, the header BIC is returned.
		PaymentTransactionInformation3[] txInfAndStsArray = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray();
		if(txInfAndStsArray != null && txInfAndStsArray.length > 0){
			PaymentTransactionInformation3 objPaymentTransactionInformation = txInfAndStsArray[0];
			if(objPaymentTransactionInformation.getInstgAgt() != null && objPaymentTransactionInformation.getInstgAgt().getFinInstnId() != null
                    && objPaymentTransactionInformation.getInstgAgt().getFinInstnId().getCmbndId() != null)
				return objPaymentTransactionInformation.getInstgAgt().getFinInstnId().getCmbndId().getBIC();
		}
		// The group header itself is not null-checked here, only its agent and the nested
		// identification.
		BranchAndFinancialInstitutionIdentification3 data = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getInstgAgt();
		if(data != null && data.getFinInstnId() != null && data.getFinInstnId().getCmbndId() != null){
			return data.getFinInstnId().getCmbndId().getBIC();
		}
		return EMPTY_STRING;
	}

	@Override
	public String getInstructedAgentBIC() {
		// Same order as getInstructingAgentBIC, applied to the instructed agent: first entry, then
		// group header, then EMPTY_STRING.
		PaymentTransactionInformation3[] txInfAndStsArray = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray();
		if(txInfAndStsArray != null && txInfAndStsArray.length > 0){
			PaymentTransactionInformation3 objPaymentTransactionInformation = txInfAndStsArray[0];
			if(objPaymentTransactionInformation.getInstdAgt() != null && objPaymentTransactionInformation.getInstdAgt().getFinInstnId() != null
                    && objPaymentTransactionInformation.getInstdAgt().getFinInstnId().getCmbndId() != null)
				return objPaymentTransactionInformation.getInstdAgt().getFinInstnId().getCmbndId().getBIC();
		}
		BranchAndFinancialInstitutionIdentification3 data = ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getGrpHdr().getInstdAgt();
		if(data != null && data.getFinInstnId() != null && data.getFinInstnId().getCmbndId() != null){
			return data.getFinInstnId().getCmbndId().getBIC();
		}
		return EMPTY_STRING;
	}

	@Override
	public PacsUtil.PacsType getPacsType() {
		return PacsUtil.PacsType.PACS_006_001_01;
	}

	@Override
	public String getOriginalMessageId() {
		// Both original-group getters expect OrgnlGrpInf to exist; nothing is created on read.
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getOrgnlGrpInf().getOrgnlMsgId();
	}

	@Override
	public String getOriginalMessageNameId() {
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getOrgnlGrpInf().getOrgnlMsgNmId();
	}

	@Override
	public void setMessageId(String messageId) {
		// validateForHeader runs first so that a missing Document or Pacs00600101 gives a
		// descriptive exception; getGroupHeader then creates GrpHdr if needed.
		validateForHeader();
		GroupHeader7 groupHeader = getGroupHeader();
		groupHeader.setMsgId(messageId);
	}

	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
		validateForHeader();
		GroupHeader7 groupHeader = getGroupHeader();
		groupHeader.setCreDtTm(creationDateTime);
	}

	@Override
	public void setNoOfTransactions(long numberOfTx) {
		validateForHeader();
		GroupHeader7 groupHeader = getGroupHeader();
		// NbOfTxs is held as text, so for example 12 is stored as "12"; split later forces it to
		// "1".
		groupHeader.setNbOfTxs(Long.toString(numberOfTx));
	}
	
	@Override
	public void setGroupCancellation(Boolean groupCancellation) {
		validateForHeader();
		GroupHeader7 groupHeader = getGroupHeader();
		// getGroupCancellationReasonInfo reads this flag to decide whether group-level reason
		// codes are returned.
		groupHeader.setGrpCxl(groupCancellation);
	}
	
	@Override
	public void setGroupReversal(Boolean groupReversal) {
		// Reversal applies to a different message type, so this setter always throws.
		throw new UnsupportedOperationException(
				"This operation is not valid on a Cancellation Message ");
	}
	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Cancellation Message ");
	}

	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Cancellation Message ");
	}

	@Override
	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Cancellation Message ");
	}

	@Override
	public void setSettlementMethod(String settlementMethod) {
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Cancellation Message ");
	}

	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Cancellation Message ");
	}

	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
		// Delegates to addPaymentTransactionInformation, so adapters of other types and sources
		// without entries leave this document unchanged.
		addPaymentTransactionInformation(sourceAdapter);
	}

	@Override
	public TwoStepMerger twoStepMerger() {
		// Each call returns a fresh merger, so collected state is never shared between merge runs.
		return new TwoStepMergerImpl();
	}

	/**
	 * Gathers entries across any number of collect calls in arrival order and writes them once in
	 * merge. Unlike addPaymentTransactionInformation, merge replaces this document's existing
	 * entries instead of appending to them.
	 */
	private class TwoStepMergerImpl implements TwoStepMerger {
		/**
		 * Collected entries in collect-call order; written out as the new transaction array by
		 * merge.
		 */
		private List<PaymentTransactionInformation3> mergeList = new LinkedList<PaymentTransactionInformation3>();
		private String originalMessageId;
		private String originalMessageNameId;

		public void collect(PacsDocumentAdapter pacsDocumentAdapter) {
			// Foreign adapter types and sources with no entries are skipped and contribute neither
			// entries nor original ids.
			if (!(pacsDocumentAdapter instanceof Cancellation01PacsDocumentAdapter)) {
				return;
			}
			PaymentTransactionInformation3[] paymentTxInformationArray = ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
					.getPaymentTransactionInformation();
			if (paymentTxInformationArray == null
					|| paymentTxInformationArray.length <= 0) {
				return;
			}
			// Each original id is taken from the first accepted source that yields a non-null
			// value; later sources never overwrite it, even when their ids differ.
			if (originalMessageId == null) {
				originalMessageId = pacsDocumentAdapter.getOriginalMessageId();
			}
			if (originalMessageNameId == null) {
				originalMessageNameId = pacsDocumentAdapter
						.getOriginalMessageNameId();
			}
			// Appends the source entries in their array order after those of earlier collect
			// calls.
			Collections.addAll(mergeList, paymentTxInformationArray);
		}

		public void merge() {
			// Missing Document, Pacs00600101 and OrgnlGrpInf are created first, so merge also
			// works on an empty document, unlike the header setters.
			Document document = ((DocumentDocument) pacsDocument).getDocument();
			if (document == null) {
				document = ((DocumentDocument) pacsDocument).addNewDocument();
			}
			Pacs00600101 pacs00600101 = document.getPacs00600101();
			if (pacs00600101 == null) {
				pacs00600101 = document.addNewPacs00600101();
			}
			OriginalGroupInformation4 originalGroupInformation = pacs00600101.getOrgnlGrpInf();
			if(originalGroupInformation == null){
				originalGroupInformation = pacs00600101.addNewOrgnlGrpInf();
			}
			// Overwrites the original ids with whatever collect gathered, which is still null if
			// no source was accepted.
			originalGroupInformation.setOrgnlMsgId(originalMessageId);
			originalGroupInformation.setOrgnlMsgNmId(originalMessageNameId);
			// Replaces every existing entry with the collected list; the header's NbOfTxs is not
			// updated to match.
			pacs00600101.setTxInfArray(mergeList
					.toArray(new PaymentTransactionInformation3[0]));
		}
	}

	/**
	 * Expects Document and Pacs00600101 to exist; most per-transaction methods below read through
	 * this accessor.
	 */
	public PaymentTransactionInformation3[] getPaymentTransactionInformation() {
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00600101().getTxInfArray();
	}

	/**
	 * Appends the source's entries after this document's own. Example: this document holds 2
	 * entries and the source holds 3, so the result is 5, with this document's entries first.
	 * Original ids are copied from the source only when this document has no entries yet.
	 */
	public void addPaymentTransactionInformation(PacsDocumentAdapter pacsDocumentAdapter) {
		if (!(pacsDocumentAdapter instanceof Cancellation01PacsDocumentAdapter)) {
			return;
		}
		PaymentTransactionInformation3[] paymentTxInformationArray = ((Cancellation01PacsDocumentAdapter) pacsDocumentAdapter)
				.getPaymentTransactionInformation();
		if (paymentTxInformationArray == null
				|| paymentTxInformationArray.length <= 0) {
			return;
		}

		// Missing containers are created so that merging into a freshly built document works.
		Document document = ((DocumentDocument) pacsDocument).getDocument();
		if (document == null) {
			document = ((DocumentDocument) pacsDocument).addNewDocument();
		}
		Pacs00600101 pacs00600101 = document.getPacs00600101();
		if (pacs00600101 == null) {
			pacs00600101 = document.addNewPacs00600101();
		}
		
		OriginalGroupInformation4 originalGroupInformation = pacs00600101.getOrgnlGrpInf();
		if(originalGroupInformation == null){
			originalGroupInformation = pacs00600101.addNewOrgnlGrpInf();
		}
		
		// When entries already exist, the current original group information is kept and only the
		// entries grow.
		if (pacs00600101.getTxInfArray() != null
				&& pacs00600101.getTxInfArray().length > 0) {
			PaymentTransactionInformation3[] oldPaymentTxInfoArray = getPaymentTransactionInformation();
			List<PaymentTransactionInformation3> paymentTxInfoList = Arrays
					.asList(oldPaymentTxInfoArray);
			// Arrays.asList returns a fixed-size list whose addAll throws, so its contents are
			// copied into an ArrayList before appending.
			paymentTxInfoList = new ArrayList<PaymentTransactionInformation3>(paymentTxInfoList);
			List<PaymentTransactionInformation3> newPaymentTxInfoList = Arrays
					.asList(paymentTxInformationArray);
			paymentTxInfoList.addAll(newPaymentTxInfoList);
			document.getPacs00600101().setTxInfArray(
					paymentTxInfoList
							.toArray(new PaymentTransactionInformation3[0]));
		} else {
			// With no existing entries, the first merged source defines the original message id
			// and name id.
			originalGroupInformation.setOrgnlMsgId(pacsDocumentAdapter
					.getOriginalMessageId());
			originalGroupInformation.setOrgnlMsgNmId(pacsDocumentAdapter
					.getOriginalMessageNameId());
			pacs00600101.setTxInfArray(paymentTxInformationArray);
		}
	}

	/**
	 * Creates GrpHdr on demand, but expects Document and Pacs00600101 to exist; the setters make
	 * sure of that through validateForHeader.
	 */
	public GroupHeader7 getGroupHeader() {
		GroupHeader7 groupHeader = ((DocumentDocument) pacsDocument)
				.getDocument().getPacs00600101().getGrpHdr();
		if (groupHeader == null) {
			groupHeader = ((DocumentDocument) pacsDocument).getDocument()
					.getPacs00600101().addNewGrpHdr();
		}
		return groupHeader;
	}

	/**
	 * Throws a RuntimeException, rather than creating the missing elements, when Document or
	 * Pacs00600101 is absent; callers must build them first.
	 */
	protected void validateForHeader() {
		Document document = ((DocumentDocument) pacsDocument).getDocument();
		if (document == null) {
			throw new RuntimeException(
					"This Cancellation Pacs documents seems to have been created programatically. A new Document object has to be created before calling this method ");
		}
		Pacs00600101 pacs00600101 = document.getPacs00600101();
		if (pacs00600101 == null) {
			throw new RuntimeException(
					"This Cancellation Pacs documents seems to have been created programatically. A new Pacs00600101 object has to be created before calling this method ");
		}
	}
	
	/**
	 * Returns the interbank settlement date only when all entries agree on it, otherwise null; no
	 * entries also gives null. A missing OrgnlTxRef on any visited entry returns null at once.
	 */
	public Calendar findInterBankSettlementDate(DocumentDocument pacsDocument) {
		PaymentTransactionInformation3[] paymentTxInfoArray = pacsDocument.getDocument().getPacs00600101().getTxInfArray();
		Calendar pacsTxInterBankSettlementDate = null;
		Calendar objCalendar = null;
		if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
			PaymentTransactionInformation3 paymentTxInfo;
			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				paymentTxInfo = paymentTxInfoArray[i];
				// While no candidate is held, the current entry's date becomes the candidate. An
				// entry with a null date therefore leaves the next entry to be treated as the
				// first, so dates [null, D, D] yield D.
				if (pacsTxInterBankSettlementDate == null) {
					OriginalTransactionReference1 originalTransactionReference = paymentTxInfo.getOrgnlTxRef();
					if (null == originalTransactionReference)
						return null;
					pacsTxInterBankSettlementDate = originalTransactionReference.getIntrBkSttlmDt();
				} else {
					OriginalTransactionReference1 objOriginalTransactionReference = paymentTxInfo.getOrgnlTxRef();
					if (null == objOriginalTransactionReference)
						return null;
					objCalendar = paymentTxInfo.getOrgnlTxRef().getIntrBkSttlmDt();
					// After a candidate exists, a later entry without a date ends the search with
					// null.
					if (objCalendar == null) {
						pacsTxInterBankSettlementDate = null;
						return pacsTxInterBankSettlementDate;
					}
					// Calendar.equals compares both the instant and the calendar settings, so two
					// entries whose dates differ in either way give null.
					if (!pacsTxInterBankSettlementDate.equals(objCalendar)) {
						pacsTxInterBankSettlementDate = null;
						return pacsTxInterBankSettlementDate;
					}
				}
			}
		}
		return pacsTxInterBankSettlementDate;
	}
	/**
	 * Adds up IntrBkSttlmAmt across all entries, skipping null entries, missing references and
	 * missing amounts; an empty array gives zero. Currencies are not compared, and scale follows
	 * BigDecimal.add, so 10.50 plus 2.5 gives 13.00.
	 */
	protected BigDecimal calculateTotalInterBankSettlmentAmount(DocumentDocument pacsDocument) {
		PaymentTransactionInformation3[] paymentTxInfoArray = pacsDocument.getDocument().getPacs00600101().getTxInfArray();
		BigDecimal pacsTotalTxAmount = new BigDecimal(0.0);
		CurrencyAndAmount objCurrencyAndAmount;
		OriginalTransactionReference1 objOriginalTransactionReference1;
		if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
			PaymentTransactionInformation3 paymentTxInfo;
			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				paymentTxInfo = paymentTxInfoArray[i];
				if (null != paymentTxInfo) {
					objOriginalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
					if (null != objOriginalTransactionReference1) {
						objCurrencyAndAmount = objOriginalTransactionReference1.getIntrBkSttlmAmt();
						if (null != objCurrencyAndAmount) {
							BigDecimal amount = objCurrencyAndAmount.getBigDecimalValue();
							pacsTotalTxAmount = pacsTotalTxAmount
									.add(amount);
						}
					}
				}
			}
		}
		return pacsTotalTxAmount;
	}

	/**
	 * Returns the currency only when every entry uses the same one, compared without regard to
	 * case; otherwise null. The spelling of the first accepted entry is kept, so EUR then eur
	 * gives EUR, while EUR then USD gives null.
	 */
	protected String findTotalInterBankSettlementAmountCcy(DocumentDocument pacsDocument) {
		PaymentTransactionInformation3[] paymentTxInfoArray = pacsDocument
				.getDocument().getPacs00600101().getTxInfArray();
		String pacsInterBankSettlementCcy = null;
		if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
			PaymentTransactionInformation3 paymentTxInfo;
			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				paymentTxInfo = paymentTxInfoArray[i];
				// No currency yet: a missing reference returns null, and an entry without an
				// amount leaves the next entry to supply the first currency.
				if (pacsInterBankSettlementCcy == null) {
					OriginalTransactionReference1 objOriginalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
					if (null == objOriginalTransactionReference1)
						return pacsInterBankSettlementCcy;
					CurrencyAndAmount currencyAndAmount = 
							objOriginalTransactionReference1.getIntrBkSttlmAmt();
					if (currencyAndAmount != null) {
						pacsInterBankSettlementCcy = currencyAndAmount.getCcy();
						if (pacsInterBankSettlementCcy == null) {
							return pacsInterBankSettlementCcy;
						}
					}
				} else {
					// Once a currency is held, a later entry without a reference ends the
					// comparison with null.
					OriginalTransactionReference1 originalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
					if (null == originalTransactionReference1) {
						pacsInterBankSettlementCcy = null;
						return pacsInterBankSettlementCcy;
					}
					CurrencyAndAmount objCurrencyAndAmount = originalTransactionReference1.getIntrBkSttlmAmt();
					String ccy = objCurrencyAndAmount.getCcy();
					if (ccy == null) {
						pacsInterBankSettlementCcy = null;
						return pacsInterBankSettlementCcy;
					}
					// Any mismatch after the first currency makes the total currency undefined, so
					// null is returned.
					if (!pacsInterBankSettlementCcy.equalsIgnoreCase(ccy)) {
						pacsInterBankSettlementCcy = null;
						return pacsInterBankSettlementCcy;
					}
				}
			}
		}
		return pacsInterBankSettlementCcy;
	}
	
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
		List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) {
			// copy values
			// 1. header - only values
			GroupHeader7 groupHeader = getGroupHeader();
			OriginalGroupInformation4 originalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument().getPacs00600101().getOrgnlGrpInf();
			for (int i = 0; i < array.length; i++) {
				// 1. new payment transaction information ....
				PaymentTransactionInformation3 paymentTxInfo = array[i];
				// The new document's Pacs00600101, GrpHdr and OrgnlGrpInf are used without
				// creating them, so the factory is expected to return them already in place.
				DocumentDocument documentDocument = PacsDocumentFactory.newPacs006_001_01();
				Document document = documentDocument.getDocument();
				Pacs00600101 pacs00600101 = document.getPacs00600101();
				pacs00600101.setTxInfArray(new PaymentTransactionInformation3[] { paymentTxInfo });
				// 2. new group header ...
				GroupHeader7 newGroupHeader = pacs00600101.getGrpHdr();
				// XmlObject.set replaces the new header's content with the source header's;
				// NbOfTxs is overwritten afterwards so each part declares one transaction.
				newGroupHeader.set(groupHeader);
				newGroupHeader.setNbOfTxs("1");
				// 3. new Original Group Information
				OriginalGroupInformation4 newOriginalGroupInformation = pacs00600101.getOrgnlGrpInf();
				newOriginalGroupInformation.set(originalGroupInformation);
				// Finally create a adapter and add to the list 
				PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(documentDocument);
				newPacsDocumentAdapterList.add(newAdapter);
			}
		} else
		{
			newPacsDocumentAdapterList.add(this);
		}
		return newPacsDocumentAdapterList;
	}

	@Override
	public String[] getGroupCancellationReasonInfo() {
		GroupHeader7 groupHeader  = getGroupHeader();
		if(groupHeader.getGrpCxl()){
			OriginalGroupInformation4 originalGroupInformation = ((DocumentDocument) getPacsDocument())
					.getDocument().getPacs00600101().getOrgnlGrpInf();
			CancellationReasonInformation1[] array = originalGroupInformation.getCxlRsnInfArray();
			if (array != null && array.length > 0) {
				String[] reasonCode = new String[array.length];
				CancellationReasonInformation1 objCancellationReasonInformation1;
				for (int i = 0; i < array.length; i++) {
					objCancellationReasonInformation1 = array[i];
					reasonCode[i] = objCancellationReasonInformation1.getCxlRsn().getCd().toString();
				}
				return reasonCode;
			}
		}
		return null;
	}
	
	@Override
	public String[] getTransactionId() {
		String[] cancellationTransactionId = null;
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) {
			cancellationTransactionId = new String[array.length];
			PaymentTransactionInformation3 objPaymentTransactionInformation;
			for (int i = 0; i < array.length; i++) {
				objPaymentTransactionInformation = array[i];
				cancellationTransactionId[i] = objPaymentTransactionInformation.getCxlId();
			}
		}
		return cancellationTransactionId;
	}
	@Override
	public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {
		Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray, newTransactionIdArray);
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) {
			PaymentTransactionInformation3 objPaymentTransactionInformation;
			for (int i = 0; i < array.length; i++) {
				objPaymentTransactionInformation = array[i];
				String currentTxId = objPaymentTransactionInformation.getCxlId();
				String newTxId = oldNewTxMap.get(currentTxId);
				if(newTxId != null)
					objPaymentTransactionInformation.setCxlId(newTxId);
			}
		}
	}
	@Override
	public void setOriginalMessageId(String originalMessageId) {
		// Expects OrgnlGrpInf to exist; unlike merge, these original-group setters do not create
		// it.
		OriginalGroupInformation4 orignalGroupInformation = ((DocumentDocument) getPacsDocument())
				.getDocument().getPacs00600101().getOrgnlGrpInf();
		orignalGroupInformation.setOrgnlMsgId(originalMessageId);
	}

	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
		OriginalGroupInformation4 orignalGroupInformation = ((DocumentDocument) getPacsDocument())
				.getDocument().getPacs00600101().getOrgnlGrpInf();
		orignalGroupInformation.setOrgnlCreDtTm(originalMessageCreDateTime);
	}
	
	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		OriginalGroupInformation4 orignalGroupInformation = ((DocumentDocument) getPacsDocument())
				.getDocument().getPacs00600101().getOrgnlGrpInf();
		orignalGroupInformation.setOrgnlMsgNmId(originalMessageNameId);
	}
	
	@Override
	public void setCancellationId(String cancellationId) {
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) {
			PaymentTransactionInformation3 objPaymentTransactionInformation;
			for (int i = 0; i < array.length; i++) {
				objPaymentTransactionInformation = array[i];
				objPaymentTransactionInformation.setCxlId(cancellationId);
			}
		}
	}
	
	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) {
			PaymentTransactionInformation3 objPaymentTransactionInformation;
			for (int i = 0; i < array.length; i++) {
				objPaymentTransactionInformation = array[i];
				objPaymentTransactionInformation.setOrgnlTxId(originalTxIds[i]);
			}
		}		
	}
	
	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) {
			PaymentTransactionInformation3 objPaymentTransactionInformation;
			for (int i = 0; i < array.length; i++) {
				objPaymentTransactionInformation = array[i];
				CancellationReasonInformation1 cancInf;
				CancellationReason1Choice cancChoice;
				for (Map.Entry<String, String> mapEntry : cancellationReasonCodes
						.entrySet()) {
					cancInf = objPaymentTransactionInformation
							.addNewCxlRsnInf();
					cancChoice = cancInf.addNewCxlRsn();
					cancChoice.setPrtry(mapEntry.getKey());
					if (mapEntry.getValue() != null
							&& !"".equals(mapEntry.getValue().trim())) {
						cancInf.addAddtlCxlRsnInf(mapEntry.getValue());
					}
				}
			}
		}
	}
	
	@Override
	public void setReasonCodesNested(
			Map<String, Map<String, String>> cancellationReasonCodes) {
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) {
			PaymentTransactionInformation3 objPaymentTransactionInformation;
			for (int i = 0; i < array.length; i++) {
				objPaymentTransactionInformation = array[i];
				CancellationReasonInformation1 cancInf;
				CancellationReason1Choice cancChoice;
				for (Map.Entry<String, Map<String, String>> mapEntry : cancellationReasonCodes
						.entrySet()) {
					cancInf = objPaymentTransactionInformation
							.addNewCxlRsnInf();
					cancChoice = cancInf.addNewCxlRsn();
					cancChoice.setPrtry(mapEntry.getKey());
					Map<String, String> additionalReasons = mapEntry.getValue();
					for (Map.Entry<String, String> addMapEntry : additionalReasons
							.entrySet()) {
						if (addMapEntry.getValue() != null
								&& !"".equals(addMapEntry.getValue().trim())) {
							cancInf.addAddtlCxlRsnInf(addMapEntry.getValue());
						}
					}
				}
			}
		}
	}
	
	@Override
	public void setStatusId(String statusId) {
		// Status ids belong to status reports, so this setter always throws for this message type.
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Cancellation Message ");
	}

	/**
	 * The single-value accessors below return null unconditionally for this message type;
	 * per-transaction values are read through array getters such as getTransactionId and
	 * getOriginalTransactionIds.
	 */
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
	public String[] getOriginalTransactionIds() {
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		String[] originalTxIdArray = null;
		if (array != null && array.length > 0) {
			originalTxIdArray = new String[array.length];
			PaymentTransactionInformation3 objPaymentTransactionInformation;
			for (int i = 0; i < array.length; i++) {
				objPaymentTransactionInformation = array[i];
				String originalTxId = objPaymentTransactionInformation.getOrgnlTxId();
				originalTxIdArray[i] = originalTxId;
			}
		}
		return originalTxIdArray;
	}
	
	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Cancellation Message ");		
	}

	@Override
	public void setHeaderFields(Message msg) throws DataTypeException, MessageException {
		super.setHeaderFields(msg);
		setOriginalTransactionIdInHeader(msg);
	}

	@Override
	public String getInstgAgtBIC() {
		return null;
	}

	@Override
	public String getInstdAgtBIC() {
		return null;
	}

	/**
	 * Accepted but ignored; this message type stores no assignment id.
	 */
	@Override
	public void setAssignmentId(String id) {		
	}
	
	/**
	 * Only the first entry's original transaction id is used; with no entries the result is
	 * EMPTY_STRING.
	 */
	private String getOriginalTransactionId(){		
		PaymentTransactionInformation3[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0) 
		{
			PaymentTransactionInformation3 objPaymentTransactionInformation = array[0];
			return  objPaymentTransactionInformation.getOrgnlTxId();						
		}
		return EMPTY_STRING;
	}
	
	/**
	 * Sets the ORIGINALTRANSACTIONID message field only when exactly one transaction is present.
	 * If the lookup fails, the field gets an empty string; if setting the field fails, the failure
	 * is logged and swallowed, so header population never fails because of this step.
	 */
	private void setOriginalTransactionIdInHeader(Message msg)
	{
		try {
			logger.debug("Getting original transaction id (if available)");
			// getTotalNumberOfTransactions can throw on a document without Pacs00600101; the outer
			// catch covers that case as well.
			if (getTotalNumberOfTransactions() == 1){
				String originalTxId = "";
				try {
					originalTxId = getOriginalTransactionId();
				} catch (Exception e) {
					logger.warn("Unable to get original transaction id, setting to empty string.");
				}
				logger.debug("Setting header field OriginalTransactionID to " + originalTxId);
				msg.setField(Fields.ORIGINALTRANSACTIONID.getName(), originalTxId);
			}			
		} catch (Exception e) {
			logger.warn("Unable to set OriginalTransactionID header field.", e);
		}
	}
	
	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		// Original end-to-end ids are not set on this message type, so this setter always throws.
		throw new UnsupportedOperationException(
				"This operation is not valid on Request For Cancellation Message ");
		
	}

	@Override
	public void setLocalInstrument(String localInstrument) {
		// Only the first transaction entry is changed, and at least one entry is expected.
		// OrgnlTxRef, PmtTpInf and LclInstrm are each created when missing before the code is set.
		PaymentTransactionInformation3 txInf = getPaymentTransactionInformation()[0];
		OriginalTransactionReference1 originalTransactionReference1 = txInf.getOrgnlTxRef();
		if(originalTransactionReference1 == null){
			originalTransactionReference1 = txInf.addNewOrgnlTxRef();
		}
		PaymentTypeInformation6 paymentTypeInformation6 = originalTransactionReference1.getPmtTpInf();
		if(paymentTypeInformation6 == null){
			paymentTypeInformation6 = originalTransactionReference1.addNewPmtTpInf();
		}
		LocalInstrument1Choice localInstrument1Choice = paymentTypeInformation6.getLclInstrm();
		if(localInstrument1Choice == null){
			localInstrument1Choice = paymentTypeInformation6.addNewLclInstrm();
		}
		localInstrument1Choice.setCd(localInstrument);
	}
	

}
