/*
 * Wraps an XMLBeans pacs.004.001.01 return document behind the shared adapter interface. The
 * constructor caches the Pacs00400101 element in pacs4, and most reads go through that cache.
 * Totals, the settlement date and the currency are derived from the transaction entries, not read
 * from header fields. Many cancellation and status getters return null and their setters do
 * nothing. merge, the two-step merger and split build new transaction arrays: merge and the merger
 * combine the entries of other return adapters into this document, and split produces one
 * single-transaction document per entry.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;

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

import x01.x001.x004.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01.x001.x004.isoStdIso20022TechXsdPacs.Document;
import x01.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x004.isoStdIso20022TechXsdPacs.GroupHeader6;
import x01.x001.x004.isoStdIso20022TechXsdPacs.OriginalGroupInformation2;
import x01.x001.x004.isoStdIso20022TechXsdPacs.OriginalTransactionReference1;
import x01.x001.x004.isoStdIso20022TechXsdPacs.Pacs00400101;
import x01.x001.x004.isoStdIso20022TechXsdPacs.PaymentTransactionInformation2;
import x01.x001.x004.isoStdIso20022TechXsdPacs.SettlementMethod1Code;

public class Return01PacsDocumentAdapter extends AbstractPacsDocumentAdapter {

	private static final Logger logger = Logger.getLogger(Return01PacsDocumentAdapter.class);

	/**
	 * Cached at construction, so the constructor needs a DocumentDocument whose Document is
	 * present. Any other XmlObject type fails the cast with a ClassCastException.
	 */
	Pacs00400101 pacs4;

	public Return01PacsDocumentAdapter(XmlObject pacsDocument) {
		super(pacsDocument);
		pacs4 = ((DocumentDocument) pacsDocument).getDocument().getPacs00400101();
	}

	@Override
	public String getMessageId() {
		return pacs4.getGrpHdr().getMsgId();
	}

	@Override
	public Calendar getCreationDateTime() {
		return pacs4.getGrpHdr().getCreDtTm();
	}

	@Override
	public Calendar getInterBankSettlementDate() {
		// The superclass default TODAY_CALENDAR is kept only when the lookup throws. If
		// findIntrBkSttlmtDt returns null without throwing, this method also returns null.
		Calendar date = TODAY_CALENDAR;
		try {
			date = findIntrBkSttlmtDt((DocumentDocument) pacsDocument);
		} catch (Exception e) {
			logger.error("Exception occured while getting the interbank settlement date for Return Batch File with message id " + getMessageId(), e);
		}
		return date;
	}

	@Override
	public Calendar getTransactionInterBankSettlementDate() {
		return getInterBankSettlementDate();
	}

	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		return calculateTotalIntrBkSttlmtAmt((DocumentDocument) pacsDocument);
	}

	@Override
	public String getTotalInterBankSettlementCcy() {
		return findTotalIntrBkSttlmtAmtCcy((DocumentDocument) pacsDocument);
	}

	@Override
	public int getTotalNumberOfTransactions() {
		// Counts the TxInf entries and ignores the header's NbOfTxs value; returns 0 when the
		// array is null or empty.
		PaymentTransactionInformation2[] paymentTxInfArray = pacs4.getTxInfArray();
		int totalTransactions = 0;
		if (paymentTxInfArray != null && paymentTxInfArray.length > 0) {
			totalTransactions = paymentTxInfArray.length;
		}
		return totalTransactions;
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
		return null;
	}

	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return PacsUtil.MeridianPacsType.ISO20022_RETURN_01;
	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.RETURN_01;
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		return PacsUtil.PacsType.PACS_004_001_01;
	}

	/**
	 * The first transaction's instructing agent wins whenever it has a FinInstnId, even if both
	 * its BIC and its CmbndId BIC are absent, in which case null is returned. The group header is
	 * consulted only when that agent or its FinInstnId is missing.
	 */
	@Override
	public String getInstructingAgentBIC() {
		String instgAgtBIC = null;
		PaymentTransactionInformation2[] paymentTxArray = getPymntTxInfArr();
		if (paymentTxArray != null && paymentTxArray.length > 0) {
			PaymentTransactionInformation2 paymentTx = paymentTxArray[0];

			if ((paymentTx.getInstgAgt() != null) && (paymentTx.getInstgAgt().getFinInstnId() != null)) {
				instgAgtBIC = paymentTx.getInstgAgt().getFinInstnId().getBIC();
				if (instgAgtBIC == null || instgAgtBIC.isEmpty()) {
					if (paymentTx.getInstgAgt().getFinInstnId().getCmbndId() != null) {
						instgAgtBIC = paymentTx.getInstgAgt().getFinInstnId().getCmbndId().getBIC();
					}
				}

				return instgAgtBIC;
			}
		}

		// getGrpHdr adds an empty header when none exists, so grpHdr is never null here. A header
		// without an instructing agent gives EMPTY_STRING, while an agent lacking FinInstnId gives
		// null.
		GroupHeader6 grpHdr = getGrpHdr();
		if (grpHdr != null && grpHdr.getInstgAgt() != null) {
			if (grpHdr.getInstgAgt().getFinInstnId() != null) {
				instgAgtBIC = grpHdr.getInstgAgt().getFinInstnId().getBIC();
				if (instgAgtBIC == null || instgAgtBIC.isEmpty()) {
					if (grpHdr.getInstgAgt().getFinInstnId().getCmbndId() != null) {
						instgAgtBIC = grpHdr.getInstgAgt().getFinInstnId().getCmbndId().getBIC();
					}
				}
			}

			return instgAgtBIC;
		}
		return EMPTY_STRING;
	}

	/**
	 * Same precedence as getInstructingAgentBIC, applied to the instructed agent: the first
	 * transaction, then its CmbndId BIC, then the group header, and EMPTY_STRING when the header
	 * has no instructed agent.
	 */
	@Override
	public String getInstructedAgentBIC() {
		String instdAgtBIC = null;
		PaymentTransactionInformation2[] paymentTxArray = getPymntTxInfArr();
		if (paymentTxArray != null && paymentTxArray.length > 0) {
			PaymentTransactionInformation2 paymentTx = paymentTxArray[0];

			if ((paymentTx.getInstdAgt() != null) && (paymentTx.getInstdAgt().getFinInstnId() != null)) {
				instdAgtBIC = paymentTx.getInstdAgt().getFinInstnId().getBIC();

				if (instdAgtBIC == null || instdAgtBIC.isEmpty()) {
					if (paymentTx.getInstdAgt().getFinInstnId().getCmbndId() != null) {
						instdAgtBIC = paymentTx.getInstdAgt().getFinInstnId().getCmbndId().getBIC();
					}
				}
				return instdAgtBIC;
			}
		}

		GroupHeader6 grpHdr = getGrpHdr();
		if (grpHdr != null && grpHdr.getInstdAgt() != null) {
			if (grpHdr.getInstdAgt().getFinInstnId() != null) {
				instdAgtBIC = grpHdr.getInstdAgt().getFinInstnId().getBIC();
				if (instdAgtBIC == null || instdAgtBIC.isEmpty()) {
					if (grpHdr.getInstdAgt().getFinInstnId().getCmbndId() != null) {
						instdAgtBIC = grpHdr.getInstdAgt().getFinInstnId().getCmbndId().getBIC();
					}
				}
			}

			return instdAgtBIC;
		}
		return EMPTY_STRING;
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

	/**
	 * These short-named agent getters return null for this type; the populated values come from
	 * getInstructingAgentBIC and getInstructedAgentBIC.
	 */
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
		// DO NOTHING
	}

	@Override
	public PacsUtil.PacsType getPacsType() {
		return null;
	}

	@Override
	public String getOriginalMessageId() {
		// Reads OrgnlGrpInf straight from pacs4 with no null check, unlike the header getter,
		// which creates a missing header.
		return pacs4.getOrgnlGrpInf().getOrgnlMsgId();
	}

	@Override
	public void setMessageId(String messageId) {
		// validateHeader throws a RuntimeException when the Document or Pacs00400101 is missing,
		// before any header is created.
		validateHeader();
		GroupHeader6 grpHdr = getGrpHdr();
		grpHdr.setMsgId(messageId);
	}

	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
		validateHeader();
		GroupHeader6 grpHdr = getGrpHdr();
		grpHdr.setCreDtTm(creationDateTime);

	}

	@Override
	public void setNoOfTransactions(long numberOfTx) {
		// Writes the count as a decimal string, e.g. 12 becomes "12"; unlike setMessageId, it
		// skips validateHeader.
		getGrpHdr().setNbOfTxs(String.valueOf(numberOfTx));
	}

	/**
	 * Amount, currency and settlement date are not stored, because the matching getters derive
	 * them from the transaction entries.
	 */
	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
		// DO NOTHING

	}

	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {
		// DO NOTHING
	}

	@Override
	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
		// DO NOTHING
	}

	@Override
	public void setSettlementMethod(String settlementMethod) {
		GroupHeader6 groupHeader = getGrpHdr();

		// The settlement information block is created on first use so the method mutator always
		// has a target element.
		if (groupHeader.getSttlmInf() == null) {
			groupHeader.addNewSttlmInf();
		}
		groupHeader.getSttlmInf().setSttlmMtd(SettlementMethod1Code.Enum.forString(settlementMethod));
	}

	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
		// DO NOTHING

	}

	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
		// Only another return adapter can contribute; any other adapter type leaves this document
		// untouched.
		if (!(sourceAdapter instanceof Return01PacsDocumentAdapter)) {
			return;
		}
		Return01PacsDocumentAdapter sourcePacs4Adapter = (Return01PacsDocumentAdapter) sourceAdapter;

		PaymentTransactionInformation2[] paymentTxInfArr = sourcePacs4Adapter.getPymntTxInfArr();

		Document document = ((DocumentDocument) pacsDocument).getDocument();

		if (document == null) {
			document = ((DocumentDocument) pacsDocument).addNewDocument();
		}

		Pacs00400101 pacs00400101 = document.getPacs00400101();
		if (pacs00400101 == null) {
			pacs00400101 = document.addNewPacs00400101();
		}

		// Original group information is copied from the source only when this document has none;
		// an existing block is kept as it is.
		OriginalGroupInformation2 orgnlGrpInf = pacs00400101.getOrgnlGrpInf();
		if (orgnlGrpInf == null) {
			orgnlGrpInf = pacs00400101.addNewOrgnlGrpInf();
			orgnlGrpInf.setOrgnlMsgId(sourceAdapter.getOriginalMessageId());
			orgnlGrpInf.setOrgnlMsgNmId(sourceAdapter.getOriginalMessageNameId());
			orgnlGrpInf.setOrgnlCreDtTm(sourceAdapter.getCreationDateTime());
		}

		if (paymentTxInfArr != null && paymentTxInfArr.length > 0) {

			PaymentTransactionInformation2[] oldPaymentTxInfArray = getPymntTxInfArr();
			// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before
			// addAll, which the fixed list would reject. Example: 2 existing and 3 source entries
			// give 5, existing first.
			List<PaymentTransactionInformation2> paymentTxInfList = Arrays.asList(oldPaymentTxInfArray);
			paymentTxInfList = new ArrayList<PaymentTransactionInformation2>(paymentTxInfList);
			List<PaymentTransactionInformation2> newPaymentTxInfList = Arrays.asList(paymentTxInfArr);
			paymentTxInfList.addAll(newPaymentTxInfList);
			((DocumentDocument) pacsDocument).getDocument().getPacs00400101().setTxInfArray(paymentTxInfList.toArray(new PaymentTransactionInformation2[0]));
		} else {
			pacs00400101.setTxInfArray(paymentTxInfArr);
		}
	}

	@Override
	public TwoStepMerger twoStepMerger() {
		return new TwoStepMergerImpl();
	}

	/**
	 * Accumulates entries from several sources and writes them in one pass, instead of rebuilding
	 * the array on every merge call. collect must be called for each source before the final
	 * merge().
	 */
	private class TwoStepMergerImpl implements TwoStepMerger {

		private List<PaymentTransactionInformation2> mergeList = new LinkedList<PaymentTransactionInformation2>();
		private String origMsgId;
		private String origMsgNameId;
		private Calendar creationDateTime;

		@Override
		public void collect(PacsDocumentAdapter sourceAdapter) {
			if (!(sourceAdapter instanceof Return01PacsDocumentAdapter)) {
				return;
			}
			Return01PacsDocumentAdapter sourcePacs4Adapter = (Return01PacsDocumentAdapter) sourceAdapter;

			PaymentTransactionInformation2[] paymentTxInfArr = sourcePacs4Adapter.getPymntTxInfArr();

			// Sources without transactions are skipped entirely, so the original group values come
			// from the first source that has entries.
			if (paymentTxInfArr == null || paymentTxInfArr.length == 0) {
				return;
			}

			// Each original group value is kept from the first contributing source; later sources
			// add only their transactions.
			if (origMsgId == null) {
				origMsgId = sourceAdapter.getOriginalMessageId();
			}
			if (origMsgNameId == null) {
				origMsgNameId = sourceAdapter.getOriginalMessageNameId();
			}
			if (creationDateTime == null) {
				creationDateTime = sourceAdapter.getCreationDateTime();
			}

			// The LinkedList keeps entries in collection order, source by source.
			Collections.addAll(mergeList, paymentTxInfArr);
		}

		@Override
		public void merge() {
			Document document = ((DocumentDocument) pacsDocument).getDocument();

			if (document == null) {
				document = ((DocumentDocument) pacsDocument).addNewDocument();
			}

			Pacs00400101 pacs00400101 = document.getPacs00400101();
			if (pacs00400101 == null) {
				pacs00400101 = document.addNewPacs00400101();
			}

			OriginalGroupInformation2 orgnlGrpInf = pacs00400101.getOrgnlGrpInf();
			if (orgnlGrpInf == null) {
				orgnlGrpInf = pacs00400101.addNewOrgnlGrpInf();
			}
			// Unlike the one-step merge, this always overwrites the original group fields, with
			// nulls if nothing was collected.
			orgnlGrpInf.setOrgnlMsgId(origMsgId);
			orgnlGrpInf.setOrgnlMsgNmId(origMsgNameId);
			orgnlGrpInf.setOrgnlCreDtTm(creationDateTime);

			// Replaces the whole transaction array with the collected entries, so entries already
			// in this document are not kept.
			pacs00400101.setTxInfArray(mergeList.toArray(new PaymentTransactionInformation2[0]));
		}

	}

	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
		List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
		PaymentTransactionInformation2[] txInfArray = getPymntTxInfArr();

		if (txInfArray != null && txInfArray.length > 0) {
			GroupHeader6 grpHdr = getGrpHdr();
			// Read once and copied into every piece, so each split document repeats the same
			// header and original group information.
			OriginalGroupInformation2 orgnlGrpInf = ((DocumentDocument) pacsDocument).getDocument().getPacs00400101().getOrgnlGrpInf();

			for (int i = 0; i < txInfArray.length; i++) {
				PaymentTransactionInformation2 txInf = txInfArray[i];

				// The factory document must already contain Document, Pacs00400101 and GrpHdr,
				// because they are used below without null checks.
				DocumentDocument documentDocument = PacsDocumentFactory.newPacs004_001_01();
				Document document = documentDocument.getDocument();
				Pacs00400101 pacs00400101 = document.getPacs00400101();
				pacs00400101.setTxInfArray(new PaymentTransactionInformation2[] { txInf });

				GroupHeader6 newGrpHdr = pacs00400101.getGrpHdr();
				// XmlObject.set copies the header content, so the copied MsgId and NbOfTxs still
				// describe the whole batch. Example: 3 entries give 3 adapters, each with one
				// entry and a header copied unchanged.
				newGrpHdr.set(grpHdr);

				OriginalGroupInformation2 neworgnlGrpInf = pacs00400101.addNewOrgnlGrpInf();
				neworgnlGrpInf.set(orgnlGrpInf);

				PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(documentDocument);
				newPacsDocumentAdapterList.add(newPacsDocumentAdapter);
			}
			return newPacsDocumentAdapterList;
		}
		// A document without transactions is returned as the only element of the list instead of
		// being copied.
		newPacsDocumentAdapterList.add(this);
		return newPacsDocumentAdapterList;
	}

	@Override
	public String getOriginalMessageNameId() {
		return pacs4.getOrgnlGrpInf().getOrgnlMsgNmId();
	}

	@Override
	public String[] getTransactionId() {
		// Returns the RtrId of each entry in array order, or null, not an empty array, when there
		// are none.
		PaymentTransactionInformation2[] array = getPymntTxInfArr();
		String[] txId = null;

		if (array != null && array.length > 0) {
			txId = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation2 txInf = array[i];
				txId[i] = txInf.getRtrId();
			}
		}
		return txId;
	}

	/*
	 * @see
	 * com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setTransactionId(java.lang.String[], java.lang.String[])
	 */
	@Override
	public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {
		// Example: old ["A","B"] and new ["X","Y"] turn an entry whose RtrId is "B" into "Y".
		// Entries whose RtrId is not a key keep their id.
		Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray, newTransactionIdArray);

		PaymentTransactionInformation2[] array = getPymntTxInfArr();
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation2 objPaymentTransactionInformation = array[i];
				String currentTxId = objPaymentTransactionInformation.getRtrId();
				String newTxId = oldNewTxMap.get(currentTxId);
				if (newTxId != null) {
					objPaymentTransactionInformation.setRtrId(newTxId);
				}
			}
		}

	}

	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		// nothing to do
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		// nothing to do
	}

	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
		// nothing to do
	}

	@Override
	public void setCancellationId(String cancellationId) {
		// nothing to do
	}

	@Override
	public void setStatusId(String statusId) {
		// nothing to do
	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		// nothing to do
	}

	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
		// nothing to do
	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		// nothing to do
	}

	/**
	 * Returns the first date found among entries that have an original transaction reference, but
	 * stops as soon as such a reference lacks a date. Example: entry 1 dated D1 and entry 2
	 * undated give D1, while an undated first reference gives null. Entries without a reference
	 * are skipped.
	 */
	protected Calendar findIntrBkSttlmtDt(DocumentDocument pacsDocument) {
		PaymentTransactionInformation2[] paymentTxArray = pacsDocument.getDocument().getPacs00400101().getTxInfArray();
		Calendar intrBkSttlmtDt = null;
		if (paymentTxArray != null && paymentTxArray.length > 0) {
			for (int i = 0; i < paymentTxArray.length; i++) {
				PaymentTransactionInformation2 paymentTx = paymentTxArray[i];
				OriginalTransactionReference1 orgnlTxRef = paymentTx.getOrgnlTxRef();
				if (orgnlTxRef != null) {
					Calendar objDate = orgnlTxRef.getIntrBkSttlmDt();
					if (objDate == null) {
						return intrBkSttlmtDt;
					}
					if (intrBkSttlmtDt == null) {
						intrBkSttlmtDt = objDate;
					}
				}
			}
		}
		return intrBkSttlmtDt;
	}

	protected BigDecimal calculateTotalIntrBkSttlmtAmt(DocumentDocument pacsDocument) {
		PaymentTransactionInformation2[] paymentTxArray = pacsDocument.getDocument().getPacs00400101().getTxInfArray();
		// Starts from zero, so a document without transactions or amounts totals 0.
		BigDecimal totalAmount = new BigDecimal(0.0);

		if (paymentTxArray != null && paymentTxArray.length > 0) {
			for (int i = 0; i < paymentTxArray.length; i++) {
				PaymentTransactionInformation2 paymentTx = paymentTxArray[i];
				OriginalTransactionReference1 orgnlTxRef = paymentTx.getOrgnlTxRef();
				if (orgnlTxRef != null) {
					CurrencyAndAmount objCurrencyAndAmount = orgnlTxRef.getIntrBkSttlmAmt();
					if (objCurrencyAndAmount != null) {
						// Amounts are added without comparing currencies. Example: 10.50 and 4.25
						// give 14.75.
						BigDecimal amount = objCurrencyAndAmount.getBigDecimalValue();
						totalAmount = totalAmount.add(amount);
					}
				}
			}
		}
		return totalAmount;
	}

	protected String findTotalIntrBkSttlmtAmtCcy(DocumentDocument pacsDocument) {
		PaymentTransactionInformation2[] paymentTxArray = pacsDocument.getDocument().getPacs00400101().getTxInfArray();
		String currency = null;
		CurrencyAndAmount currencyAndAmount = null;
		if (paymentTxArray != null && paymentTxArray.length > 0) {

			// Each pass overwrites currency, so the result is taken from the last transaction.
			// Example: EUR on entry 1 and nothing on entry 2 gives null.
			for (int i = 0; i < paymentTxArray.length; i++) {
				PaymentTransactionInformation2 paymentTx = paymentTxArray[i];

				// The entry's own original amount currency is preferred; the reference amount's
				// currency is used only when that is null or empty.
				currencyAndAmount = paymentTx.getOrgnlIntrBkSttlmAmt();
				currency = getCurrency(currencyAndAmount);
				if (currency == null || currency.isEmpty()) {
					OriginalTransactionReference1 orgnlTxRef = paymentTx.getOrgnlTxRef();
					if (orgnlTxRef != null) {
						currencyAndAmount = orgnlTxRef.getIntrBkSttlmAmt();
						currency = getCurrency(currencyAndAmount);
					}

				}

			}
		}
		return currency;
	}

	private String getCurrency(CurrencyAndAmount currencyAndAmount) {
		String currency = null;
		if (currencyAndAmount != null) {
			currency = currencyAndAmount.getCcy();
		}
		return currency;
	}

	/**
	 * Creates the header when it is missing, so even read paths that call this can add an empty
	 * GrpHdr element.
	 */
	protected GroupHeader6 getGrpHdr() {
		GroupHeader6 grpHdr = pacs4.getGrpHdr();
		if (grpHdr == null) {
			grpHdr = pacs4.addNewGrpHdr();
		}
		return grpHdr;
	}

	protected PaymentTransactionInformation2[] getPymntTxInfArr() {
		PaymentTransactionInformation2[] paymentTxArray = pacs4.getTxInfArray();
		return paymentTxArray;
	}

	/**
	 * Checks the underlying document, not pacs4, for the Document and Pacs00400101 elements that
	 * the header setters require.
	 */
	protected void validateHeader() {
		Document document = ((DocumentDocument) pacsDocument).getDocument();

		if (document == null) {
			throw new RuntimeException(
					"This Return Pacs document seems to have been created programatically. A new Document object has to be created first before calling this method ");
		}

		Pacs00400101 pacs00400101 = document.getPacs00400101();
		if (pacs00400101 == null) {
			throw new RuntimeException(
					"This Cancellation Pacs documents seems to have been created programatically. A new Pacs00400101 object has to be created before calling this method ");
		}
	}

	/**
	 * Returns the oldTransactionIdArray and newTransactionIdArray into a map with oldTransactionId as key and newTransactionId as value.
	 * Transaction Id order is same in the oldTransactionIdArray and newTransactionIdArray
	 * 
	 * @param oldTransactionIdArray
	 * @param newTransactionIdArray
	 * @return
	 */
	@Override
	protected Map<String, String> converToMap(String[] oldTransactionIdArray, String[] newTransactionIdArray) {
		// Fills and returns the inherited oldTxNewTxMap. Null or empty arrays, or arrays of
		// different lengths, return it without adding pairs. For a repeated old id, the later pair
		// overwrites the earlier one.
		if (oldTransactionIdArray != null && oldTransactionIdArray.length > 0) {
			if (newTransactionIdArray != null && newTransactionIdArray.length > 0) {
				if (newTransactionIdArray.length != oldTransactionIdArray.length) {
					// TODO warning logging
					return oldTxNewTxMap;
				}
				for (int i = 0; i < oldTransactionIdArray.length; i++) {
					String oldTxId = oldTransactionIdArray[i];
					String newTxId = newTransactionIdArray[i];
					oldTxNewTxMap.put(oldTxId, newTxId);
				}
				return oldTxNewTxMap;
			} else {
				return oldTxNewTxMap;
			}
		} else {
			return oldTxNewTxMap;
		}

	}

}
