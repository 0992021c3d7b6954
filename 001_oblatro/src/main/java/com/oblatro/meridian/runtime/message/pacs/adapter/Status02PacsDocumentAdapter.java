/*
 * Wraps an XMLBeans pacs.002.001.02 status document and exposes its group header, original-group
 * block and transaction-status entries through the adapter methods inherited from
 * AbstractPacsDocumentAdapter. Readers cast the held pacsDocument to DocumentDocument and walk
 * Document, then Pacs00200102, then the element they need. Document-wide values such as settlement
 * date and currency are derived across all transaction entries and collapse to null when entries
 * disagree. Setters either write into that same XML tree or throw UnsupportedOperationException
 * for fields this message does not carry. Merging appends entries taken from other status
 * adapters, in one call or through a collect-then-merge helper, and split builds one new document
 * per entry.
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

import x02.x001.x002.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x02.x001.x002.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x02.x001.x002.isoStdIso20022TechXsdPacs.Document;
import x02.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02.x001.x002.isoStdIso20022TechXsdPacs.GroupHeader5;
import x02.x001.x002.isoStdIso20022TechXsdPacs.OriginalGroupInformation1;
import x02.x001.x002.isoStdIso20022TechXsdPacs.OriginalTransactionReference1;
import x02.x001.x002.isoStdIso20022TechXsdPacs.Pacs00200102;
import x02.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;
import x02.x001.x002.isoStdIso20022TechXsdPacs.StatusReason1Choice;
import x02.x001.x002.isoStdIso20022TechXsdPacs.StatusReasonInformation1;
import x02.x001.x002.isoStdIso20022TechXsdPacs.TransactionGroupStatus1Code;
import x02.x001.x002.isoStdIso20022TechXsdPacs.TransactionIndividualStatus1Code;

/**
 * 
 * Adapter for pacs.002.001.02 (Status Message).
 * 
 * 
 */
public class Status02PacsDocumentAdapter extends AbstractPacsDocumentAdapter {
	private static final Logger logger = Logger
			.getLogger(Status02PacsDocumentAdapter.class);

	/**
	 * Every accessor casts the stored document to DocumentDocument, so an XmlObject of any other
	 * type fails with ClassCastException on first use rather than here.
	 */
	public Status02PacsDocumentAdapter(XmlObject pacsDocument) {
		super(pacsDocument);

	}

	public String getMessageId() {
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr().getMsgId();

	}

	public Calendar getCreationDateTime() {
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr().getCreDtTm();
	}

	
	/**
	 * An exception from the search, such as one from a missing Pacs00200102 element, is logged and
	 * the shared TODAY_CALENDAR is returned instead. A null result, which the search gives when
	 * entries disagree, is returned as is and not replaced by today.
	 */
	@Override
	public Calendar getInterBankSettlementDate() {
		try{
			return findInterBankSettlementDate((DocumentDocument) pacsDocument);
		}catch(Exception e){
			logger.error("Exception occured while getting the interbank settlement date for Reject Batch File with message id "+getMessageId(), e);
			return TODAY_CALENDAR;
		}
		
	}
	
	/**
	 * A status message carries no separate transaction-level date, so this gives the same
	 * document-wide value as getInterBankSettlementDate.
	 */
	@Override
	public Calendar getTransactionInterBankSettlementDate(){
		return getInterBankSettlementDate();
	}

	
	public BigDecimal getTotalInterBankSettlementAmount() {
		return calculateTotalInterBankSettlmentAmount((DocumentDocument) pacsDocument);
	}

	public String getTotalInterBankSettlementCcy() {
		return findTotalInterBankSettlementAmountCcy((DocumentDocument) pacsDocument);
	}

	/**
	 * Counts the transaction-status entries; a null array is reported as zero.
	 */
	public int getTotalNumberOfTransactions() {
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray() == null ? 0
				: ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray().length;
	}

	public String getServiceLevel() {
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Status Message ");
	}
	
	@Override
	public String getBankOperationType() {
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Status Message ");
	}
	
	
	/**
	 * The file id is the group header message id, so both getters always agree.
	 */
	@Override
	public String getFileId(){
		return getMessageId();
	}

	/**
	 * Adds up OrgnlTxRef.IntrBkSttlmAmt over all entries, skipping any entry, reference or amount
	 * that is null, and ignores currency. For example, entries of 100.50 and 20 plus one entry
	 * without a reference give 120.50. A null or empty array gives zero.
	 */
	protected BigDecimal calculateTotalInterBankSettlmentAmount(
			DocumentDocument pacsDocument) {
		
		PaymentTransactionInformation1[] paymentTxInfoArray = pacsDocument.getDocument().getPacs00200102().getTxInfAndStsArray();
		
		BigDecimal pacsTotalTxAmount = new BigDecimal(0.0);
		
		if(paymentTxInfoArray!=null && paymentTxInfoArray.length > 0) {

			for(int i=0; i<paymentTxInfoArray.length; i++) {
				
				PaymentTransactionInformation1 paymentTxInfo = paymentTxInfoArray[i];
				if(paymentTxInfo != null) {
					OriginalTransactionReference1 objOriginalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
					if(objOriginalTransactionReference1 != null) {
						CurrencyAndAmount objCurrencyAndAmount = objOriginalTransactionReference1.getIntrBkSttlmAmt();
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
	 * Returns the one currency shared by the entries, compared case-insensitively, or null. The
	 * first entry that has an amount seeds the value, and each later entry must match it. For
	 * example, EUR then eur gives EUR, keeping the first spelling, while EUR then USD gives null.
	 * A missing reference or a null currency, on the seeding entry or on a later one, also gives
	 * null.
	 */
	protected String findTotalInterBankSettlementAmountCcy (DocumentDocument pacsDocument) {
		PaymentTransactionInformation1[] paymentTxInfoArray = pacsDocument.getDocument().getPacs00200102().getTxInfAndStsArray();
		String pacsInterBankSettlementCcy = null;
		if(paymentTxInfoArray!=null && paymentTxInfoArray.length > 0) {
			for(int i =0; i<paymentTxInfoArray.length; i++) {
				PaymentTransactionInformation1 paymentTxInfo = paymentTxInfoArray[i];
				// While nothing is seeded, an entry whose reference has no amount leaves the value
				// null, so the next entry gets to seed it.
				if(pacsInterBankSettlementCcy == null) {
					OriginalTransactionReference1 objOriginalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
					if(objOriginalTransactionReference1 == null) {
						return pacsInterBankSettlementCcy;
					} else {
						CurrencyAndAmount currencyAndAmount = objOriginalTransactionReference1.getIntrBkSttlmAmt();
						if(currencyAndAmount != null) {
							pacsInterBankSettlementCcy = currencyAndAmount.getCcy();
							if(pacsInterBankSettlementCcy == null) {
								return pacsInterBankSettlementCcy;
							}

						}  
					}	
				} else {

					// Once a currency is seeded, each later entry must carry a reference and a
					// matching currency, or the whole result becomes null.
					OriginalTransactionReference1 originalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
					if(originalTransactionReference1==null) {
						pacsInterBankSettlementCcy = null;
						return pacsInterBankSettlementCcy;
					} else {
						CurrencyAndAmount objCurrencyAndAmount = originalTransactionReference1.getIntrBkSttlmAmt();
						String ccy = objCurrencyAndAmount.getCcy();
						if(ccy == null) {
							pacsInterBankSettlementCcy = null;
							return pacsInterBankSettlementCcy;
						}
						if(!pacsInterBankSettlementCcy.equalsIgnoreCase(ccy)) {
							pacsInterBankSettlementCcy = null;
							return pacsInterBankSettlementCcy;
						}
					}
				}
			}
		}    
		return pacsInterBankSettlementCcy;
	}


	/**
	 * Returns the settlement date shared by the entries, or null, using the same seed-then-compare
	 * walk as the currency search. The first entry is taken as the seed even when its date is
	 * null, in which case the next entry seeds instead. A missing reference at any point returns
	 * null.
	 */
	protected Calendar findInterBankSettlementDate(DocumentDocument pacsDocument) {
		PaymentTransactionInformation1[] paymentTxInfoArray = pacsDocument.getDocument().getPacs00200102().getTxInfAndStsArray();
		Calendar pacsTxInterBankSettlementDate = null;
		if(paymentTxInfoArray!=null && paymentTxInfoArray.length > 0) {

			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				PaymentTransactionInformation1 paymentTxInfo = paymentTxInfoArray[i]; 
				if( pacsTxInterBankSettlementDate==null ) {

					OriginalTransactionReference1 originalTransactionReference = paymentTxInfo.getOrgnlTxRef();
					if (originalTransactionReference!=null) {
						pacsTxInterBankSettlementDate = originalTransactionReference.getIntrBkSttlmDt();
					} else {
						return pacsTxInterBankSettlementDate;
					}

				} else {

					OriginalTransactionReference1 objOriginalTransactionReference = paymentTxInfo.getOrgnlTxRef();
					if(objOriginalTransactionReference==null) {
						pacsTxInterBankSettlementDate = null;
						return pacsTxInterBankSettlementDate;
					}
					Calendar objCalendar = paymentTxInfo.getOrgnlTxRef().getIntrBkSttlmDt();
					if(objCalendar==null) {
						pacsTxInterBankSettlementDate = null;
						return pacsTxInterBankSettlementDate;
					}

					// Calendar.equals compares the calendar settings as well as the instant, so
					// the same moment held in differently set up calendars counts as a mismatch
					// and yields null.
					if(!pacsTxInterBankSettlementDate.equals(objCalendar)) {
						pacsTxInterBankSettlementDate = null;
						return pacsTxInterBankSettlementDate;
					}
				}
			}
		} 
		return pacsTxInterBankSettlementDate;
	}

	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return PacsUtil.MeridianPacsType.ISO20022_STATUS_02;
	}

	
	/**
	 * Only the first entry is checked. Its InstdAgt combined-id BIC is preferred, otherwise the
	 * group header's InstdAgt is used, and an empty string is returned when neither has the full
	 * path. If the first entry has the path but no BIC, that null is returned with no fallback to
	 * the header.
	 */
	public String getInstructedAgentBIC() {

		PaymentTransactionInformation1[] txInfAndStsArray = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray();

		if(txInfAndStsArray!=null && txInfAndStsArray.length > 0) {
			PaymentTransactionInformation1 objPaymentTransactionInformation = txInfAndStsArray[0];
			if(objPaymentTransactionInformation.getInstdAgt()!=null &&
					objPaymentTransactionInformation.getInstdAgt().getFinInstnId()!=null &&
					objPaymentTransactionInformation.getInstdAgt().getFinInstnId().getCmbndId()!=null) {

				return objPaymentTransactionInformation.getInstdAgt().getFinInstnId().getCmbndId().getBIC();
			}  


		}  
		BranchAndFinancialInstitutionIdentification3 data = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr().getInstdAgt();
		if(data==null || data.getFinInstnId()==null || data.getFinInstnId().getCmbndId()==null) {
			return EMPTY_STRING;
		}
		return data.getFinInstnId().getCmbndId().getBIC();  
	}


	/**
	 * Mirrors getInstructedAgentBIC for InstgAgt: it prefers the first entry's BIC, falls back to
	 * the group header, and returns an empty string when neither carries a combined id.
	 */
	public String getInstructingAgentBIC() {

		PaymentTransactionInformation1[] txInfAndStsArray = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray();

		if(txInfAndStsArray!=null && txInfAndStsArray.length > 0)     {
			PaymentTransactionInformation1 objPaymentTransactionInformation = txInfAndStsArray[0];
			if(objPaymentTransactionInformation.getInstgAgt()!=null &&  
					objPaymentTransactionInformation.getInstgAgt().getFinInstnId()!=null &&
					objPaymentTransactionInformation.getInstgAgt().getFinInstnId().getCmbndId()!=null) {
				return objPaymentTransactionInformation.getInstgAgt().getFinInstnId().getCmbndId().getBIC();
			} 


		}
		BranchAndFinancialInstitutionIdentification3 data = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr().getInstgAgt();
		if(data==null || data.getFinInstnId()==null || data.getFinInstnId().getCmbndId()==null) {
			return  EMPTY_STRING;
		}
		return  data.getFinInstnId().getCmbndId().getBIC();    
	}

	@Override
	public PacsUtil.PacsType getPacsType() {
		return PacsUtil.PacsType.PACS_002_001_02;
	}

	/**
	 * Reads from the OrgnlGrpInfAndSts block, which holds the identity of the message this status
	 * answers.
	 */
	@Override
	public String getOriginalMessageId() {
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts().getOrgnlMsgId();
	}

	@Override
	public String getOriginalMessageNameId() {
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts().getOrgnlMsgNmId();
	}

	/**
	 * validateForHeader must run first, because getGroupHeader dereferences Document and
	 * Pacs00200102 without checks. A missing element then gives a descriptive RuntimeException
	 * rather than a NullPointerException.
	 */
	public void setMessageId(String messageId) {
		validateForHeader();
		GroupHeader5 groupHeader = getGroupHeader();
		groupHeader.setMsgId(messageId);
	}

	public void setCreationDateTime(Calendar creationDateTime) {
		validateForHeader();
		GroupHeader5 groupHeader = getGroupHeader();
		groupHeader.setCreDtTm(creationDateTime);
	}

	/**
	 * Counts, totals, settlement fields and cancellation flags are not writable on this message
	 * type; each such setter throws UnsupportedOperationException.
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

	public void setAssignmentId(String id) {
	}
	
	@Override
	public PacsUtil.PacsType getMessageName() {
		return PacsUtil.PacsType.PACS_002_001_02;
	}
	
	/**
	 * merge, split and all the per-entry getters and setters work through this array, whose order
	 * is the order of the entries in the document.
	 */
	public PaymentTransactionInformation1[] getTranactionInfoAndStatus() {
		return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray();
	}

	/**
	 * Adds an empty group header when none exists, so setters can always write a field. It still
	 * assumes Document and Pacs00200102 are present.
	 */
	public GroupHeader5 getGroupHeader()   {

		GroupHeader5 groupHeader =  ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr();
		if (groupHeader == null) {
			groupHeader = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewGrpHdr();
		}
		return groupHeader;
	}

	/**
	 * Gives a RuntimeException with an explanatory message when the Document or Pacs00200102
	 * element is absent, which the header setters rely on.
	 */
	protected void validateForHeader()    {

		Document document = ((DocumentDocument) pacsDocument).getDocument();

		if(document==null) {
			throw new RuntimeException("This Cancellation Pacs documents seems to have been created programatically. " +
			"A new Document object has to be created before calling this method ");

		}    

		Pacs00200102 pacs00200102 = document.getPacs00200102();

		if(pacs00200102==null) {
			throw new RuntimeException("This Cancellation Pacs documents seems to have been created programatically. " +
			"A new Pacs00200102 object has to be created before calling this method ");
		}
	}

	/**
	 * Only another status-02 adapter with at least one entry is merged; anything else returns
	 * silently. Missing Document, Pacs00200102 and OrgnlGrpInfAndSts elements are created first.
	 * If this document already has entries, the source entries are appended after them and the
	 * original-group ids stay as they are. For example, two existing entries plus three source
	 * entries give five, in that order. Otherwise the source's original message id and name id are
	 * copied and its entries become this document's entries.
	 */
	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {

		if (!(sourceAdapter instanceof Status02PacsDocumentAdapter)) {
			return;
		}

		Status02PacsDocumentAdapter status02PacsDocumentAdapter = (Status02PacsDocumentAdapter) sourceAdapter;
		PaymentTransactionInformation1[] paymentTxInformationArray = status02PacsDocumentAdapter.getTranactionInfoAndStatus();
		if(paymentTxInformationArray==null || paymentTxInformationArray.length <= 0) {
			return;
		}


		DocumentDocument documentDocument = (DocumentDocument) pacsDocument;

		Document document = documentDocument.getDocument();
		if(document==null) {
			document =  documentDocument.addNewDocument();
		}

		Pacs00200102 pacs0020102 = document.getPacs00200102();
		if(pacs0020102==null) {
			pacs0020102 = document.addNewPacs00200102();
		}

		OriginalGroupInformation1 originalGroupInformation = pacs0020102.getOrgnlGrpInfAndSts();
		if(originalGroupInformation==null) {
			originalGroupInformation = pacs0020102.addNewOrgnlGrpInfAndSts();
		}

		if(pacs0020102.getTxInfAndStsArray()!=null && pacs0020102.getTxInfAndStsArray().length > 0) {
			PaymentTransactionInformation1[] oldPaymentTxInfoArray = getTranactionInfoAndStatus();
			// Arrays.asList returns a fixed-size view that rejects addAll, so it is copied into an
			// ArrayList before the source entries are appended.
			List<PaymentTransactionInformation1> paymentTxInfoList = Arrays.asList(oldPaymentTxInfoArray);
			paymentTxInfoList = new ArrayList<PaymentTransactionInformation1>(paymentTxInfoList);
			List<PaymentTransactionInformation1> newPaymentTxInfoList = Arrays.asList(paymentTxInformationArray);
			paymentTxInfoList.addAll(newPaymentTxInfoList);
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().setTxInfAndStsArray(paymentTxInfoList.toArray(new PaymentTransactionInformation1[0]));

		} else {

			originalGroupInformation.setOrgnlMsgId(sourceAdapter.getOriginalMessageId());
			originalGroupInformation.setOrgnlMsgNmId(sourceAdapter.getOriginalMessageNameId());
			pacs0020102.setTxInfAndStsArray(paymentTxInformationArray);
		}


	}

	/**
	 * Returns a fresh helper bound to this adapter's document. Call collect once per source and
	 * then merge once to write the result.
	 */
	public TwoStepMerger twoStepMerger() {
		return new TwoStepMergerImpl();
	}

	/**
	 * Gathers entries from any number of sources in collection order and writes them in a single
	 * step. Unlike merge(PacsDocumentAdapter), its merge replaces the entries already in this
	 * document rather than appending to them.
	 */
	private class TwoStepMergerImpl implements TwoStepMerger {

		private List<PaymentTransactionInformation1> mergeList = new LinkedList<PaymentTransactionInformation1>();
		private String origMsgId;
		private String origMsgNameId;

		public void collect(PacsDocumentAdapter sourceAdapter) {

			if (!(sourceAdapter instanceof Status02PacsDocumentAdapter)) {
				return;
			}

			Status02PacsDocumentAdapter status02PacsDocumentAdapter = (Status02PacsDocumentAdapter) sourceAdapter;
			PaymentTransactionInformation1[] paymentTxInformationArray = status02PacsDocumentAdapter.getTranactionInfoAndStatus();
			if(paymentTxInformationArray==null || paymentTxInformationArray.length <= 0) {
				return;
			}
			// The first source that gives a non-null original message id or name id sets it, and
			// later sources cannot change it. If nothing was collected, merge writes null ids and
			// an empty entry list.
			if (origMsgId == null) {
				origMsgId = sourceAdapter.getOriginalMessageId();
			}
			if (origMsgNameId == null) {
				origMsgNameId = sourceAdapter.getOriginalMessageNameId();
			}
			Collections.addAll(mergeList, paymentTxInformationArray);
		}

		public void merge() {
			DocumentDocument documentDocument = (DocumentDocument) pacsDocument;

			Document document = documentDocument.getDocument();
			if(document==null) {
				document =  documentDocument.addNewDocument();
			}

			Pacs00200102 pacs0020102 = document.getPacs00200102();
			if(pacs0020102==null) {
				pacs0020102 = document.addNewPacs00200102();
			}

			OriginalGroupInformation1 originalGroupInformation = pacs0020102.getOrgnlGrpInfAndSts();
			if(originalGroupInformation==null) {
				originalGroupInformation = pacs0020102.addNewOrgnlGrpInfAndSts();
			}

			originalGroupInformation.setOrgnlMsgId(origMsgId);
			originalGroupInformation.setOrgnlMsgNmId(origMsgNameId);

			pacs0020102.setTxInfAndStsArray(mergeList.toArray(new PaymentTransactionInformation1[0]));
		}
	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.STATUS_02;
	}

	/**
	 * With no entries, the result is a one-element list holding this adapter itself. Otherwise a
	 * new pacs.002 document is built per entry, for example three adapters for three entries. Each
	 * copies this group header and original-group block with XmlObject.set and is wrapped through
	 * PacsDocumentAdapterFactory. getGroupHeader may add an empty header to this document when
	 * none exists.
	 */
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {

		List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
		PaymentTransactionInformation1[] array = getTranactionInfoAndStatus();
		if(array==null || array.length<=0) {

			newPacsDocumentAdapterList.add(this);
			return newPacsDocumentAdapterList;
		}
		GroupHeader5 groupHeader = getGroupHeader();
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		
		for(int i=0;i<array.length;i++) {
			PaymentTransactionInformation1 paymentTxInfo = array[i];
			DocumentDocument documentDocument = PacsDocumentFactory.newPacs002_001_02();
			Document document = documentDocument.getDocument();
			Pacs00200102 pacs00200102 = document.getPacs00200102();
			pacs00200102.setTxInfAndStsArray(new PaymentTransactionInformation1[]{paymentTxInfo});
			// The code relies on the factory's new document already holding a GrpHdr and an
			// OrgnlGrpInfAndSts element, because neither is null-checked before set.
			GroupHeader5 newGroupHeader = pacs00200102.getGrpHdr();
			newGroupHeader.set(groupHeader);
			
			OriginalGroupInformation1 newOriginalGroupInfo = pacs00200102.getOrgnlGrpInfAndSts();
			newOriginalGroupInfo.set(originalGroupInfo);

			PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory
					.getPacsDocumentAdapter(documentDocument);
			newPacsDocumentAdapterList.add(newPacsDocumentAdapter);
			
			
		}
		return newPacsDocumentAdapterList;
	}

	/**
	 * Gives the group status code's string form, or an empty string when no group status is set.
	 */
	@Override
	public String getGroupStatus() {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		if (originalGroupInfo.getGrpSts()!=null) {
			return originalGroupInfo.getGrpSts().toString();
		}
		return EMPTY_STRING;
	}

	/**
	 * Returns the proprietary code of the first group status reason only when a group status is
	 * present and it is not RJCT. For example, ACCP with reasons gives the first reason's Prtry.
	 * RJCT, an absent status, no reasons or a first reason without StsRsn all give an empty
	 * string.
	 */
	@Override
	public String getWindowId() {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		if (originalGroupInfo.getGrpSts()!=null 
				&& originalGroupInfo.getGrpSts() != TransactionGroupStatus1Code.RJCT) {
			StatusReasonInformation1[] array = originalGroupInfo.getStsRsnInfArray();
			if (array!=null && array.length > 0) {
				StatusReasonInformation1 objStatusReasonInformation1 = array[0];
				if(objStatusReasonInformation1.getStsRsn()!=null) {
					return objStatusReasonInformation1.getStsRsn().getPrtry();
				}
			}

		} 
		
		
		return EMPTY_STRING;
	}
	

	/**
	 * This is the complement of getWindowId: it answers only for RJCT. The array has one slot per
	 * reason, and a slot stays null where that reason has no StsRsn. The method returns null when
	 * the status is not RJCT or there are no reasons.
	 */
	@Override
	public String[] getGroupStatusReasonInfo() {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		
		if (originalGroupInfo.getGrpSts()!=null 
				&& originalGroupInfo.getGrpSts() == TransactionGroupStatus1Code.RJCT) {
			StatusReasonInformation1[] array = originalGroupInfo.getStsRsnInfArray();
			if (array!=null && array.length > 0) {
				String[] reason = new String[array.length];
				for(int i=0; i<array.length; i++) {
					StatusReasonInformation1 objStatusReasonInformation1 = array[i];
					if(objStatusReasonInformation1.getStsRsn()!=null) {
						reason[i]= objStatusReasonInformation1.getStsRsn().getPrtry();
					}
				}
				return reason;
			}

		} 
		return null;
		
	}

	/**
	 * Positional: element i is the StsId of entry i. The method returns null rather than an empty
	 * array when there are no entries.
	 */
	@Override
	public String[] getTransactionId() {
		PaymentTransactionInformation1[] array = getTranactionInfoAndStatus();
		
		String[] statusTransactionId = null;
		
		if(array!=null && array.length > 0) {
			statusTransactionId = new String[array.length]; 
			for(int i=0; i<array.length;i++) {
				PaymentTransactionInformation1 objPaymentTransactionInformation = array[i];
				statusTransactionId[i] = objPaymentTransactionInformation.getStsId();
			}
		}
		return statusTransactionId;
	}

	/**
	 * Entries whose current StsId maps to a new value in the old-to-new map are renamed, and all
	 * other entries keep their id.
	 */
	@Override
	public void setTransactionId(String[] oldTransactionIdArray,
			String[] newTransactionIdArray) {
		Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray,
				newTransactionIdArray);

		PaymentTransactionInformation1[] array = getTranactionInfoAndStatus();
		if(array!=null && array.length > 0) {
			for(int i=0; i<array.length; i++) {
				PaymentTransactionInformation1 objPaymentTransactionInformation =array[i];
				String currentTxId = objPaymentTransactionInformation.getStsId();
				String newTxId = oldNewTxMap.get(currentTxId);
				if(newTxId != null) {
					objPaymentTransactionInformation.setStsId(newTxId);
				}
				
			}
		}

	}


	@Override
	public void setOriginalMessageId(String originalMessageId) {
		OriginalGroupInformation1 orignalGroupInformation = ((DocumentDocument)getPacsDocument()).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		orignalGroupInformation.setOrgnlMsgId(originalMessageId);

	}


	@Override
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {
		OriginalGroupInformation1 orignalGroupInformation = ((DocumentDocument)getPacsDocument()).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		orignalGroupInformation.setOrgnlCreDtTm(originalMessageCreDateTime);

	}


	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {

		OriginalGroupInformation1 orignalGroupInformation = ((DocumentDocument)getPacsDocument()).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		orignalGroupInformation.setOrgnlMsgNmId(originalMessageNameId);
	}
	
	
	@Override
	public void setCancellationId(String cancellationId) {
		
		throw new UnsupportedOperationException("This operation is not allowed on Request For Status Message ");

	}
	/**
	 * Assigns ids by position, so the array must have at least as many elements as there are
	 * entries. A shorter array throws ArrayIndexOutOfBoundsException partway through, leaving the
	 * earlier entries already changed.
	 */
	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		PaymentTransactionInformation1[] array = getTranactionInfoAndStatus();
		if(array!=null && array.length > 0)   {
			for(int i=0; i<array.length; i++) {
				PaymentTransactionInformation1 objPaymTransInf = array[i];
				objPaymTransInf.setOrgnlTxId(originalTxIds[i]);
			}
		} 

	}
	
	/**
	 * Same positional rule as setOriginalTransactionIds, applied to OrgnlEndToEndId.
	 */
	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		PaymentTransactionInformation1[] array = getTranactionInfoAndStatus();
		if(array!=null && array.length > 0)   {
			for(int i=0; i<array.length; i++)  {
				PaymentTransactionInformation1 objPaymTransInf = array[i];
				objPaymTransInf.setOrgnlEndToEndId(originalEndToEndIds[i]);
			}
		}
		
	}


	/**
	 * Each entry gets one new status reason per map entry. The key becomes the proprietary reason
	 * code, and the value is added as additional info only when it is non-blank. Existing reasons
	 * are kept, so two map entries over three transactions add six reasons, and calling again adds
	 * them again.
	 */
	@Override
	public void setReasonCodes(Map<String, String> returnReasonCodes) {
		PaymentTransactionInformation1[] array = getTranactionInfoAndStatus();
		if(array!=null && array.length > 0) {
			for(int i=0; i<array.length; i++) {
				PaymentTransactionInformation1 objPaymentTransactionInformation = array[i];
				for(Map.Entry<String, String> mapEntry : returnReasonCodes.entrySet()) {
					
					StatusReasonInformation1 sri1 = objPaymentTransactionInformation.addNewStsRsnInf(); 
				    StatusReason1Choice statusChoice = sri1.addNewStsRsn();
				    statusChoice.setPrtry(mapEntry.getKey());
				    if(mapEntry.getValue()!=null && !"".equals(mapEntry.getValue().trim())) {
				    	sri1.addAddtlStsRsnInf(mapEntry.getValue());
				    }
				}
			}
		}
		
	}
	
	/**
	 * Gives every entry the same StsId.
	 */
	@Override
	public void setStatusId(String statusId) {
		PaymentTransactionInformation1[] array = getTranactionInfoAndStatus();
		if(array!=null && array.length > 0) {
			for(int i=0 ; i<array.length; i++) {
				PaymentTransactionInformation1 objPaymentTransactionInformation = array[i];
				objPaymentTransactionInformation.setStsId(statusId);
			}
		}
	}

	public void setGroupStatus(String status) {
		OriginalGroupInformation1 orignalGroupInformation = ((DocumentDocument)getPacsDocument()).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		orignalGroupInformation.setGrpSts(TransactionGroupStatus1Code.Enum.forString(status));

	}
	
	@Override
	public String[] getOriginalTransactionIds() {
		PaymentTransactionInformation1[] array = getTranactionInfoAndStatus();
		
		String[] originalTxIdArray = null;
		
		if(array!=null && array.length > 0) {
			originalTxIdArray = new String[array.length]; 
			for(int i=0; i<array.length;i++) {
				PaymentTransactionInformation1 objPaymentTransactionInformation = array[i];
				String originalTxId = objPaymentTransactionInformation.getOrgnlTxId();
				originalTxIdArray[i] = originalTxId; 
			}
		}
		return originalTxIdArray;
	}
	/**
	 * Positional: txStatusArray[i] sets entry i, and only the exact strings RJCT and ACSP are
	 * recognised. Any other value leaves that entry's status unchanged. The array must be as long
	 * as the entry list and hold no null elements.
	 */
	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		
		PaymentTransactionInformation1[] array = getTranactionInfoAndStatus();
		if(array!=null && array.length > 0) {
			for(int i=0; i<array.length; i++) {
				 PaymentTransactionInformation1 pti = array[i];
				 
				 if(txStatusArray[i].equals("RJCT")){
					 pti.setTxSts(TransactionIndividualStatus1Code.RJCT);
				 	 
				 } else if (txStatusArray[i].equals("ACSP")) {
					 pti.setTxSts(TransactionIndividualStatus1Code.ACSP);
				 } 
				 
				
				 
			}
		}
		
	}
	
	
	/**
	 * The base header fields are set first, then the original transaction id is added for
	 * single-transaction messages.
	 */
	@Override
	public void setHeaderFields(Message msg) throws DataTypeException, MessageException
	{
		super.setHeaderFields(msg);
		setOriginalTransactionIdInHeader(msg);
		
	}
    /**
     * Return the first Original Transaction Id..There might actually be several in a Status message
     * 
     * @return The Original Transaction Id
     */
    private String getOriginalTransactionId()
	{
		PaymentTransactionInformation1[] array = getTranactionInfoAndStatus();
		if(array!=null && array.length > 0) {
				PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];
				return objPaymentTransactionInformation.getOrgnlTxId();
		}
		return EMPTY_STRING;
	}   
    
    /**
     * Writes the header field only when there is exactly one entry, since a single original id
     * then describes the whole message. If reading the id fails, an empty string is written. Any
     * other failure is logged as a warning and not propagated, so this step cannot make
     * setHeaderFields fail.
     */
    private void setOriginalTransactionIdInHeader(Message msg) {
        try
        {
            logger.debug("Getting original transaction id (if available)");
            if (getTotalNumberOfTransactions() == 1)
            {
	            String originalTxId = "";
    		     try
                {
            		 originalTxId = getOriginalTransactionId();    
                }
                catch (Exception e)
                {
                    logger.warn("Unable to get original transaction id, setting to empty string.");
                }
                logger.debug("Setting header field OriginalTransactionID to " + originalTxId);
                msg.setField(Fields.ORIGINALTRANSACTIONID.getName(), originalTxId);
            }
        }
        catch (Exception e)
        {
            logger.warn("Unable to set OriginalTransactionID header field.", e);
        }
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

}
